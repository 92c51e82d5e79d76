/*
 * Immutable bundle of a name for logging, the work and its callback; TaskDispatcher reads the
 * package-private fields directly.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.open.SimpleCallback;

import java.util.concurrent.Callable;

/**
 * A named piece of work for the TaskDispatcher and what to do with its result.
 */
public class Job<T> {
    final String name;
    final Callable<T> task;
    final SimpleCallback<T> callback;

    public Job(String name, Callable<T> task, SimpleCallback<T> callback) {
        this.name = name;
        this.task = task;
        this.callback = callback;
    }
}
