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

/**
 * Glide loading helpers for forum images, plus a cached lookup of the GPU maximum texture size.
 */
public class ForumImageUtils {
    private static int maxTextureSize = 0;

    static {
        new HashMap<>();
    }

    /**
     * Creates a throwaway 64x64 pbuffer EGL context just to read a GL integer, then releases the
     * surface, the context and the display.
     */
    public static int queryMaxTextureSize() {
        EGL10 eGL10 = (EGL10) EGLContext.getEGL();
        EGLDisplay eGLDisplay = eGL10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        eGL10.eglInitialize(eGLDisplay, new int[2]);
        int[] arrayOfInt = new int[7];
        arrayOfInt[0] = 12351;
        arrayOfInt[1] = 12430;
        arrayOfInt[2] = 12329;
        arrayOfInt[4] = 12339;
        arrayOfInt[5] = 1;
        arrayOfInt[6] = 12344;
        EGLConfig[] arrayOfEGLConfig = new EGLConfig[1];
        eGL10.eglChooseConfig(eGLDisplay, arrayOfInt, arrayOfEGLConfig, 1, new int[1]);
        EGLConfig eGLConfig = arrayOfEGLConfig[0];
        EGLSurface eGLSurface = eGL10.eglCreatePbufferSurface(eGLDisplay, eGLConfig, new int[]{12375, 64,
                12374, 64, 12344});
        int[] arrayOfInt2 = new int[3];
        arrayOfInt2[0] = 12440;
        arrayOfInt2[1] = 1;
        arrayOfInt2[2] = 12344;
        EGLContext eGLContext = eGL10.eglCreateContext(eGLDisplay, eGLConfig, EGL10.EGL_NO_CONTEXT, arrayOfInt2);
        eGL10.eglMakeCurrent(eGLDisplay, eGLSurface, eGLSurface, eGLContext);
        int[] arrayOfInt1 = new int[1];
        GLES10.glGetIntegerv(3379, arrayOfInt1, 0);
        // The context is released before it is destroyed; skipping this would leave it current on
        // this thread.
        eGL10.eglMakeCurrent(eGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        eGL10.eglDestroySurface(eGLDisplay, eGLSurface);
        eGL10.eglDestroyContext(eGLDisplay, eGLContext);
        eGL10.eglTerminate(eGLDisplay);
        return arrayOfInt1[0];
    }

    /**
     * Picks a format from the file name by substring; names with none of these extensions fall
     * back to JPEG.
     */
    private static Bitmap.CompressFormat formatFor(String paramString) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (paramString.contains(".jpg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (paramString.contains(".png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (paramString.contains(".webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }
        return compressFormat;
    }

    /**
     * Re-encodes at quality 50 and decodes the result; on any failure, or a null name, the input
     * bitmap is returned unchanged.
     */
    public static Bitmap compressBitmap(Bitmap paramBitmap, String paramString) {
        if (paramString == null)
            return paramBitmap;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap.CompressFormat compressFormat = formatFor(paramString);
        Bitmap compressedBitmap = null;
        try {
            paramBitmap.compress(compressFormat, 50, byteArrayOutputStream);
            byte[] arrayOfByte = (byte[]) byteArrayOutputStream.toByteArray().clone();
            compressedBitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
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
        return paramBitmap;
    }

    /**
     * Builds a Glide request from the config; returns null when there is no config or URL, or when
     * Glide rejects the context.
     */
    private static RequestBuilder buildRequestBuilder(Context paramContext, RequestConfig paramRequestConfig) {
        if (paramRequestConfig == null || paramRequestConfig.url == null)
            return null;
        RequestBuilder requestBuilder = (paramRequestConfig.picType == PicType.PIC_TYPE_GIF) ? getGifBuilder(paramContext, paramRequestConfig.url, paramRequestConfig.disallowHardware) : getBitmapBuilder(paramContext, paramRequestConfig.url, paramRequestConfig.disallowHardware);
        if (requestBuilder == null) {
            Logger.info("ForumImageUtils", "asynLoadImage builder is null.");
            return null;
        }
        if (paramRequestConfig.options != null)
            requestBuilder.apply(paramRequestConfig.options);
        // The size override applies only when both width and height are positive; the default -1
        // keeps the source size.
        if (paramRequestConfig.width > 0 && paramRequestConfig.height > 0) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(paramRequestConfig.width, paramRequestConfig.height);
            requestBuilder.apply(requestOptions);
        }
        if (paramRequestConfig.transformations != null) {
            // Each transformation is applied in order, so a later one may replace an earlier one's
            // options; null entries are skipped.
            for (Transformation transformation : paramRequestConfig.transformations) {
                if (transformation != null)
                    requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(transformation));
            }
        }
        if (paramRequestConfig.listener != null)
            requestBuilder = requestBuilder.listener(paramRequestConfig.listener);
        return requestBuilder;
    }

    /**
     * DATA caching stores the original download rather than resized copies; Glide throws
     * IllegalArgumentException for a context it cannot use, and null is returned instead.
     */
    protected static RequestBuilder<Bitmap> getBitmapBuilder(Context paramContext, String paramString, boolean paramBoolean) {
        RequestBuilder<Bitmap> requestBuilder = null;
        try {
            RequestBuilder<Bitmap> requestBuilder1 = Glide.with(paramContext).asBitmap().load(paramString).diskCacheStrategy(DiskCacheStrategy.DATA);
            requestBuilder = requestBuilder1;
            if (paramBoolean)
                requestBuilder = requestBuilder.apply(new RequestOptions().disallowHardwareConfig());
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.info("SecureRequestBuilders", "getBitmapBuilder Glide IllegalArgumentException");
        }
        return requestBuilder;
    }

    private static RequestBuilder applyCircleCrop(RequestBuilder paramRequestBuilder) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.gdp_placeholder_base_account_header);
        return paramRequestBuilder.apply(requestOptions);
    }

    private static RequestOptions defaultOptions(Context paramContext) {
        RequestOptions requestOptions = new RequestOptions();
        return (paramContext == null) ? requestOptions : requestOptions
                .placeholder(R.drawable.gdp_placeholder_base_right_angle);
    }

    public static String describeFailure(GlideException paramGlideException) {
        if (paramGlideException == null)
            return "";
        List list = paramGlideException.getRootCauses();
        if (list == null || list.isEmpty())
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("There were ");
        stringBuilder.append(list.size());
        stringBuilder.append(" causes:");
        Iterator iterator = list.iterator();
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
     * The URL is stored as the view tag so a late result meant for a recycled view can be spotted
     * and dropped.
     */
    public static void loadCircleImage(Context paramContext, ImageView paramImageView, String paramString) {
        paramImageView.setImageResource(R.drawable.gdp_placeholder_base_account_header);
        paramImageView.setTag(paramString);
        if (!TextUtils.isEmpty(paramString))
            try {
                RequestBuilder requestBuilder = Glide.with(paramContext).asBitmap().load(paramString);
                requestBuilder = applyCircleCrop(requestBuilder);
                BitmapTarget bitmapTarget = new BitmapTarget(paramImageView, paramString);
                requestBuilder.into(bitmapTarget);
            } catch (IllegalArgumentException illegalArgumentException) {
                Logger.debug("ForumImageUtils", "circleImage Glide IllegalArgumentException");
            }
    }

    private static void loadConfigured(ImageView paramImageView, RequestConfig paramRequestConfig) {
        if (paramImageView == null)
            return;
        RequestBuilder requestBuilder = buildRequestBuilder(paramImageView.getContext(), paramRequestConfig);
        if (requestBuilder == null)
            return;
        requestBuilder.into(paramImageView);
    }

    public static void loadGif(ImageView paramImageView, String paramString) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.picType = PicType.PIC_TYPE_GIF;
        requestConfig.url = paramString;
        requestConfig.options = defaultOptions((paramImageView != null) ? paramImageView.getContext() : null);
        requestConfig.listener = null;
        loadConfigured(paramImageView, requestConfig);
    }

    protected static void loadImage(ImageView paramImageView, String paramString1, String paramString2, Transformation... paramVarArgs) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = paramString1;
        requestConfig.transformations = paramVarArgs;
        requestConfig.options = defaultOptions((paramImageView != null) ? paramImageView.getContext() : null);
        // A custom listener is set only for a non-empty tag; otherwise the config keeps its
        // default listener, which logs failures.
        if (!TextUtils.isEmpty(paramString2))
            requestConfig.listener = new ImageLoadListener(paramImageView, paramString2);
        loadConfigured(paramImageView, requestConfig);
    }

    /**
     * Queried lazily and cached; a result of 0 is not cached, so the query runs again on the next
     * call.
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize <= 0)
            maxTextureSize = queryMaxTextureSize();
        return maxTextureSize;
    }

    protected static RequestBuilder<GifDrawable> getGifBuilder(Context paramContext, String paramString, boolean paramBoolean) {
        RequestBuilder<GifDrawable> requestBuilder = null;
        try {
            RequestBuilder<GifDrawable> requestBuilder1 = Glide.with(paramContext).asGif().load(paramString).diskCacheStrategy(DiskCacheStrategy.DATA);
            requestBuilder = requestBuilder1;
            if (paramBoolean)
                requestBuilder = requestBuilder.apply(new RequestOptions().disallowHardwareConfig());
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.info("SecureRequestBuilders", "getBitmapBuilder Glide IllegalArgumentException");
        }
        return requestBuilder;
    }

    public static void loadPlain(ImageView paramImageView, String paramString) {
        loadImage(paramImageView, paramString, null);
    }

    /**
     * Detects GIFs by a lower- or upper-case suffix only, so URLs with query strings are not
     * matched.
     */
    public static boolean isGifUrl(String paramString) {
        return (!TextUtils.isEmpty(paramString) && (paramString.endsWith(".gif") || paramString.endsWith(".GIF")));
    }

    private enum PicType {
        PIC_TYPE_GIF, PIC_TYPE_NORMAL;
    }

    private static class BitmapTarget extends SimpleTarget<Bitmap> {
        private ImageView targetView;

        private String expectedUrl;

        public BitmapTarget(ImageView param1ImageView, String param1String) {
            this.targetView = param1ImageView;
            this.expectedUrl = param1String;
        }

        /**
         * Sets the bitmap only if the view tag still equals the URL this request was started for.
         */
        public void onResourceReady(Bitmap param1Bitmap, Transition<? super Bitmap> param1Transition) {
            if (this.targetView == null)
                return;
            Object object = this.targetView.getTag();
            if (param1Bitmap == null) {
                Logger.warn("ForumImageUtils", "loadBitmap is null");
            }
            if (object instanceof String && this.expectedUrl != null && this.expectedUrl.equals(object)) {
                this.targetView.setImageBitmap(param1Bitmap);
            }
        }
    }
    private static class FailureLogListener implements RequestListener {
        @Override
        public boolean onLoadFailed(GlideException param1GlideException, Object param1Object, Target param1Target, boolean param1Boolean) {
            Logger.error("ForumImageUtils", "ImageRequest onException: " + ForumImageUtils.describeFailure(param1GlideException) + " , model : " + param1Object);
            // Returning false lets Glide go on with its own error handling, such as showing the
            // error placeholder.
            return false;
        }

        @Override
        public boolean onResourceReady(Object param1Object1, Object param1Object2, Target param1Target, DataSource param1DataSource, boolean param1Boolean) {
            return false;
        }
    }

    private static class ImageLoadListener implements RequestListener {
        public ImageLoadListener(ImageView param1ImageView, String param1String) {
        }

        @Override
        public boolean onLoadFailed(GlideException param1GlideException, Object param1Object, Target param1Target, boolean param1Boolean) {
            String str;
            if (param1GlideException != null) {
                str = "ImageRequest onException: " + param1GlideException.toString() + " , model : " + param1Object;
            } else {
                str = "ImageRequest onException! model : " + param1Object;
            }
            Logger.info("ImageUtil", str);
            // Returning true tells Glide the failure is handled, so the target's own failure
            // handling is skipped.
            return true;
        }

        @Override
        public boolean onResourceReady(Object param1Object1, Object param1Object2, Target param1Target, DataSource param1DataSource, boolean param1Boolean) {
            return false;
        }
    }
    private static class RequestConfig {
        private String url;

        private boolean disallowHardware;

        private int width = -1;

        private int height = -1;

        private RequestOptions options;

        private Transformation[] transformations;

        private ForumImageUtils.PicType picType = ForumImageUtils.PicType.PIC_TYPE_NORMAL;

        /**
         * By default every request logs its root causes on failure.
         */
        private RequestListener listener = new ForumImageUtils.FailureLogListener();

        private RequestConfig() {
        }
    }
}
