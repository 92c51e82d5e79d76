/*
 * Stand-in for the UI kit widget HwSubTabWidget (com.huawei.uikit.hwsubtab.widget): a scrolling row
 * of text tabs with a line under the selected one. A click on a tab tells the listener: the old tab
 * is unselected (a) and the new one selected (b), or the same tab is reselected (c).
 * setSubTabSelected changes the selection without telling the listener.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends HorizontalScrollView {
    private final List<com.huawei.uikit.hwsubtab.widget.a> tabs = new ArrayList<>();
    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private final float density;
    private ColorStateList textColors;
    private a listener;
    private int selected = -1;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSubTabItemTextColors(ColorStateList colors) {
        textColors = colors;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(colors);
        }
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setOnSubTabChangeListener(a listener) {
        this.listener = listener;
    }

    public int getSubTabCount() {
        return tabs.size();
    }

    /** The view of the tab at index, or null. */
    public View b(int index) {
        return strip.getChildAt(index);
    }

    /** Removes all tabs. */
    public void e() {
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
        invalidate();
    }

    /** Adds a tab at index, selecting it if asked. */
    public void a(com.huawei.uikit.hwsubtab.widget.a tab, int index, boolean select) {
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        view.setPadding(padding, 0, padding, 0);
        if (textColors != null) {
            view.setTextColor(textColors);
        }
        view.setOnClickListener(v -> onTabClick(tab));
        tabs.add(index, tab);
        strip.addView(view, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        if (select) {
            setSubTabSelected(index);
        }
    }

    public void setSubTabSelected(int index) {
        selected = index;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == index);
        }
        invalidate();
    }

    private void onTabClick(com.huawei.uikit.hwsubtab.widget.a tab) {
        int old = selected;
        if (tab.position == old) {
            if (listener != null) {
                listener.c(tab);
            }
            return;
        }
        setSubTabSelected(tab.position);
        if (listener != null) {
            if (old >= 0 && old < tabs.size()) {
                listener.a(tabs.get(old));
            }
            listener.b(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(selected);
        if (tab != null) {
            float left = strip.getLeft() + tab.getLeft();
            canvas.drawRect(left, getHeight() - 2 * density, left + tab.getWidth(), getHeight(), indicator);
        }
    }

    /** Hears tab changes: a = unselected, b = selected, c = reselected. */
    public interface a {
        void a(com.huawei.uikit.hwsubtab.widget.a tab);

        void b(com.huawei.uikit.hwsubtab.widget.a tab);

        void c(com.huawei.uikit.hwsubtab.widget.a tab);
    }
}
