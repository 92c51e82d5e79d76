/*
 * Receives either the id of the chosen menu item, or the view with its new selection bounds.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.View;

/**
 * Told by an editor text block when its selection moves or a context-menu action runs.
 */
public interface TextEditorCallback {
    void onContextMenuItemClicked(int id);

    void onSelectionChanged(View view, int selStart, int selEnd);
}
