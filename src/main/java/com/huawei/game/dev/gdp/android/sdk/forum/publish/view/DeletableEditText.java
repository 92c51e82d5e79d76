/*
 * An EditText that forwards each selection change and each context-menu action to one
 * TextEditorCallback, passing itself with the selection so that one callback can serve several
 * fields.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.game.dev.gdp.android.sdk.support.TextEditorCallback;

/**
 * A text block of the post editor that reports its selection and context-menu actions.
 */
public class DeletableEditText extends EditText {
    private TextEditorCallback selectionChangedListener;

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionChangedListener(TextEditorCallback listener) {
        this.selectionChangedListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // super runs first, so the callback sees the selection already applied.
        super.onSelectionChanged(selStart, selEnd);
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(this, selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The menu action runs before the callback and its result is returned unchanged; the
        // callback gets every id, whether it was handled or not.
        boolean handled = super.onTextContextMenuItem(id);
        if (selectionChangedListener != null) {
            selectionChangedListener.onContextMenuItemClicked(id);
        }
        return handled;
    }
}
