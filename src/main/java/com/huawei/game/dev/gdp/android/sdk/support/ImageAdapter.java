/*
 * The images list is the only source of truth. Positions below its size are images, and one extra
 * position after them is the add cell while there is room. Every change from setImageList,
 * addImages or a delete tap goes through onImagesChanged, which refreshes the grid and reports to
 * the edit listener whether it is full. moveImage instead sends only a move notice, and
 * ImageDragCallback relies on it and on isImage.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.MomentEditFragment;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The moment editor's image grid: the picked images (each with a delete button, reordered by
 * dragging) and, while fewer than the maximum, an "add" cell that asks for the picker.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageItemViewHolder> {
    private final Context context;

    /**
     * Images past this cap in an addImages call are dropped without notice.
     */
    private final int maxCount;

    private final ArrayList<UploadImageData> images = new ArrayList<>();

    private MomentEditFragment.EditListener editListener;

    public ImageAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setEditListener(MomentEditFragment.EditListener editListener) {
        this.editListener = editListener;
    }

    public void setImageList(List<UploadImageData> list) {
        images.clear();
        // Reuses addImages so the cap still applies; list must not be null.
        addImages(list);
    }

    public void addImages(List<UploadImageData> list) {
        for (UploadImageData data : list) {
            if (images.size() < maxCount) {
                images.add(data);
            }
        }
        onImagesChanged();
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * Returns a copy, so callers cannot change the adapter's own list.
     */
    public ArrayList<UploadImageData> getImageList() {
        return new ArrayList<>(images);
    }

    public boolean isImage(int position) {
        // Positions at or past the image count are the add cell: with 3 images and a cap of 9,
        // position 3 is the add cell.
        return position < images.size();
    }

    public void moveImage(int from, int to) {
        // A move notice rather than a full refresh keeps the dragged view attached while the drag
        // runs.
        Collections.swap(images, from, to);
        notifyItemMoved(from, to);
    }

    private void onImagesChanged() {
        notifyDataSetChanged();
        if (editListener != null) {
            // Tells whether the grid is full, which turns the image toolbar off.
            editListener.onImageListChanged(images.size() >= maxCount);
        }
    }

    @Override
    public int getItemCount() {
        // 3 of 9 images gives 4 items including the add cell; 9 of 9 gives 9, and the add cell is
        // gone.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageItemViewHolder(LayoutInflater.from(context).inflate(R.layout.gdp_forum_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageItemViewHolder holder, int position) {
        boolean image = isImage(position);
        holder.deleteButton.setVisibility(image ? View.VISIBLE : View.GONE);
        holder.optionImage.setVisibility(image ? View.GONE : View.VISIBLE);
        if (!image) {
            // Clearing stops a recycled holder from showing an old picture in the add cell.
            holder.lineImageView.setImageDrawable(null);
            holder.itemView.setOnClickListener(v -> {
                if (editListener != null) {
                    editListener.onImageAddRequested();
                }
            });
            return;
        }
        UploadImageData data = images.get(position);
        // Local images load from their file path, and all others load from their URL.
        Glide.with(context).load(data.isLocal() ? data.getAbsolutePath() : data.getImageUrl()).into(holder.lineImageView);
        // Holders are recycled, so a click listener set while the holder was an add cell is
        // removed here.
        holder.itemView.setOnClickListener(null);
        holder.deleteButton.setOnClickListener(v -> {
            // The position is read at click time because bind-time positions go stale after
            // removals and moves. -1 means the holder has left the adapter.
            int index = holder.getAdapterPosition();
            if (index >= 0 && index < images.size()) {
                images.remove(index);
                onImagesChanged();
            }
        });
    }
}
