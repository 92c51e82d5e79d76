/*
 * Shows an error message under a vote option's input and marks that option's row. It builds its
 * own red text line and starts hidden. bind must be called before setError, because setError walks
 * up from the bound EditText to the row with the bound id; without bind, only the message line
 * changes.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * The error line under a vote option; an error also marks the option's input row as activated.
 */
public class ForumErrorTipTextLayout extends LinearLayout {
    private final TextView tipText;

    private EditText editText;

    private int counterLayoutId;

    public ForumErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipText = new TextView(context);
        tipText.setTextColor(getResources().getColor(R.color.emui_functional_red));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.emui_text_size_body3));
        addView(tipText);
        setVisibility(GONE);
    }

    public void bind(EditText editText, int counterLayoutId) {
        this.editText = editText;
        this.counterLayoutId = counterLayoutId;
    }

    /**
     * An empty message clears the error.
     */
    public void setError(String message) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the line and clear the row's
        // activated state.
        boolean hasError = !TextUtils.isEmpty(message);
        tipText.setText(message);
        setVisibility(hasError ? VISIBLE : GONE);
        // The row's counter layout is the nearest parent of the input with that id.
        View row = editText;
        // The walk stops at the first ancestor whose id matches, or ends with null when a parent
        // is not a View. For example, if bind was never called, editText is null and no row is
        // marked.
        while (row != null && row.getId() != counterLayoutId) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row != null) {
            // Activated lets a state-list background give the row an error look; passing false
            // when there is no error undoes an earlier mark.
            row.setActivated(hasError);
        }
    }
}
