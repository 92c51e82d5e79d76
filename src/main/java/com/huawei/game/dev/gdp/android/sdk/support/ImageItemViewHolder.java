/*
 * RecyclerView row holder for an image item. The constructor looks up the image, delete-button and
 * option-image views once, so the adapter can bind them without searching the layout again. It
 * also keeps a selected flag that callers set and read, and this flag is not tied to any view
 * state.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.view.GdpForumLineImageView;

public class ImageItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * These fields have package-private access, so adapters in this package can read them
     * directly.
     */
    ImageView deleteButton;

    GdpForumLineImageView lineImageView;

    ImageView optionImage;

    private boolean selected;

    public ImageItemViewHolder(View view) {
        super(view);
        lineImageView = view.findViewById(R.id.iv_image);
        deleteButton = view.findViewById(R.id.gdp_pgs_moment_vote_item_delete);
        optionImage = view.findViewById(R.id.forum_add_item_option_img);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
