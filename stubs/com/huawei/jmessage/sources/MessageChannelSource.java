/*
 * Stand-in for the jmessage library (com.huawei.jmessage.sources): the "MessageChannel" source,
 * whose messages carry a method, arguments and a reply to the sender.
 */
package com.huawei.jmessage.sources;

public final class MessageChannelSource {
    private MessageChannelSource() {
    }

    public interface Payload {
        String getMethod();

        /** The argument under key as the given type, or null. */
        <T> T getArgument(String key, Class<T> type);

        /** Replies to the sender with the given results. */
        void onSuccess(Object... results);

        /** Tells the sender that the receiver does not handle this method. */
        void onNotImplemented();
    }
}
