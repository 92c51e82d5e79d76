/*
 * Bridges Glide request events to an ImageLoadCallback: a failed load calls onFailed, and a ready
 * resource calls onSuccess with that resource. Either way, the parent GlideRequestListener's
 * return value is passed back, so the parent decides whether Glide goes on with its default target
 * handling.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载监听器，用来监听图片加载情况并且返回图片加载结果
 */
public class ImageLoadListener extends GlideRequestListener {

    /**
     * May be null; both hooks then only defer to the parent.
     */
    private ImageLoadCallback callback;

    public ImageLoadListener(ImageLoadCallback imageLoadCallback) {
        super();
        this.callback = imageLoadCallback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        if (null != callback) {
            callback.onFailed();
        }
        return super.onLoadFailed(e, model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
        boolean isFirstResource) {
        if (null != callback) {
            callback.onSuccess(resource);
        }
        return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
    }
}
