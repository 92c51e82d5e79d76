/*
 * Builds a dialog whose body is a fixed checkbox layout. show first swaps in that layout and wraps
 * any existing view callback, then launches the dialog the way its parent does. When the fragment
 * inflates the layout, the wrapper sets the content text, checkbox label, initial state and change
 * listener, then hands the view to the wrapped callback.
 */
package com.huawei.game.dev.gdp.android.sdk.dialog.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.CheckBoxBuilder;
import com.huawei.game.dev.gdp.android.sdk.support.ViewClickListener;

public class CheckBoxDialogBuilder extends ActivityDialogBuilder implements CheckBoxBuilder {

    private CheckBox checkBox;

    private String contentText;

    private boolean checked = false;

    private CompoundButton.OnCheckedChangeListener checkedListener;

    private String checkBoxText;

    /**
     * setOnCheckedChangeListener
     *
     * @param listener OnCheckedChangeListener
     * @return this
     */
    @Override
    public CheckBoxBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
        return this;
    }

    /**
     * 打开对话框前做一些转换
     */
    protected void prepareLayout() {
        // The wrapper runs before the caller's callback, so the caller sees the checkbox already
        // filled in; setting layoutId makes the fragment inflate this layout in place of any
        // customView.
        this.viewCallback = new CheckBoxLayoutCallback(this.viewCallback);
        this.layoutId = R.layout.gdp_dialog_checkbox;
    }

    @Override
    public void show(Context context, String dialogTag) {
        prepareLayout();
        super.show(context, dialogTag);
    }

    /**
     * setMessage
     *
     * @param text text
     * @return this
     */
    @Override
    public CheckBoxBuilder setMessage(String text) {
        // Keeps the text for the layout's content view instead of the parent's message field, so
        // the AlertDialog itself shows no message and the layout keeps its top padding when there
        // is also no title.
        this.contentText = text;
        return this;
    }

    /**
     * setText2
     *
     * @param text text
     * @return this
     */
    @Override
    public CheckBoxBuilder setText2(String text) {
        this.checkBoxText = text;
        return this;
    }

    private class CheckBoxLayoutCallback implements ViewClickListener  {

        private final ViewClickListener delegate;

        public CheckBoxLayoutCallback(ViewClickListener dg) {
            this.delegate = dg;
        }

        @Override
        public void onViewClick(View view) {
            checkBox = view.findViewById(R.id.agdialog_checkbox);

            // An empty label leaves the checkbox text defined by the layout.
            if (!TextUtils.isEmpty(checkBoxText)) {
                checkBox.setText(checkBoxText);
            }

            checkBox.setChecked(checked);
            TextView textView = view.findViewById(R.id.agdialog_checkbox_dlg_content);
            textView.setText(contentText);
            checkBox.setOnCheckedChangeListener(checkedListener);

            if (delegate != null) {
                delegate.onViewClick(view);
            }
        }
    }
}
