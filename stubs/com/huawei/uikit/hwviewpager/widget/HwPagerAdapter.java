/*
 * Stand-in for the UI kit's pager adapter (com.huawei.uikit.hwviewpager.widget): the adapter an
 * HwViewPager takes, with the short names for the page count and observer registration.
 */
package com.huawei.uikit.hwviewpager.widget;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
    /** The page count. */
    public int a() {
        return getCount();
    }

    /** Registers an observer of data changes. */
    public void b(DataSetObserver observer) {
        registerDataSetObserver(observer);
    }
}
