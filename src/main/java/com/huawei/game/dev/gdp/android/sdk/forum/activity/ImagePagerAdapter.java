/*
 * A pager adapter that creates one ImageView per page when the pager asks for it and passes the
 * view and its position to the screen's loader. Each ImageView is also the page's key, so
 * isViewFromObject is a plain identity check. attach sets the adapter on a ViewPager and reports
 * the page shown on every selection, and also once for the starting page, which setCurrentItem may
 * not report.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

/**
 * The full-screen image pages of the picker's browser and of the post image preview: one image a
 * page, fitted to the screen, loaded into its view by the screen that shows it.
 */
class ImagePagerAdapter extends PagerAdapter {
    private final List<?> items;

    private final BiConsumer<ImageView, Integer> loader;

    ImagePagerAdapter(List<?> items, BiConsumer<ImageView, Integer> loader) {
        this.items = items;
        this.loader = loader;
    }

    /**
     * Shows the pages in the pager from start, kept within the pages; onShow gets each page shown.
     */
    void attach(ViewPager pager, int start, IntConsumer onShow) {
        pager.setAdapter(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onShow.accept(position);
            }
        });
        // The start is clamped into range: start 7 with 5 items gives 4, and -2 gives 0. With no
        // items this is max(0, -1) = 0, and onShow still receives 0.
        int first = Math.max(0, Math.min(start, items.size() - 1));
        pager.setCurrentItem(first, false);
        onShow.accept(first);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The loader runs before the view joins the container, so it can set listeners or start a
        // load on the view first.
        loader.accept(imageView, position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
