/*
 * Draws a row of page dots for a banner pager and can advance that pager on a timer. setViewPager
 * links a pager, sets the dot count and installs the indicator as the pager's page-change
 * listener. It forwards those callbacks to a listener set through setOnPageChangeListener.
 * Measuring and resizing recompute the dot centres, and the selected page is drawn as a short
 * rounded bar instead of a dot. Auto-scroll reposts a Runnable on a Handler every carouselInterval
 * milliseconds while autoPlay is on. Touches on the pager, drag states and window attach or detach
 * pause and resume that timer.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.recommendbanner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutDirectionUtil;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.reflect.Field;

/**
 * 指示器
 */
public class HwTopBannerIndicator extends View implements HwViewPager.e
{
    /**
     * 获取每页刷新时间（非动画执行时间）
     */
    public float getCarouselInterval()
    {
        // Returns the int interval widened to float; 0 or less means no auto-scroll.
        return carouselInterval;
    }

    /**
     * 初始位置是否为第一个位置（rtl下为999，否则为0）
     */
    private boolean fromFirstPosition = false;

    /**
     * 是否需要修改ViewPager的滑动时长，默认为否
     */
    private boolean needChangeScrollDuration = false;

    /**
     * Returned by the pager's touch listener; true consumes the pager's touches, so the pager's
     * own onTouchEvent is skipped.
     */
    private boolean touchHold = false; // 默认为不拦截touch事件

    /**
     * Checked only in startAutoScroll, so a Runnable already posted is not cancelled by clearing
     * it.
     */
    private boolean needScroll = true;

    /**
     * 画笔
     */
    private Paint unSelectedPaint, selectedPaint, strokePaint;

    /**
     * Pauses the timer on finger down and restarts it with a full interval on up or cancel, so a
     * banner is not turned under the user's finger.
     */
    private class TouchListener implements OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (carouselInterval > 0) {
                        stopAutoScroll();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (carouselInterval > 0) {
                        startAutoScroll();
                    }
                    break;
            }
            return getBoolean();
        }
    }

    /**
     * Null until startAutoScroll or setCarouselInterval creates it; stopAutoScroll sets it back to
     * null.
     */
    private Handler handler;

    /**
     * Twice unSelectedRadius, set in initPaints; with circleSpacing it gives the step between dot
     * centres.
     */
    private float unSelectedDiameter;

    private float selectedDiameter;

    /**
     * Half the measured height, so dots sit on the vertical middle of the view.
     */
    private float centerY;

    /**
     * ViewPager對象
     */
    private HwViewPager viewPager;

    /**
     * Receives the page callbacks forwarded from this indicator, because setViewPager replaces the
     * pager's listener with this view.
     */
    private HwViewPager.e pageChangeListener;

    /**
     * Number of real pages; the pager's larger positions are reduced modulo this value to pick a
     * dot.
     */
    private int pageCount;

    /**
     * Dot index of the selected page, always the pager item modulo pageCount after
     * updateCurrentPage.
     */
    private int currentPage;

    /**
     * X centre of the selected bar, copied from dotCenterXs when the index is in range.
     */
    private float currentDotX;

    /**
     * One x centre per page, reallocated on every updateLayout.
     */
    private float[] dotCenterXs;

    /**
     * Decides in onPageSelected whether a new selection triggers a redraw.
     */
    private boolean attached;

    /**
     * Off by default; the Runnable stops its own chain while this is false, so setAutoPlay(true)
     * is needed for pages to advance.
     */
    private boolean autoPlay = false;

    /**
     * 轮播间隔
     */
    private int carouselInterval;

    private int unSelectedColor;

    private int selectedColor;

    private float unSelectedRadius;

    private float selectedRadius;

    private float circleSpacing;

    /**
     * 起始点X坐标
     */
    private float startX;

    /**
     * 指示器外边距
     */
    private int topMargin;

    private int bottomMargin;

    /**
     * 1 aligns the row left, 2 aligns it right, any other value keeps it centred.
     */
    private int alignment;

    private int strokeColor;

    private float strokeWidth;

    /**
     * Set only by replaceScroller; setScrollDuration does nothing while it is null.
     */
    private FixedSpeedScroller scroller;

    public HwTopBannerIndicator(Context context)
    {
        this(context, null);
    }

    public HwTopBannerIndicator(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public HwTopBannerIndicator(Context context, AttributeSet attributeSet, int style)
    {
        super(context, attributeSet, style);

        TypedArray typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.PointIndicator, style, 0);
        // Each attribute falls back to a resource default when absent; an interval of 0 leaves
        // auto-scroll off.
        carouselInterval = typedArray.getInt(R.styleable.PointIndicator_carouselInterval, 0);
        unSelectedColor = typedArray.getColor(R.styleable.PointIndicator_unSelectedColor,
            getResources().getColor(R.color.indicator_unselected_color));
        selectedColor = typedArray.getColor(R.styleable.PointIndicator_selectedColor,
            getResources().getColor(R.color.gdp_control_focused_outline));
        unSelectedRadius = typedArray.getDimension(R.styleable.PointIndicator_unSelectedRadius,
            getResources().getDimensionPixelSize(R.dimen.indicator_default_unselected_dot_size));
        selectedRadius = typedArray.getDimension(R.styleable.PointIndicator_selectedRadius,
            getResources().getDimensionPixelSize(R.dimen.indicator_default_selected_dot_size));
        circleSpacing = typedArray.getDimension(R.styleable.PointIndicator_circleSpacing,
            getResources().getDimensionPixelSize(R.dimen.indicator_default_gap));
        alignment = typedArray.getInt(R.styleable.PointIndicator_PointIndicatorAlign, 0);
        strokeColor = typedArray.getColor(R.styleable.PointIndicator_topBannerIndicatorStrokeColor,
            getResources().getColor(R.color.indicator_stroke_color));
        strokeWidth = typedArray.getDimension(R.styleable.PointIndicator_strokeWidth,
            getResources().getDimensionPixelSize(R.dimen.indicator_default_strokewidth));
        // Radii must be read before initPaints, which derives both diameters from them.
        typedArray.recycle();
        initPaints();
    }

    /**
     * The argument is the position just moved to; position 0 posts with no delay, any other waits
     * one interval.
     */
    private void scheduleAutoScroll(int direction)
    {
        if (carouselInterval > 0) {
            handler.postDelayed(autoScrollRunnable, (direction == 0) ? 0 : carouselInterval); // 位置为0时立刻切换，否则延时一个轮播间隔后滚动
        }
        else {
            stopAutoScroll();
        }
    }

    /**
     * Each run computes the next position, passes it to the pager and schedules the next run, so
     * the chain continues until a check fails.
     */
    private final Runnable autoScrollRunnable = new Runnable()
    {
        private int getNextPosition(int tempPosition)
        {
            // In right-to-left layouts positions count down, so the carousel moves the other way.
            if (LayoutDirectionUtil.isRtl(getContext())) {
                tempPosition--;
                if (tempPosition < 0) {
                    tempPosition = getInitPosition();
                }
            }
            else {
                tempPosition++;
                // Positions are kept within 0..999; crossing either end jumps back to
                // getInitPosition.
                if (tempPosition >= 1000) {
                    tempPosition = getInitPosition();
                }
            }
            return tempPosition;
        }

        @Override
        public void run()
        {
            // Removing its own callbacks here ends the chain until startAutoScroll posts it again.
            if (!isAutoPlay()) {
                handler.removeCallbacks(autoScrollRunnable);
                return;
            }
            if (null == viewPager || null == viewPager.getAdapter()) {
                Logger.w("HwTopBannerIndicator", "mRunnable, mViewPager is null.");
                return;
            }
            // With fewer than two pages there is nothing to rotate.
            if (2 > pageCount) {
                Logger.w("HwTopBannerIndicator", "mRunnable, mPageCount is only one");
                return;
            }
            int tempPosition = viewPager.getCurrentItem();
            tempPosition = getNextPosition(tempPosition);
            viewPager.a(tempPosition, true);
            // Rescheduled after each move, so one post drives the next; a stop in between removes
            // it.
            scheduleAutoScroll(tempPosition);
        }
    };

    /**
     * 计算第一个小圆点圆心坐标
     */
    private void computeStartX(int paddingLeft, int paddingRight, float width)
    {
        // Centres a row of the given width between the padded edges. Example: left 0, right 200,
        // width 28, selected diameter 8 gives (200-0-28)/2+0+4 = 90.
        startX = ((paddingRight - paddingLeft - width) / 2f) + paddingLeft + selectedDiameter / 2f;
    }

    private void drawStrokeLine(Canvas canvas)
    {
        // Bar runs 3 dp either side of the centre with the 6 dp round-capped selectedPaint;
        // strokePaint then outlines the same line.
        canvas.drawLine(currentDotX - getContext().getResources().getDimension(R.dimen.gdp_cs_3_dp), centerY,
            currentDotX + getContext().getResources().getDimension(R.dimen.gdp_cs_3_dp), centerY, selectedPaint);
        canvas.drawLine(currentDotX - getContext().getResources().getDimension(R.dimen.gdp_cs_3_dp), centerY,
            currentDotX + getContext().getResources().getDimension(R.dimen.gdp_cs_3_dp), centerY, strokePaint);
    }

    /**
     * 画未被选中的原点
     */
    private void drawUnselectedDots(Canvas canvas)
    {
        // The selected page is skipped here because drawStrokeLine draws it as a bar.
        for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            if (pageIndex != currentPage) {
                canvas.drawCircle(dotCenterXs[pageIndex], centerY, unSelectedRadius, unSelectedPaint);
                canvas.drawCircle(dotCenterXs[pageIndex], centerY, unSelectedRadius, strokePaint);
            }
        }
    }

    /**
     * 添加onAttachStateChangeListener监听
     */
    private void registerAttachListener()
    {
        // Ties auto-scroll to window attachment, so a banner off screen does not keep posting.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View view)
            {
                // AutoPlay
                if (null == viewPager || null == viewPager.getAdapter()) {
                    Logger.w("HwTopBannerIndicator", "onViewAttachedToWindow, mViewPager is null");
                    return;
                }
                attached = true;
                if (carouselInterval > 0) {
                    startAutoScroll();
                }
                else {
                    stopAutoScroll();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view)
            {
                // Stop AutoPlay
                if (null == viewPager || null == viewPager.getAdapter()) {
                    Logger.w("HwTopBannerIndicator", "onViewDetachedFromWindow, mViewPager is null");
                    return;
                }
                // Re-applies the pager's current item before the timer is stopped on detach.
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem);
                attached = false;
                if (carouselInterval > 0) {
                    stopAutoScroll();
                }
            }
        });
    }

    /**
     * 计算小圆点中心点的坐标
     */
    private void computeDotPositions()
    {
        for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            // Centres step by diameter plus spacing. Example: startX 90, diameter 4, spacing 6
            // gives 90, 100, 110.
            dotCenterXs[pageIndex] = startX + pageIndex * (unSelectedDiameter + circleSpacing);
        }
    }

    /**
     * 小圆点左对齐计算方法
     */
    private void alignLeft()
    {
        // Ignores the centred value and places the row from a fixed 16 dp start inset.
        startX = unSelectedDiameter - circleSpacing - selectedDiameter / 2f
            + DisplayUtil.dpToPx(getContext(), 16);
    }

    /**
     * 小圆点右对齐计算方法
     */
    private void alignRight()
    {
        // Builds on the centred startX from computeStartX, so it must run after that call.
        startX = startX * 2 + circleSpacing - DisplayUtil.dpToPx(getContext(), 16);
    }

    /**
     * 判断是否拦截touch事件
     */
    private boolean getBoolean()
    {
        return touchHold;
    }

    /**
     * 计算圆点高度
     */
    private int getDesiredHeight()
    {
        // Height fits the selected dot plus both margins and vertical padding.
        int desired =
            (int)(topMargin + bottomMargin + selectedDiameter);
        return desired + getPaddingTop() + getPaddingBottom();
    }

    /**
     * 计算圆点宽度
     */
    private float getDesiredWidth()
    {
        // The row reserves the selected dot's extra width once. Example: 3 pages, diameters 4 and
        // 8, spacing 6: 12+4+12 = 28.
        return pageCount * unSelectedDiameter + (selectedDiameter - unSelectedDiameter)
            + (pageCount - 1) * circleSpacing;
    }

    /**
     * 获取初始化位置
     */
    public int getInitPosition()
    {
        // Starts at the first or last position when fromFirstPosition is set, otherwise near
        // position 300.
        return fromFirstPosition ? getFirstPosition() : getInitPositionByLayout();
    }

    private int getFirstPosition()
    {
        // 999 is the top of the 0..999 range the Runnable keeps to.
        return LayoutDirectionUtil.isRtl(AppContextHolder.getInstance()
            .getContext()) ? 999 : 0;
    }

    private int getInitPositionByLayout()
    {
        // Picks a position near 300 whose remainder modulo pageCount is the first page, or the
        // last in right-to-left. Example: pageCount 7 gives 7-6+300 = 301 (301 mod 7 = 0), or 300
        // in right-to-left. pageCount must not be 0.
        return LayoutDirectionUtil.isRtl(AppContextHolder.getInstance()
            .getContext())
            ? (pageCount - 300 % pageCount) + 300 - 1
            : (pageCount - 300 % pageCount) + 300;
    }

    /**
     * 刷新小圆点图形
     */
    private void updateLayout()
    {
        // The right edge passed is measured width minus right padding.
        computeStartX(getPaddingLeft(), getMeasuredWidth() - getPaddingRight(), getDesiredWidth());
        switch (alignment) {
            case 1:
                alignLeft();
                break;
            case 2:
                alignRight();
                break;
            default:
                // 居中对齐无需作调整
                break;
        }
        // Reallocated so the array length always matches pageCount.
        dotCenterXs = new float[pageCount];
        computeDotPositions();
        centerY = getMeasuredHeight() / 2f;
        updateCurrentPage();
    }

    /**
     * 初始化
     */
    private void initPaints()
    {
        Resources resources = getResources();
        topMargin = resources.getDimensionPixelSize(R.dimen.indicator_default_top_margin);
        bottomMargin = resources.getDimensionPixelSize(R.dimen.indicator_default_bottom_margin);
        // Diameters must exist before measuring and layout, which use them.
        unSelectedDiameter = unSelectedRadius * 2f;
        selectedDiameter = selectedRadius * 2f;
        // Initialize unselected dot paint.
        unSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unSelectedPaint.setColor(unSelectedColor);
        // Initialize selected dot paint.stroke
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.gdp_cs_6_dp));
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedPaint.setColor(selectedColor);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Registered once here, from the constructor path.
        registerAttachListener();
    }

    private void createHandler()
    {
        handler = new Handler();
    }

    private void replaceScroller()
    {
        try {
            // 滚动速度
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            // Puts a FixedSpeedScroller in the pager's private scroller field so setScrollDuration
            // can set page-change speed; on any caught failure it is only logged.
            scrollerField.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext());
            scrollerField.set(viewPager, scroller);
            scrollerField.setAccessible(false);
        }
        catch (NoSuchFieldException e) {
            Logger.e("HwTopBannerIndicator", "NoSuchFieldException: " + e.toString());
        }
        catch (IllegalArgumentException e) {
            Logger.e("HwTopBannerIndicator", "IllegalArgumentException: " + e.toString());
        }
        catch (IllegalAccessException e) {
            Logger.e("HwTopBannerIndicator", "IllegalAccessException: " + e.toString());
        }
    }

    private void updateCurrentPage()
    {
        // Returns before the modulo below, which would divide by zero.
        if (pageCount == 0) {
            return;
        }
        // Example: item 303 with 3 pages gives dot 0.
        currentPage = null != viewPager ? viewPager.getCurrentItem() % pageCount : 0;
        boolean validCurrentDotX = pageCount > 0 && null != dotCenterXs && dotCenterXs.length > currentPage;
        if (validCurrentDotX) {
            currentDotX = dotCenterXs[currentPage];
        }
    }

    private void setPageCount(int count)
    {
        pageCount = count;
        // Recomputes positions, then asks for a new measure and redraw.
        updateLayout();
        requestLayout();
        invalidate();
    }

    private void setSelectedPage(int now)
    {
        // now is only compared; currentPage is then rederived from the pager's item by
        // updateCurrentPage.
        if (now != currentPage && pageCount != 0) {
            currentPage = now;
            updateCurrentPage();
            invalidate();
        }
        else {
            Logger.w("HwTopBannerIndicator",
                "setSelectedPage : mCurrentPage = " + currentPage + ", now = " + now + ", mPageCount = " + pageCount);
        }
    }

    /**
     * 设置关联的ViewPager
     */
    public void setViewPager(HwViewPager viewPager, int count)
    {
        if (null == viewPager || null == viewPager.getAdapter()) {
            Logger.w("HwTopBannerIndicator", "setViewPage, viewPager = " + viewPager);
            return;
        }
        this.viewPager = viewPager;
        // Set after the indicator is attached, the attach listener has already run without a pager.
        attached = isAttachedToWindow();
        setPageCount(count);
        // On adapter change the layout is rebuilt with the stored pageCount; the count itself is
        // not reread.
        viewPager.getAdapter().b(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                HwTopBannerIndicator.this.setPageCount(pageCount);
            }
        });
        // Any earlier listener on the pager is replaced; callers should use
        // setOnPageChangeListener to still get events.
        viewPager.setOnPageChangeListener(this);
        updateCurrentPage();
        // setIsNeedChangeViewPagerScrollDuration must be called before this for the scroller to be
        // replaced.
        if (needChangeScrollDuration) {
            replaceScroller();
        }
        this.viewPager.setOnTouchListener(new TouchListener());// 按下时暂停轮播，抬起时恢复
    }

    public boolean isAutoPlay()
    {
        return autoPlay;
    }

    public void startAutoScroll()
    {
        if (carouselInterval > 0 && needScroll) {
            if (null == handler) {
                createHandler();
            }
            // Removing first keeps at most one pending post, and each restart waits a full
            // interval.
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, carouselInterval);
        }
    }

    public void stopAutoScroll()
    {
        if (null != handler) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        // Cleared so the next start builds a fresh Handler.
        handler = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A single page or none draws nothing.
        if (pageCount < 2) {
            return;
        }

        // Draw unselected dots.
        drawUnselectedDots(canvas);

        // Draw selected line.
        drawStrokeLine(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure the view.
        int desired = getDesiredHeight();
        int resolvedHeight = desired;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                resolvedHeight = desired;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST caps the desired height at the offered size; EXACTLY takes the offered
                // size outright.
                resolvedHeight = Math.min(desired, MeasureSpec.getSize(heightMeasureSpec));
                break;
            case MeasureSpec.EXACTLY:
                resolvedHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                resolvedHeight = desired;
                break;
        }
        setMeasuredDimension(widthMeasureSpec, resolvedHeight);
        // Positions depend on measured size, so they are recomputed after every measure.
        updateLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
            case ViewPager.SCROLL_STATE_SETTLING:
                // Restarting resets the countdown, so the next turn comes one full interval after
                // a swipe settles.
                if (carouselInterval > 0) {
                    startAutoScroll();
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopAutoScroll();
                break;
            default:
                break;
        }

        if (null != pageChangeListener) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (null != pageChangeListener) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Only an attached view is invalidated; otherwise just the stored selection is refreshed.
        if (attached) {
            setSelectedPage(position);
        }
        else {
            updateCurrentPage();
        }
        if (null != pageChangeListener) {
            pageChangeListener.onPageSelected(position);
        }
    }


    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight)
    {
        setMeasuredDimension(width, height);
        updateLayout();
    }

    public void setAutoPlay(boolean isAutoPlay)
    {
        autoPlay = isAutoPlay;
    }

    public void setBoolean(boolean holdTouch)
    {
        touchHold = holdTouch;
    }

    public void setCarouselInterval(int time)
    {
        if (null == handler) {
            createHandler();
        }
        handler.removeCallbacks(autoScrollRunnable);
        // Pending runs are cancelled but nothing is reposted; startAutoScroll is needed to apply
        // the new interval.
        carouselInterval = time;
    }

    public void setFromFirstPosition(boolean fromFisrt)
    {
        fromFirstPosition = fromFisrt;
    }

    public void setIsNeedChangeViewPagerScrollDuration(boolean isNeedChange)
    {
        needChangeScrollDuration = isNeedChange;
    }

    public void setNeedScroll(boolean isNeedScroll)
    {
        needScroll = isNeedScroll;
    }

    public void setOnPageChangeListener(HwViewPager.e pageChangeListener)
    {
        this.pageChangeListener = pageChangeListener;
    }

    public void setScrollDuration(int duration)
    {
        if (scroller != null) {
            // Caps the animation at two thirds of the interval. Example: interval 3000 and
            // duration 2500 give 2000.
            int maxScrollDuration = carouselInterval * 2 / 3;
            duration = (maxScrollDuration < duration ? maxScrollDuration : duration);
            scroller.setDuration(duration);
        }
    }

}
