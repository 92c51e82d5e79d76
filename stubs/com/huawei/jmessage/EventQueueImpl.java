/*
 * Stand-in for the jmessage library: the event queue behind EventQueue. Callbacks run on the main
 * thread: at once when published there, else posted to it.
 */
package com.huawei.jmessage;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.jmessage.api.EventCallback;
import com.huawei.jmessage.api.EventQueue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventQueueImpl implements EventQueue {
    private static final String TAG = "EventQueue";
    private final Map<Integer, Subscription> subscriptions = new LinkedHashMap<>();
    private int lastId;

    @Override
    public int subscribe(String channel, EventCallback callback) {
        return subscribe(channel, null, callback);
    }

    @Override
    public synchronized int subscribe(String channel, Object target, EventCallback callback) {
        subscriptions.put(++lastId, new Subscription(channel, target, callback));
        return lastId;
    }

    @Override
    public synchronized void unsubscribe(int id) {
        subscriptions.remove(id);
    }

    @Override
    public void publish(String channel, Object payload) {
        publish(channel, payload, null);
    }

    @Override
    public void publish(String channel, Object payload, Object target) {
        List<EventCallback> receivers = new ArrayList<>();
        synchronized (this) {
            for (Subscription subscription : subscriptions.values()) {
                if (subscription.accepts(channel, payload, target)) {
                    receivers.add(subscription.callback);
                }
            }
        }
        Runnable delivery = () -> {
            for (EventCallback receiver : receivers) {
                try {
                    receiver.onEvent(new EventCallback.Message(payload));
                } catch (RemoteException e) {
                    Log.w(TAG, "receiver on " + channel + " failed", e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    private static final class Subscription {
        private final String channel;
        private final Object target;
        private final EventCallback callback;

        Subscription(String channel, Object target, EventCallback callback) {
            this.channel = channel;
            this.target = target;
            this.callback = callback;
        }

        /**
         * No target takes all; a target object takes what is sent to it; a String takes intents
         * with that action.
         */
        boolean accepts(String sentChannel, Object payload, Object sentTarget) {
            if (!channel.equals(sentChannel)) {
                return false;
            }
            return target == null || target == sentTarget
                || payload instanceof Intent && target.equals(((Intent) payload).getAction());
        }
    }
}
