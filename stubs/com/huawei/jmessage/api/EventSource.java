/*
 * Stand-in for the jmessage library (com.huawei.jmessage.api): a named source of events, kept by
 * the EventSourceManager.
 */
package com.huawei.jmessage.api;

public interface EventSource {
}
