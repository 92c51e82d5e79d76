/*
 * Runs caller work off the main thread as AsyncTasks on one static single-thread executor, so
 * tasks from any runner run one at a time in submission order. A BackgroundTask subclass supplies
 * doWork, which doInBackground runs. When it returns, AsyncTask calls onPostExecute on the main
 * thread, which calls onSuccess. cancel cancels with interruption, and onCancelled then runs
 * instead of onSuccess.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTaskRunner {

    public abstract static class BackgroundTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected final Void doInBackground(Void... params) {
            doWork();
            return null;
        }

        /**
         * called after {@link #doWork()} has finished
         */
        protected void onSuccess() {
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            onSuccess();
        }

        /**
         * do this when background task cancelled
         */
        @Override
        protected void onCancelled() {
        }

        @Override
        protected final void onCancelled(Void result) {
            super.onCancelled(result);
        }

        /**
         * do it in background thread
         */
        protected abstract void doWork();
    }

    /**
     * Static, so every runner instance feeds the same worker thread, and a slow doWork delays all
     * later tasks.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(BackgroundTask task) {
        if (task == null) {
            return;
        }
        // An AsyncTask can be executed only once, so each submission needs a new task object.
        task.executeOnExecutor(executor);
    }

    public void cancel(BackgroundTask task) {
        if (task == null) {
            return;
        }
        task.cancel(true);
    }
}
