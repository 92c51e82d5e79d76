/*
 * Publishes page load states (loading, no data, no network, success, and failure with two codes)
 * as payloads on the "MessageChannel" topic of an EventQueue from the jmessage component,
 * addressed to a given target. Each payload carries a success hook that passes replies to
 * onReceive. onReceive calls Callback.onLoadRetry when the first reply element is the retry action
 * string. Calls with a null target are logged and dropped, and nothing is published while the
 * queue is null.
 */
package com.huawei.page.event;

import android.os.RemoteException;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventQueue;
import com.huawei.jmessage.api.MessageChannelPayload;

public class HelperEvents {
    private static final String TAG = "HelperEvents";
    private EventQueue eventQueue;
    private Callback callback;

    public HelperEvents(Callback callback) {
        this.callback = callback;
        // The queue is resolved once here and reused by every publish, which checks it for null
        // before use.
        eventQueue = ComponentRepository.getRepository()
                .lookup("jmessage")
                .create(EventQueue.class, "mq");
    }

    public void failed(Object target, int errorCode, int responseCode) {
        if (target == null) {
            Log.w(TAG, "failed, target == null");
            return;
        }
        // Only failed sends arguments, the two codes under the Send.Param keys; the other actions
        // send an empty JSON map.
        FLMap map = Jsons.newJson();
        map.put(Send.Param.ERROR_CODE, errorCode);
        map.put(Send.Param.RESPONSE_CODE, responseCode);
        publish(target, buildPayload(Send.Action.FAILED, map));
    }

    public void loading(Object target) {
        if (target == null) {
            Log.w(TAG, "loading, target == null");
            return;
        }
        publish(target, buildPayload(Send.Action.LOADING, Jsons.newJson()));
    }

    public void noData(Object target) {
        if (target == null) {
            Log.w(TAG, "noData, target == null");
            return;
        }
        publish(target, buildPayload(Send.Action.NODATA, Jsons.newJson()));
    }

    public void noNetwork(Object target) {
        if (target == null) {
            Log.w(TAG, "noNetwork, target == null");
            return;
        }
        publish(target, buildPayload(Send.Action.NONETWORK, Jsons.newJson()));
    }

    public void success(Object target) {
        if (target == null) {
            Log.w(TAG, "success, target == null");
            return;
        }
        publish(target, buildPayload(Send.Action.SUCCESS, Jsons.newJson()));
    }

    /**
     * Every payload registers onReceive as its success handler, so a reply to any of these actions
     * can trigger a retry.
     */
    private MessageChannelPayload buildPayload(String action, FLMap map) {
        return new MessageChannelPayload.Builder(action)
                .args(map)
                .success(os -> onReceive(os))
                .build();
    }

    private void publish(Object target, MessageChannelPayload payload) {
        if (target == null || eventQueue == null) {
            return;
        }
        eventQueue.publish("MessageChannel", payload, target);
    }

    /**
     * Replies that are null, empty, start with a non-string element, or name an action other than
     * RETRY are ignored; the result is null in every case.
     */
    private Object onReceive(Object[] os) throws RemoteException {
        if (os != null && os.length > 0) {
            if (os[0] instanceof String) {
                String action = (String) os[0];
                if (Receive.Action.RETRY.equals(action)) {
                    this.callback.onLoadRetry();
                }
            }
        }
        return null;
    }

    public interface Callback {
        void onLoadRetry();
    }

    /**
     * Action strings this class recognises in replies.
     */
    public interface Receive {
        interface Action {
            String RETRY = "notify.flpage.retry.action";
        }
    }

    /**
     * Action names and argument keys this class publishes.
     */
    public interface Send {
        interface Action {
            String LOADING = "flpage.loading.action";
            String NODATA = "flpage.nodata.action";
            String SUCCESS = "flpage.succ.action";
            String FAILED = "flpage.failed.action";
            String NONETWORK = "flpage.nonetwork.action";
        }

        interface Param {
            String ERROR_CODE = "error.code.key";
            String RESPONSE_CODE = "response.code.key";
        }
    }
}
