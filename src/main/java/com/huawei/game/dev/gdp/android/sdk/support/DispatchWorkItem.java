/*
 * Wraps a RunnableTask with a priority, a sequence number and an ExecutionMode, so that work items
 * can be ordered and handed to a ThreadPoolExecutor once. compareTo sorts by descending priority
 * value and then by ascending sequence. execute moves the state from PENDING to RUNNING before
 * submitting the item, and run marks it FINISHED after the task returns. Any later execute call is
 * logged and ignored.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DispatchWorkItem implements Runnable,
        Comparable<DispatchWorkItem> {


    /**
     * The work performed by run(), also exposed through getRunnable.
     */
    private RunnableTask runnable;

    /**
     * cancel identifier
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Status Information
     */
    private volatile Status state = Status.PENDING;

    private ExecutionMode taskInfo = null;

    /**
     * Task priority definition
     */
    private Priority priority = Priority.NORMAL;

    /**
     * sequence
     */
    private int sequence;

    /**
     * The sequence is not set here, so it stays 0 until setSequence is called, and all unsequenced
     * items of equal priority compare as equal.
     */
    public DispatchWorkItem(ExecutionMode taskInfo, final Priority priority,
                            RunnableTask task) {
        this.taskInfo = taskInfo;
        this.priority = priority;
        this.runnable = task;
    }


    private void onCancelled() {

    }

    /**
     * task information comparator
     */
    @Override
    public final int compareTo(DispatchWorkItem another) {
        // Higher priority values sort first: with values 2 and 1, lm > rhsm gives -1, so this item
        // precedes the other.
        final int lm = this.priority.getValue();
        final int rhsm = another.priority.getValue();
        if (lm > rhsm) {
            return -1;
        } else if (lm < rhsm) {
            return 1;
        } else {
            // equal priority: determine the order based on the sequence
            int lhsn = this.sequence;
            // At equal priority the lower sequence comes first: sequences 3 and 5 give -1.
            int rhsn = another.sequence;
            if (lhsn < rhsn) {
                return -1;
            } else if (lhsn > rhsn) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    protected RunnableTask getRunnable(){
        return this.runnable;
    }

    protected void setSequence(final int seq) {
        this.sequence = seq;
    }

    /**
     * Only a PENDING item is submitted. RUNNING and FINISHED items are logged and skipped, so each
     * item reaches the executor at most once.
     */
    protected final void execute(final ThreadPoolExecutor executor) {
        if (state != Status.PENDING) {
            switch (state) {
                case RUNNING:
                    Logger.d("DispatchWorkItem",
                            "Cannot execute task: the task is already running.");
                    return;
                case FINISHED:
                    Logger.d("DispatchWorkItem",
                            "Cannot execute task: the task has already been executed "
                                    + "(a task can be executed only once)");
                    return;
                default:
                    return;
            }
        }

        // Set before submitting so that a repeated execute call fails the PENDING check instead of
        // queuing the item a second time.
        state = Status.RUNNING;

        // hand the task over to the executor
        executor.execute(this);

    }

    protected ExecutionMode getTaskInfo() {
        return taskInfo;
    }


    public boolean isCancelled() {
        return cancelled.get();
    }


    /**
     * Equality stays identity-based, so two items that compareTo reports as 0 are still unequal
     * here.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }


    /**
     * Perform the main process, run by the executor
     *
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        // Runs on the executor's thread. If the task throws, the state below is never reached and
        // stays RUNNING.
        runnable.run();
        state = Status.FINISHED;
        // The cancelled flag is read only after the task has run, so it does not stop the task
        // from running.
        if (isCancelled()) {
            onCancelled();
        }
    }

    public enum Status {
        /**
         * Task has not started yet
         */
        PENDING,
        /**
         * Task is running
         */
        RUNNING,
        /**
         * The task has finished
         */
        FINISHED,
    }
}
