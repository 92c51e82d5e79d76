/*
 * Routes tasks to one of two thread pools: a serial pool that runs at most one thread over an
 * unbounded FIFO queue, and a concurrent pool of 8 threads whose waiting tasks sit in a priority
 * queue. submit wraps a task as a NORMAL-priority DispatchWorkItem and passes it to dispatch.
 * dispatch picks the pool by execution mode, numbers concurrent items from a shared counter, and
 * lets the item run itself on that pool. INSTANCE is one shared queue.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DispatchQueue {

    private ThreadPoolExecutor serialExecutor = null;

    private ThreadPoolExecutor concurrentExecutor = null;

    private AtomicInteger sequence;

    private final int CONCURRENT_THREAD_NUM = 8;

    private final float THREAD_TIMEOUT = 10;

    public static final DispatchQueue INSTANCE = new DispatchQueue("TaskExecutor");

    public DispatchQueue(String name) {
        // Core 0 and maximum 1 over an unbounded queue means serial tasks run one at a time in
        // arrival order; the thread is created on demand and exits after 10 idle seconds.
        serialExecutor = new ThreadPoolExecutor(0, 1, (int) THREAD_TIMEOUT, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Serial" + name));
        // A PriorityBlockingQueue hands waiting tasks out by their own comparison order rather
        // than arrival order once all 8 threads are busy.
        concurrentExecutor = new ThreadPoolExecutor(CONCURRENT_THREAD_NUM, CONCURRENT_THREAD_NUM,
                (int) THREAD_TIMEOUT, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new NamedThreadFactory("Concurrent" + name));
        // Without this the 8 core threads would never exit when idle.
        concurrentExecutor.allowCoreThreadTimeOut(true);
        sequence = new AtomicInteger();
    }

    public void submit(ExecutionMode taskExecutionMode, RunnableTask task) {
        DispatchWorkItem asyncSerialItem =
                new DispatchWorkItem(taskExecutionMode, Priority.NORMAL, task);
        dispatch(asyncSerialItem);
    }

    public void dispatch(DispatchWorkItem item) {
        if (item.getRunnable() == null) {
            Logger.error("DispatchQueue", "async item error:dispatchBlock is null");
            return;
        }
        ThreadPoolExecutor executor;
        if (item.getTaskInfo() == ExecutionMode.SERIAL) {
            executor = serialExecutor;
        } else {
            // incrementAndGet numbers concurrent items 1, 2, 3 and so on per queue instance;
            // serial items get no number.
            item.setSequence(sequence.incrementAndGet());
            executor = concurrentExecutor;
        }
        item.execute(executor);
    }
}
