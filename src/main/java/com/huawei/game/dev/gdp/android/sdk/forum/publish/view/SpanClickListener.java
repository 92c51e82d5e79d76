/*
 * Focuses the given EditText and puts the cursor after its last character, so with 12 characters
 * the selection goes to 12.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.view;

import android.view.View;
import android.widget.EditText;

/**
 * A tap beside an image, vote or link block puts the cursor into the block's text field.
 */
public class SpanClickListener implements View.OnClickListener {
    private final EditText editText;

    public SpanClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }
}
