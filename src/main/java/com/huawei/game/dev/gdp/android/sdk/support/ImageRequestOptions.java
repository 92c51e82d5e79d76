/*
 * Bundle of image-loading settings, assembled through the nested Builder and read through getters.
 * The outer class has no setters. build() copies every builder field into a new instance, so
 * scalar settings stay fixed once built. Only height, width, image view, transition options and
 * placeholder id have builder setters. The other builder fields keep their initial values:
 * crossFade and cacheable are true, circleCrop and skipMemoryCache are false, and the references
 * are null.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.bumptech.glide.TransitionOptions;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;

/**
 * 图片加载option
 */
public class ImageRequestOptions {
    /**
     * builder
     */
    public static final class Builder {
        /**
         * The builder has no setter for this, so built options report false.
         */
        private boolean circleCrop;

        /**
         * The builder never sets this, so it stays null; getTransformations turns that into an
         * empty array.
         */
        private Transformation[] transformations;

        private ResultCallback3 callback;

        private ImageView imageView;

        private Drawable placeholder;

        private int width;

        private int height;

        private boolean skipMemoryCache;

        /**
         * Starts true. The outer field has no default of its own and takes whatever this holds at
         * build time.
         */
        private boolean crossFade = true;

        private RequestListener listener;

        private TransitionOptions transitionOptions;

        /**
         * Android never assigns 0 as a resource id, so the default 0 marks that none was given.
         */
        private int placeholderResId;

        /**
         * Starts true, and the builder offers no way to change it.
         */
        private boolean cacheable = true;

        /**
         * 设置高度
         * 
         * @param height 高度
         * @return builder
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置imageview对象
         * 
         * @param imageView imageView
         * @return builder
         */
        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * 设置过渡动画配置
         *
         * @param options 动画
         * @return builder
         */
        public Builder setTransitionOptions(TransitionOptions options) {
            this.transitionOptions = options;
            return this;
        }

        /**
         * 构造imageRequestOption
         * 
         * @return imageRequestOption
         */
        public ImageRequestOptions build() {
            // Each call makes a new instance from the builder's current values, so one builder can
            // produce several option sets.
            return new ImageRequestOptions(this);
        }

        /**
         * 设置占位图id
         * 
         * @param placeholderResId 占位图id
         * @return builder
         */
        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * 设置宽度
         * 
         * @param width 宽度
         * @return builder
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    private boolean circleCrop;

    private Transformation[] transformations;

    private ResultCallback3 callback;

    private ImageView imageView;

    private Drawable placeholder;

    private int width;

    private int height;

    private boolean skipMemoryCache;

    private RequestListener listener;

    private boolean crossFade;

    private TransitionOptions transitionOptions;

    private int placeholderResId;

    private boolean cacheable;

    /**
     * 构造器
     * 
     * @param builder builder
     */
    public ImageRequestOptions(Builder builder) {
        // Copies field by field. Object references such as the view, listener, placeholder and
        // transformation array are shared with the builder, not duplicated.
        imageView = builder.imageView;
        transformations = builder.transformations;
        callback = builder.callback;
        circleCrop = builder.circleCrop;
        width = builder.width;
        height = builder.height;
        skipMemoryCache = builder.skipMemoryCache;
        listener = builder.listener;
        placeholder = builder.placeholder;
        crossFade = builder.crossFade;
        transitionOptions = builder.transitionOptions;
        placeholderResId = builder.placeholderResId;
        cacheable = builder.cacheable;
    }

    /**
     * 获取高度
     * 
     * @return 高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取回调
     * 
     * @return 回调
     */
    public ResultCallback3 getCallback() {
        return callback;
    }

    /**
     * 获取imageview
     * 
     * @return imageview
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * 获取动画配置
     * 
     * @return 动画配置
     */
    public TransitionOptions getTransitionOptions() {
        return transitionOptions;
    }

    /**
     * 获取占位图
     * 
     * @return 占位图
     */
    public Drawable getPlaceholder() {
        return placeholder;
    }

    /**
     * 获取占位图id
     * 
     * @return 占位图id
     */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * 获取图片加载监听
     * 
     * @return 图片加载监听
     */
    public RequestListener getListener() {
        return listener;
    }

    /**
     * 获取图片操作
     * 
     * @return 图片操作
     */
    public Transformation[] getTransformations() {
        // Returns a copy, so callers cannot replace entries in the stored array. When none were
        // set it returns an empty array instead of null, so callers can loop without a null check.
        if (transformations != null) {
            return transformations.clone();
        } else {
            return new Transformation[0];
        }
    }

    /**
     * 获取宽度
     * 
     * @return 宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 是否圆图
     * 
     * @return 圆图
     */
    public boolean isCircleCrop() {
        return circleCrop;
    }

    /**
     * 此图是否可缓存
     * 
     * @return 可缓存
     */
    public boolean isCacheable() {
        return cacheable;
    }

    /**
     * 是否跳过内存缓存
     * 
     * @return 跳过内存缓存
     */
    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /**
     * 是否渐变
     * 
     * @return 渐变
     */
    public boolean isCrossFade() {
        // Reports the builder's value at build time, which starts as true.
        return crossFade;
    }
}
