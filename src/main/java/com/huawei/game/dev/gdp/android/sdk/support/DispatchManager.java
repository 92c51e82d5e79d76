package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes a DispatchBean to the dispatcher of its type: "tid" to the post page, a web address to
 * the browser, anything else to the game's page in the game box.
 */
public final class DispatchManager {
    /**
     * Registry of dispatchers keyed by type, filled only by the static block below, which adds
     * "tid".
     */
    private static final Map<String, Dispatcher> DISPATCHERS = new ConcurrentHashMap<>();

    static {
        DISPATCHERS.put("tid", new GamePostDetailDispatcher());
    }

    private DispatchManager() {
    }

    public static void dispatch(Context context, DispatchBean bean) {
        String detailId = bean.getDetailId();
        if (detailId != null && (detailId.startsWith("http://") || detailId.startsWith("https://"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailId));
            // NEW_TASK allows starting the browser from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A start failure, such as no app that handles the address, is logged and dropped,
                // and the bean goes to no dispatcher.
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error("DispatchManager", "open url failed: " + e);
            }
            return;
        }
        // An unregistered type gets a newly created GameCenterDetailDispatcher on every call.
        Dispatcher dispatcher = DISPATCHERS.get(bean.getType());
        (dispatcher != null ? dispatcher : new GameCenterDetailDispatcher()).dispatch(context, bean);
    }

    public interface Dispatcher {
        void dispatch(Context context, DispatchBean dispatchBean);
    }
}
