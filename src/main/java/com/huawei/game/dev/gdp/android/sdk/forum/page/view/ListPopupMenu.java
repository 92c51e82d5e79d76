/*
 * Wraps one modal ListPopupWindow that lists plain strings under an anchor view; callers build it,
 * attach an item-click listener, then show and later dismiss it, all delegated to that window.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * A drop-down menu of texts shown under its anchor.
 */
public class ListPopupMenu {
    private final ListPopupWindow popup;

    public ListPopupMenu(Context context, View anchor, List<String> items) {
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        // The width is fixed at 160 dp, so 480 px at density 3.0; the cast drops any fraction.
        popup.setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        // Modal, so the popup takes all touch input and a touch outside it dismisses it.
        popup.setModal(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        popup.setOnItemClickListener(listener);
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
