/*
 * Stand-in for the UI kit's phone HwViewPager (com.huawei.uikit.phone.hwviewpager.widget): the
 * base HwViewPager as laid out on phones.
 */
package com.huawei.uikit.phone.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwViewPager extends com.huawei.uikit.hwviewpager.widget.HwViewPager {
    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
