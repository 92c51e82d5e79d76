/*
 * Per-thread scheduler that calls registered FrameTask callbacks once per frame. It uses
 * Choreographer frame callbacks from API 16 and a Handler posting about every 10 ms before that.
 * addTask starts the loop when the list is empty and can hold back a task's first call; each tick,
 * through FrameTicker, calls every due task and reschedules only while tasks remain. removeTask
 * nulls the slot instead of removing it, so removals during a pass keep indexes stable, and
 * compactTasks drops the nulls afterwards. State is unsynchronized and belongs to the thread that
 * called getInstance.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.HashMap;

class FrameTaskScheduler {
    /**
     * Holds one scheduler per thread; getInstance creates it lazily.
     */
    public static final ThreadLocal<FrameTaskScheduler> current = new ThreadLocal<>();

    /**
     * Maps a task to the absolute uptime in ms before which it must not run; tasks with no entry
     * run every frame.
     */
    private final HashMap<FrameTask, Long> delays = new HashMap<>();

    private final ArrayList<FrameTask> tasks = new ArrayList<>();

    private final FrameTicker runner = new FrameTicker();

    private long frameTime = 0L;

    private boolean needsCompact = false;

    private FrameDispatcher dispatcher;

    private void compactTasks() {
        if (!this.needsCompact)
            return;
        for (int i = this.tasks.size() - 1; i >= 0; i--) {
            if (this.tasks.get(i) == null)
                this.tasks.remove(i);
        }
        this.needsCompact = false;
    }

    /**
     * The size is re-read on each step, so a task added during a frame is appended and called in
     * the same pass.
     */
    private void dispatchFrame(long frameTime) {
        long cTime = SystemClock.uptimeMillis();
        for (int i = 0; i < this.tasks.size(); i++) {
            FrameTask task = this.tasks.get(i);
            if (task == null)
                continue;
            if (isDue(task, cTime))
                task.onFrame(frameTime);
        }
        compactTasks();
    }

    public static FrameTaskScheduler getInstance() {
        if (current.get() == null)
            current.set(new FrameTaskScheduler());
        return current.get();
    }

    private boolean isDue(FrameTask theTask, long currentTime) {
        if (this.delays.get(theTask) == null)
            return true;
        // A passed entry is removed, so the delay only gates the first call. With a 100 ms delay
        // added at uptime 5000, the entry is 5100: not due at 5100, due at 5101.
        if (this.delays.get(theTask) < currentTime) {
            this.delays.remove(theTask);
            return true;
        }
        return false;
    }

    private FrameDispatcher getDispatcher() {
        if (this.dispatcher == null)
            if (Build.VERSION.SDK_INT >= 16) {
                this.dispatcher = new ChoreographerDispatcher(this.runner);
            } else {
                this.dispatcher = new HandlerDispatcher(this.runner);
            }
        return this.dispatcher;
    }

    public void removeTask(FrameTask task) {
        this.delays.remove(task);
        int index = this.tasks.indexOf(task);
        if (index >= 0) {
            this.tasks.set(index, null);
            this.needsCompact = true;
        }
    }

    public void addTask(FrameTask task, long delayMs) {
        // Scheduling only when the list is empty avoids posting a second callback while the loop
        // is already running.
        if (this.tasks.size() == 0)
            getDispatcher().scheduleNext();
        if (!this.tasks.contains(task))
            this.tasks.add(task);
        // A zero or negative delay adds no entry, but an earlier delay for the same task stays in
        // the map.
        if (delayMs > 0L)
            this.delays.put(task, Long.valueOf(SystemClock.uptimeMillis() + delayMs));
    }

    class FrameTicker {
        void tick() {
            FrameTaskScheduler.this.frameTime = SystemClock.uptimeMillis();
            FrameTaskScheduler.this.dispatchFrame(FrameTaskScheduler.this.frameTime);
            // The loop stops once compaction leaves the list empty, and the next addTask restarts
            // it.
            if (FrameTaskScheduler.this.tasks.size() > 0)
                FrameTaskScheduler.this.getDispatcher().scheduleNext();
        }
    }

    abstract static class FrameDispatcher {
        final FrameTaskScheduler.FrameTicker runner;

        FrameDispatcher(FrameTaskScheduler.FrameTicker runner) {
            this.runner = runner;
        }

        abstract void scheduleNext();
    }

    private static class HandlerDispatcher extends FrameDispatcher {
        HandlerDispatcher(FrameTaskScheduler.FrameTicker runner) {
            super(runner);
        }

        private Handler handler = new Handler(Looper.myLooper());

        private long lastRunTime = -1L;

        private Runnable frameRunnable = new Runnable() {
            public void run() {
                FrameTaskScheduler.HandlerDispatcher.this.lastRunTime = SystemClock.uptimeMillis();
                FrameTaskScheduler.HandlerDispatcher.this.runner.tick();
            }
        };

        void scheduleNext() {
            // Waits the rest of a 10 ms period since the last run, never negative. A run 4 ms ago
            // gives 6 ms, and the starting value of -1 gives 0.
            long dur = Math.max(10L - (SystemClock.uptimeMillis() - this.lastRunTime), 0L);
            this.handler.postDelayed(this.frameRunnable, dur);
        }
    }

    interface FrameTask {
        boolean onFrame(long frameTime);
    }

    private static class ChoreographerDispatcher extends FrameDispatcher {
        ChoreographerDispatcher(FrameTaskScheduler.FrameTicker runner) {
            super(runner);
        }

        /**
         * Choreographer.getInstance binds to the calling thread's looper, so this dispatcher must
         * be created on a looper thread.
         */
        private Choreographer choreographer = Choreographer.getInstance();

        private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            public void doFrame(long frameTimeNanos) {
                FrameTaskScheduler.ChoreographerDispatcher.this.runner.tick();
            }
        };

        void scheduleNext() {
            this.choreographer.postFrameCallback(this.frameCallback);
        }
    }
}
