/*
 * Banner pager that keeps parents from stealing horizontal swipes and can have swiping turned off.
 * On each move it allows parent interception only for a mostly vertical drag longer than a tenth
 * of its height. onAttachedToWindow notifies the external listener of page 0 once, which the
 * existing comment explains.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.recommendbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * 广告页自定义ViewPager
 */
public class PgsBannerViewPager extends HwViewPager
{
    /**
     * Kept only when added with external set, so onAttachedToWindow can notify it.
     */
    private com.huawei.uikit.hwviewpager.widget.HwViewPager.e externalPageListener;

    /**
     * Ensures the page 0 notice is sent at most once per instance, even across reattachment.
     */
    private boolean selectedNotified = false;

    private boolean noScroll = false;

    /**
     * Raw screen coordinates of the last finger down, truncated to int.
     */
    private int lastDownRawX = 0;

    private int lastDownRawY = 0;

    public PgsBannerViewPager(Context context)
    {
        this(context, null);
    }

    public PgsBannerViewPager(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PgsBannerViewPager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
    }

    public void addPageChangeListener(com.huawei.uikit.hwviewpager.widget.HwViewPager.e onPageChangeListener,
        boolean external)
    {
        super.a(onPageChangeListener);
        if (external) {
            externalPageListener = onPageChangeListener;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownRawX = (int)ev.getRawX();
                lastDownRawY = (int)ev.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int mRawX = (int)ev.getRawX();
                int mRawY = (int)ev.getRawY();
                // Example: height 300 makes the limit 30; a move of 10 across and 40 down lets the
                // parent intercept.
                if (Math.abs(mRawX - lastDownRawX) < Math.abs(mRawY - lastDownRawY)
                    && (Math.abs(mRawY - lastDownRawY) > getMeasuredHeight() / 10)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            default:
                break;
        }
        // Runs even when noScroll is set, so parent interception is still managed.
        return super.dispatchTouchEvent(ev);
    }

    public int getLastDownRawX()
    {
        return lastDownRawX;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // 当初始页是0时，viewpage不会回调mPageChangeListener.onPageSelected(0)。
        // 但这个方法是必须要被回调的，因为它用来更新指示器相关的UI。所以，在这里给补上这一步。
        if (null != externalPageListener && !selectedNotified && null != getAdapter()
            && 0 != getAdapter().a()) {
            // Lays out with the current bounds before the listener reacts to the notice.
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            selectedNotified = true;
            externalPageListener.onPageSelected(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // 禁止滑动时，ViewPager不响应任何事件
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    // 设置ViewPager是否禁止滑动
    public void setNoScroll(boolean isNoScroll)
    {
        this.noScroll = isNoScroll;
    }
}
