/*
 * Each call posts to a new main-looper Handler, so it can be called from any thread and the toast
 * shows later rather than within the call; showToast makes the same call.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts with the app context, posted to the main thread.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String text) {
        new Handler(Looper.getMainLooper()).post(
            () -> Toast.makeText(AppContextHolder.getInstance().getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String text) {
        show(text);
    }
}
