/*
 * ItemTouchHelper calls getMovementFlags when a gesture starts and onMove for each target. Both
 * ask the adapter's isImage, so the add cell can neither be dragged nor be dropped onto. Swiping
 * is turned off.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the moment editor's images be reordered by a long-press drag; the "add" cell stays put.
 */
public class ImageDragCallback extends ItemTouchHelper.Callback {
    private final ImageAdapter adapter;

    public ImageDragCallback(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are 0, so onSwiped never runs.
        return makeMovementFlags(adapter.isImage(viewHolder.getAdapterPosition()) ? drag : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Returning false leaves the item where it is, so an image cannot pass the add cell.
        if (!adapter.isImage(to.getAdapterPosition())) {
            return false;
        }
        adapter.moveImage(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
