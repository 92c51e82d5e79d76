/*
 * Stand-in for the outside card-engine library (flexible layout): the state of the load attached to
 * a row (the list footer), which a card can repeat.
 */
package com.huawei.flexiblelayout.services.task;

public interface TaskHandler {
    boolean isCompleted();

    boolean isSuccessful();

    Exception getException();

    void repeat();
}
