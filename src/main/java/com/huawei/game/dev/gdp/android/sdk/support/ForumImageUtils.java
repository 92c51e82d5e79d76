/*
 * Loads remote images into ImageViews through Glide and offers a few bitmap and GL helpers. Public
 * load methods fill a private RequestConfig and pass it to loadConfigured. loadConfigured asks
 * buildRequestBuilder for a GIF or bitmap request and starts it into the view; a null view or a
 * failed builder ends the load silently. loadCircleImage takes its own path: it tags the view with
 * the URL so BitmapTarget can drop results for a view that has since been rebound. The only shared
 * state is maxTextureSize, which getMaxTextureSize fills lazily from an EGL query.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.game.dev.gdp.android.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class ForumImageUtils {
    /**
     * Cached result of queryMaxTextureSize; 0 means not yet queried, and any non-positive value
     * makes the query run again.
     */
    private static int maxTextureSize = 0;

    static {
        new HashMap<>();
    }

    /**
     * Sets up a throwaway EGL display, config, 64x64 pbuffer surface and context, and makes them
     * current so a GL query can run on this thread. It then reads one integer with glGetIntegerv,
     * unbinds, destroys the surface and context, and terminates the display before returning the
     * value. The order matters: the context is released from the thread before the surface and
     * context are destroyed.
     */
    public static int queryMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] configAttribs = new int[7];
        configAttribs[0] = 12351;
        configAttribs[1] = 12430;
        configAttribs[2] = 12329;
        configAttribs[4] = 12339;
        configAttribs[5] = 1;
        configAttribs[6] = 12344;
        EGLConfig[] configs = new EGLConfig[1];
        // Asks for at most one config matching configAttribs and uses that one for both the
        // surface and the context below.
        egl.eglChooseConfig(display, configAttribs, configs, 1, new int[1]);
        EGLConfig config = configs[0];
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, new int[]{12375, 64,
                12374, 64, 12344});
        int[] contextAttribs = new int[3];
        contextAttribs[0] = 12440;
        contextAttribs[1] = 1;
        contextAttribs[2] = 12344;
        EGLContext eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
        egl.eglMakeCurrent(display, surface, surface, eglContext);
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(3379, maxSize, 0);
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, eglContext);
        egl.eglTerminate(display);
        return maxSize[0];
    }

    /**
     * Picks the format by substring, testing .jpg, then .png, then .webp, and falls back to JPEG;
     * because contains is used, "a.jpg.png" gives JPEG, "b.png?x=1" gives PNG and "c.gif" gives
     * JPEG.
     */
    private static Bitmap.CompressFormat formatFor(String fileName) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (fileName.contains(".jpg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (fileName.contains(".png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (fileName.contains(".webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }
        return compressFormat;
    }

    /**
     * Re-encodes the bitmap at quality 50 in the format chosen from fileName and decodes the bytes
     * back into a new Bitmap. A null fileName returns the input untouched, and an exception or a
     * null decode result also falls back to the input, so a caller that passes a non-null bitmap
     * always gets a non-null one back. The input bitmap is not recycled here.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, String fileName) {
        if (fileName == null)
            return bitmap;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap.CompressFormat compressFormat = formatFor(fileName);
        Bitmap compressedBitmap = null;
        try {
            bitmap.compress(compressFormat, 50, byteArrayOutputStream);
            byte[] bytes = (byte[]) byteArrayOutputStream.toByteArray().clone();
            compressedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception exception) {
            Logger.error("ForumImageUtils", "compress e:" + exception);
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException iOException) {
                Logger.error("ForumImageUtils", "close e:" + iOException);
            }
        }
        if (compressedBitmap != null)
            return compressedBitmap;
        return bitmap;
    }

    /**
     * Turns a RequestConfig into a Glide request, or null when config or its URL is null or no
     * Glide builder could be made. Settings are layered in order: base options, then a size
     * override only when both width and height are positive, then each non-null transformation,
     * then the listener. The builder is raw because it may produce either a Bitmap or a
     * GifDrawable.
     */
    private static RequestBuilder buildRequestBuilder(Context context, RequestConfig config) {
        if (config == null || config.url == null)
            return null;
        RequestBuilder requestBuilder = (config.picType == PicType.PIC_TYPE_GIF) ? getGifBuilder(context, config.url, config.disallowHardware) : getBitmapBuilder(context, config.url, config.disallowHardware);
        if (requestBuilder == null) {
            Logger.info("ForumImageUtils", "asynLoadImage builder is null.");
            return null;
        }
        if (config.options != null)
            requestBuilder.apply(config.options);
        if (config.width > 0 && config.height > 0) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(config.width, config.height);
            requestBuilder.apply(requestOptions);
        }
        if (config.transformations != null) {
            for (Transformation transformation : config.transformations) {
                if (transformation != null)
                    requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(transformation));
            }
        }
        if (config.listener != null)
            requestBuilder = requestBuilder.listener(config.listener);
        return requestBuilder;
    }

    /**
     * Builds a Bitmap request with DiskCacheStrategy.DATA, which keeps the original downloaded
     * data on disk rather than the transformed result. disallowHardware adds
     * disallowHardwareConfig so the decoded bitmap is not a hardware bitmap. An
     * IllegalArgumentException from Glide is logged and yields null, which buildRequestBuilder
     * turns into a skipped load.
     */
    protected static RequestBuilder<Bitmap> getBitmapBuilder(Context context, String url, boolean disallowHardware) {
        RequestBuilder<Bitmap> requestBuilder = null;
        try {
            RequestBuilder<Bitmap> requestBuilder1 = Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.DATA);
            requestBuilder = requestBuilder1;
            if (disallowHardware)
                requestBuilder = requestBuilder.apply(new RequestOptions().disallowHardwareConfig());
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.info("SecureRequestBuilders", "getBitmapBuilder Glide IllegalArgumentException");
        }
        return requestBuilder;
    }

    /**
     * Applies a circular crop and shows the account-header placeholder while the request is
     * pending.
     */
    private static RequestBuilder applyCircleCrop(RequestBuilder builder) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.gdp_placeholder_base_account_header);
        return builder.apply(requestOptions);
    }

    /**
     * Base options for view loads: the right-angle placeholder, or empty options when there is no
     * context (a null ImageView), in which case loadConfigured returns early anyway.
     */
    private static RequestOptions defaultOptions(Context context) {
        RequestOptions requestOptions = new RequestOptions();
        return (context == null) ? requestOptions : requestOptions
                .placeholder(R.drawable.gdp_placeholder_base_right_angle);
    }

    /**
     * Summarises a Glide failure as a count plus one class name per non-null root cause. The count
     * includes nulls, so an IOException and a null give "There were 2 causes:" followed by one
     * line naming java.io.IOException. A null exception or an empty cause list yields an empty
     * string.
     */
    public static String describeFailure(GlideException exception) {
        if (exception == null)
            return "";
        List rootCauses = exception.getRootCauses();
        if (rootCauses == null || rootCauses.isEmpty())
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("There were ");
        stringBuilder.append(rootCauses.size());
        stringBuilder.append(" causes:");
        Iterator iterator = rootCauses.iterator();
        while (iterator.hasNext()) {
            Throwable cause = (Throwable) iterator.next();
            if (cause != null) {
                stringBuilder.append('\n');
                stringBuilder.append(cause.getClass().getName());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Shows the account-header placeholder at once, then loads url as a circle-cropped bitmap. The
     * tag is set to url before the request so BitmapTarget can compare it on arrival; if the view
     * is reused for another URL meanwhile, the older bitmap is dropped. A null or empty url stops
     * after the placeholder, and imageView must not be null.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url) {
        imageView.setImageResource(R.drawable.gdp_placeholder_base_account_header);
        imageView.setTag(url);
        if (!TextUtils.isEmpty(url))
            try {
                RequestBuilder requestBuilder = Glide.with(context).asBitmap().load(url);
                requestBuilder = applyCircleCrop(requestBuilder);
                BitmapTarget bitmapTarget = new BitmapTarget(imageView, url);
                requestBuilder.into(bitmapTarget);
            } catch (IllegalArgumentException illegalArgumentException) {
                Logger.debug("ForumImageUtils", "circleImage Glide IllegalArgumentException");
            }
    }

    /**
     * Shared end point of loadGif and loadImage; Glide is bound to the view's own context, and a
     * null view or null builder leaves the view as it is.
     */
    private static void loadConfigured(ImageView imageView, RequestConfig config) {
        if (imageView == null)
            return;
        RequestBuilder requestBuilder = buildRequestBuilder(imageView.getContext(), config);
        if (requestBuilder == null)
            return;
        requestBuilder.into(imageView);
    }

    /**
     * Loads url as an animated GIF with the default placeholder. Setting listener to null removes
     * the default FailureLogListener, so GIF failures are not logged here.
     */
    public static void loadGif(ImageView imageView, String url) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.picType = PicType.PIC_TYPE_GIF;
        requestConfig.url = url;
        requestConfig.options = defaultOptions((imageView != null) ? imageView.getContext() : null);
        requestConfig.listener = null;
        loadConfigured(imageView, requestConfig);
    }

    /**
     * Loads url as a bitmap with the default placeholder and any given transformations. With an
     * empty tag, the default FailureLogListener logs errors and lets the target receive the
     * failure. With a non-empty tag, ImageLoadListener logs instead and reports the failure as
     * handled.
     */
    protected static void loadImage(ImageView imageView, String url, String tag, Transformation... transformations) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = url;
        requestConfig.transformations = transformations;
        requestConfig.options = defaultOptions((imageView != null) ? imageView.getContext() : null);
        if (!TextUtils.isEmpty(tag))
            requestConfig.listener = new ImageLoadListener(imageView, tag);
        loadConfigured(imageView, requestConfig);
    }

    /**
     * Runs the EGL query on first use and keeps a positive result; a zero or negative result is
     * not kept, so each later call queries again.
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize <= 0)
            maxTextureSize = queryMaxTextureSize();
        return maxTextureSize;
    }

    /**
     * Same as getBitmapBuilder but decodes into a GifDrawable; on failure it logs under the same
     * tag and message as the bitmap builder.
     */
    protected static RequestBuilder<GifDrawable> getGifBuilder(Context context, String url, boolean disallowHardware) {
        RequestBuilder<GifDrawable> requestBuilder = null;
        try {
            RequestBuilder<GifDrawable> requestBuilder1 = Glide.with(context).asGif().load(url).diskCacheStrategy(DiskCacheStrategy.DATA);
            requestBuilder = requestBuilder1;
            if (disallowHardware)
                requestBuilder = requestBuilder.apply(new RequestOptions().disallowHardwareConfig());
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.info("SecureRequestBuilders", "getBitmapBuilder Glide IllegalArgumentException");
        }
        return requestBuilder;
    }

    /**
     * The null binds to tag, so no transformations are applied and the default failure logger is
     * kept.
     */
    public static void loadPlain(ImageView imageView, String url) {
        loadImage(imageView, url, null);
    }

    /**
     * Matches only a trailing .gif or .GIF; "a.Gif", "a.gif?x=1", null and empty strings all give
     * false.
     */
    public static boolean isGifUrl(String url) {
        return (!TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF")));
    }

    private enum PicType {
        PIC_TYPE_GIF, PIC_TYPE_NORMAL;
    }

    /**
     * Glide target for loadCircleImage that sets the bitmap only if the view's tag still equals
     * the URL this target was created with.
     */
    private static class BitmapTarget extends SimpleTarget<Bitmap> {
        private ImageView targetView;

        private String expectedUrl;

        public BitmapTarget(ImageView targetView, String expectedUrl) {
            this.targetView = targetView;
            this.expectedUrl = expectedUrl;
        }

        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            if (this.targetView == null)
                return;
            Object tag = this.targetView.getTag();
            if (bitmap == null) {
                Logger.warn("ForumImageUtils", "loadBitmap is null");
            }
            // A null bitmap is only logged; if the tag still matches it is set anyway, which
            // clears the image. A mismatch means the view was rebound to another URL after this
            // request started.
            if (tag instanceof String && this.expectedUrl != null && this.expectedUrl.equals(tag)) {
                this.targetView.setImageBitmap(bitmap);
            }
        }
    }
    /**
     * Default listener of RequestConfig: logs the failure summary and model, and returns false
     * from both callbacks so Glide still passes results and failures on to the target.
     */
    private static class FailureLogListener implements RequestListener {
        @Override
        public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
            Logger.error("ForumImageUtils", "ImageRequest onException: " + ForumImageUtils.describeFailure(exception) + " , model : " + model);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Listener used when loadImage gets a tag; its constructor arguments are not stored.
     * onLoadFailed returns true, which tells Glide the failure is handled so the target's failure
     * callback is skipped.
     */
    private static class ImageLoadListener implements RequestListener {
        public ImageLoadListener(ImageView imageView, String tag) {
        }

        @Override
        public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
            String message;
            if (exception != null) {
                message = "ImageRequest onException: " + exception.toString() + " , model : " + model;
            } else {
                message = "ImageRequest onException! model : " + model;
            }
            Logger.info("ImageUtil", message);
            return true;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }
    /**
     * Per-request settings filled by the load methods and read only by buildRequestBuilder.
     */
    private static class RequestConfig {
        private String url;

        private boolean disallowHardware;

        /**
         * A width and height of -1 mean no size override; both must be positive for one to apply.
         */
        private int width = -1;

        private int height = -1;

        private RequestOptions options;

        private Transformation[] transformations;

        private ForumImageUtils.PicType picType = ForumImageUtils.PicType.PIC_TYPE_NORMAL;

        /**
         * Each config starts with its own FailureLogListener; callers replace it or set it to
         * null.
         */
        private RequestListener listener = new ForumImageUtils.FailureLogListener();

        private RequestConfig() {
        }
    }
}
