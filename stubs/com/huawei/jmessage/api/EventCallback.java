/*
 * Stand-in for the jmessage library (com.huawei.jmessage.api): receives what is published on a
 * subscribed channel.
 */
package com.huawei.jmessage.api;

import android.os.RemoteException;

public interface EventCallback {
    void onEvent(Message message) throws RemoteException;

    class Message {
        public Object payload;

        public Message(Object payload) {
            this.payload = payload;
        }

        /** The payload as the given type, or null if it is not one. */
        public <T> T getPayload(Class<T> type) throws RemoteException {
            return type.isInstance(payload) ? type.cast(payload) : null;
        }
    }
}
