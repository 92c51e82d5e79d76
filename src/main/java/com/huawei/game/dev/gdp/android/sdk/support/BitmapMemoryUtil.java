/*
 * Estimates a bitmap's memory use and reports the device's largest OpenGL texture side. The
 * texture limit comes from building a throwaway EGL pbuffer surface and GLES 1 context, reading
 * GL_MAX_TEXTURE_SIZE, then tearing it all down, and it is cached in a static field.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class BitmapMemoryUtil {
    /**
     * Zero means not yet queried, so a query that returns zero is repeated on the next call.
     */
    private static int maxTextureSize;

    public static int getBitmapSize(Bitmap bitmap) {
        if (supportsByteCount()) {
            return bitmap.getByteCount();
        }
        // Before API 12 there is no getByteCount, so the size is row bytes times height, e.g. 400
        // row bytes × 50 rows = 20000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static int getMaxTextureSize() {
        if (maxTextureSize <= 0) {
            maxTextureSize = queryMaxTextureSize();
        }
        return maxTextureSize;
    }

    private static boolean supportsByteCount() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    private static int queryMaxTextureSize() {
        EGL10 egl = (EGL10)EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] attributes = new int[] {
            EGL10.EGL_WIDTH, 64,
            EGL10.EGL_HEIGHT, 64,
            EGL10.EGL_NONE
        };

        // Asks for an RGB config that supports pbuffer surfaces, and only the first match is used.
        int[] configAttr = {
            EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
            EGL10.EGL_LEVEL, 0,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttr, configs, 1, numConfig);
        EGLConfig config = configs[0];

        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, attributes);
        int[] contextAttrs = new int[] {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
            EGL10.EGL_NONE
        };

        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
        // glGetIntegerv reads from the context that is current on this thread, so the context must
        // be bound first.
        egl.eglMakeCurrent(display, surface, surface, context);


        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Unbinds before destroying the surface and context, then terminates the display.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return maxSize[0];
    }
}
