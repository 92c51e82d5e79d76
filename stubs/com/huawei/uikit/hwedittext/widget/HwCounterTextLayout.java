/*
 * Stand-in for the UI kit widget HwCounterTextLayout (com.huawei.uikit.hwedittext.widget): a
 * vertical layout around an edit text that can show an error line below it.
 */
package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwCounterTextLayout extends LinearLayout {
    private TextView errorView;

    public HwCounterTextLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HwCounterTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the error below the field; null hides it. */
    public void setError(CharSequence error) {
        if (errorView == null) {
            if (error == null) {
                return;
            }
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.RED);
            addView(errorView);
        }
        errorView.setText(error);
        errorView.setVisibility(error == null ? GONE : VISIBLE);
    }
}
