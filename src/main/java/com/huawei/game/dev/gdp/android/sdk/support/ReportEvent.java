/*
 * Declares an internal reporting event with four constructors. Each takes a task name, type and
 * state, optionally followed by a thread id, a message, or a message and a code.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * internal reporting event
 *
 */

public class ReportEvent {
        public ReportEvent(final String taskName, final int taskType, final int taskState){

        }
        public ReportEvent(final String taskName, final int taskType, final int taskState,long threadId){

        }
        public ReportEvent(final String taskName, final int taskType, final int taskState,String message){

        }
        public ReportEvent(final String taskName, final int taskType, final int taskState,String message,int code){

        }
}
