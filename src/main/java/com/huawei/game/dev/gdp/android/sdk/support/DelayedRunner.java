/*
 * Runs a listener on the main thread two seconds after scheduleDelayed is called. A
 * java.util.Timer fires a TimerTask on its own background thread, and the task posts to a Handler
 * on the main looper before calling the current callback. Each scheduling cancels the previous
 * timer and task first, so only the latest call fires.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 延迟任务操作对象实体。
 */
public class DelayedRunner {
    private TimerTask timerTask;
    private Timer timer;
    private OnDelayFinishedListener callback;

    /**
     * 延迟结束监听
     */
    public interface OnDelayFinishedListener {
        /**
         * 延迟结束时在主线程回调
         */
        void onFinished();
    }

    /**
     * 取消操作及延迟任务。
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void setCallback(OnDelayFinishedListener callback) {
        this.callback = callback;
    }

    /**
     * 准备延迟任务。
     */
    public void prepareTimer() {
        // Cancelling nulls both fields, so the null checks below always build a fresh task and
        // timer; a cancelled Timer or TimerTask cannot be scheduled again.
        cancelTimer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                public void run() {
                    // The callback field is read when the posted call runs, so a callback swapped
                    // through setCallback after scheduling is the one that gets invoked.
                    new Handler(Looper.getMainLooper()).post(this::invokeCallback);
                }

                private void invokeCallback() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
    }

    /**
     * 提交延迟任务。
     */
    public void scheduleDelayed() {
        prepareTimer();
        if (timer != null) {
            timer.schedule(timerTask, 2000);
        }
    }

}
