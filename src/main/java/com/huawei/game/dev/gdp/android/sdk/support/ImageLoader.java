/*
 * Builds one Glide request from the options, adding each setting only when it is set, then loads
 * it into the view. Glide.with(view) ties the request to the lifecycle of the view's host.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Loads a local path or URL into the image view of the options, through Glide.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    @SuppressWarnings("unchecked")
    public static void load(String url, ImageRequestOptions options) {
        ImageView view = options.getImageView();
        if (view == null) {
            Logger.warn("ImageLoader", "no image view to load into");
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(view).load(url);
        // 0 means no placeholder resource.
        if (options.getPlaceholderResId() != 0) {
            builder = builder.placeholder(options.getPlaceholderResId());
        }
        // Both sizes must be positive to override; otherwise Glide sizes the image to the view.
        if (options.getWidth() > 0 && options.getHeight() > 0) {
            builder = builder.override(options.getWidth(), options.getHeight());
        }
        // An explicit transition takes precedence over the cross-fade flag.
        if (options.getTransitionOptions() != null) {
            builder = builder.transition(options.getTransitionOptions());
        } else if (options.isCrossFade()) {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        builder.into(view);
    }
}
