/*
 * Stand-in for the jmessage library (com.huawei.jmessage.api): a message for the "MessageChannel"
 * source; the receiver sees it as MessageChannelSource.Payload and its reply reaches the success
 * function.
 */
package com.huawei.jmessage.api;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.jmessage.sources.MessageChannelSource;

public class MessageChannelPayload implements MessageChannelSource.Payload {
    private static final String TAG = "MessageChannelPayload";
    private final String method;
    private final FLMap args;
    private final Reply success;

    private MessageChannelPayload(Builder builder) {
        method = builder.method;
        args = builder.args;
        success = builder.success;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public <T> T getArgument(String key, Class<T> type) {
        Object value = args != null ? args.get(key) : null;
        return type.isInstance(value) ? type.cast(value) : null;
    }

    @Override
    public void onSuccess(Object... results) {
        if (success == null) {
            return;
        }
        try {
            success.onReply(results);
        } catch (RemoteException e) {
            Log.w(TAG, "reply to " + method + " failed", e);
        }
    }

    @Override
    public void onNotImplemented() {
        Log.w(TAG, "not implemented by the receiver: " + method);
    }

    public interface Reply {
        Object onReply(Object[] results) throws RemoteException;
    }

    public static class Builder {
        private final String method;
        private FLMap args;
        private Reply success;

        public Builder(String method) {
            this.method = method;
        }

        public Builder args(FLMap args) {
            this.args = args;
            return this;
        }

        public Builder success(Reply success) {
            this.success = success;
            return this;
        }

        public MessageChannelPayload build() {
            return new MessageChannelPayload(this);
        }
    }
}
