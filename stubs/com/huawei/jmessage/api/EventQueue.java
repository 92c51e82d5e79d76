/*
 * Stand-in for the jmessage library (com.huawei.jmessage.api): an event queue. Subscribers listen
 * on a channel, optionally only to messages sent to one target (a card) or to intents with one
 * action (a String). Ids start at 1.
 */
package com.huawei.jmessage.api;

public interface EventQueue {
    int subscribe(String channel, EventCallback callback);

    int subscribe(String channel, Object target, EventCallback callback);

    void unsubscribe(int id);

    void publish(String channel, Object payload);

    void publish(String channel, Object payload, Object target);
}
