/*
 * run blocks on Glide's future until the file is in the disk cache, so it must run off the main
 * thread. The image view argument is not kept. Every path ends in exactly one onLoaded call, with
 * false and null on failure.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.image.ForumPostImageView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.image.ImageLoadCallback;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Downloads an image to a file (through Glide's disk cache) for a large image view; the callback
 * is told on the worker thread.
 */
public class ImageDownloadTask implements RunnableTask {
    private final Context context;

    private final String url;

    private final ImageLoadCallback callback;

    public ImageDownloadTask(Context context, ForumPostImageView imageView, String url, ImageLoadCallback callback) {
        // The application context keeps the task from holding on to an activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            callback.onLoaded(file != null, file);
        } catch (ExecutionException e) {
            Logger.warn("ImageDownloadTask", "download failed: " + url);
            callback.onLoaded(false, null);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get cleared, so the thread's owner can still see
            // it.
            Thread.currentThread().interrupt();
            callback.onLoaded(false, null);
        }
    }
}
