package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide wrapper for image loading.
 */
public class GlideManager {

    /**
     * Creates a Glide RequestBuilder for the given URL.
     *
     * @param context the context
     * @param url the image URL
     * @return the RequestBuilder, or null if creation fails
     */
    protected static RequestBuilder<Drawable> createImageBuilder(Context context, String url) {
        // Glide.with throws IllegalArgumentException for a context it cannot use, such as a
        // destroyed activity; this method turns that case into a null return.
        RequestBuilder<Drawable> builder = null;
        try {
            builder = Glide.with(context).load(url);
        } catch (IllegalArgumentException e) {
            Logger.error("GlideManager", "getImageBuilder Glide IllegalArgumentException");
        }
        return builder;
    }

    /**
     * Asynchronously loads an image into an ImageView.
     *
     * @param imageView the target ImageView
     * @param url the image URL
     * @param thumbUrl the thumbnail URL (optional)
     * @param requestOptions Glide request options
     * @param callback load callback, may be null
     */
    public static void loadImageAsync(ImageView imageView, String url, String thumbUrl,
            RequestOptions requestOptions, ImageLoadCallback callback) {
        // An empty url is allowed through here; only null is rejected.
        if (imageView == null || url == null) {
            Logger.info("GlideManager", "asynLoadImgByDrawable param is null");
            return;
        }

        Context context = imageView.getContext();
        RequestBuilder<Drawable> builder = createImageBuilder(context, url);
        if (builder == null) {
            Logger.error("GlideManager", "asynLoadImgByDrawable DrawableRequestBuilder is null");
            return;
        }

        if (requestOptions != null) {
            builder = builder.apply(requestOptions);
        }

        // The thumbnail builder is not checked for null, so a Glide failure on the thumbnail call
        // would throw a NullPointerException here instead of being skipped.
        if (!TextUtils.isEmpty(thumbUrl)) {
            RequestBuilder<Drawable> thumbBuilder = createImageBuilder(context, thumbUrl);
            // The thumbnail is capped at 200x200 pixels, which keeps the placeholder request small
            // while the full image loads.
            builder = builder.thumbnail(thumbBuilder.override(200, 200));
        }

        if (callback != null) {
            // The listener is attached before into(), because a listener added after the request
            // starts would not see the result.
            builder.listener((RequestListener) new ImageLoadListener(callback)).into(imageView);
        } else {
            builder.into(imageView);
        }
    }
}
