/*
 * Stand-in for the UI kit widget HwViewPager (com.huawei.uikit.hwviewpager.widget): the androidx
 * ViewPager with the kit's short names. Its adapter must be an HwPagerAdapter.
 */
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public HwPagerAdapter getAdapter() {
        return (HwPagerAdapter) super.getAdapter();
    }

    /** Adds a page change listener. */
    public void a(e listener) {
        addOnPageChangeListener(listener);
    }

    /** Moves to a page, smoothly or at once. */
    public void a(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    /** The kit's page change listener. */
    public interface e extends OnPageChangeListener {
    }
}
