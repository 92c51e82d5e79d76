/*
 * Shows an image that Glide loads into this view from the file of a FileImageSource, with the
 * shape settings of ShapeableImageView.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.image;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * A post image that may be taller than a texture: it shows a remote URL or a downloaded file,
 * scaled down to its width.
 */
public class ForumPostImageView extends ShapeableImageView {
    private String imageUrl;

    public ForumPostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public void setImage(FileImageSource source) {
        // Each call starts a new Glide load into this view, and Glide ties the request to the
        // lifecycle of the view's context.
        Glide.with(getContext()).load(source.getFile()).into(this);
    }
}
