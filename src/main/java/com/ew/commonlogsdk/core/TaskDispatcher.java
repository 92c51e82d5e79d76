/*
 * One shared single-thread executor: jobs run strictly in the order enqueue was called, so a slow
 * job holds back all later ones. A job that throws is logged under its name and its callback still
 * runs with null, so a callback cannot tell a failure from a job that returned null.
 */
package com.ew.commonlogsdk.core;

import android.util.Log;

import com.ew.commonlogsdk.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs one after another on a worker thread, then hands each result (null when the job
 * failed) to its callback on that thread.
 */
public final class TaskDispatcher {
    private static final String TAG = LogUtils.addTagPrefix("Dispatcher");
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public <T> void enqueue(final Job<T> job) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = job.task.call();
                } catch (Exception e) {
                    Log.w(TAG, job.name + " failed", e);
                }
                // Runs outside the try, so an exception thrown by the callback is not caught here.
                job.callback.callback(result);
            }
        });
    }
}
