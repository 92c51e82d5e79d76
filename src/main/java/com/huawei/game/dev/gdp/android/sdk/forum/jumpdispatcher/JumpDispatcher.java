/*
 * Turns a JumpProtocol into an Activity launch. One shared instance, reached through getInstance,
 * maps seven string keys to Activity classes when it is created. jumpWithResult looks up the
 * protocol's uri in that table, stores the protocol in the Intent extras and starts the matching
 * Activity, reporting the outcome as a boolean rather than throwing. jump is the same call without
 * a result request.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsForumClosedActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentInitiateVotingActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsTopicInvalidActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * PMS内部跳转分发器
 */
public class JumpDispatcher {
    private static final String TAG = "JumpEventDispatcher";

    /**
     * Static, so keys added through registerActivity stay for the life of the process; registering
     * a key again replaces its class.
     */
    private static final Map<String, Class<? extends Activity>> activityRegistry = new HashMap<>();

    /**
     * Runs once, when InstanceHolder loads, so the built-in keys are in place before the first
     * lookup made through getInstance.
     */
    private JumpDispatcher() {
        registerActivity("pgs_moment_plate_detail_activity", PgsMomentPlateDetailActivity.class);
        registerActivity("pgs_moment_reply_detail_activity", PgsMomentReplyDetailActivity.class);
        registerActivity("pgs_moment_topic_detail_activity", PgsMomentTopicDetailActivity.class);
        registerActivity("pgs_moment_publish_post_activity", PgsMomentPublishPostActivity.class);
        registerActivity("pgs_moment_topic_invalid_activity", PgsTopicInvalidActivity.class);
        registerActivity("pgs_moment_initiate_voting_activity", PgsMomentInitiateVotingActivity.class);
        registerActivity("pgs_moment_forum_closed_activity", PgsForumClosedActivity.class);
    }

    public static JumpDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerActivity(String url, Class<? extends Activity> aClass) {
        activityRegistry.put(url, aClass);
    }

    public boolean jump(Context context, JumpProtocol protocol) {
        return jumpWithResult(context, protocol, false, -1);
    }

    public boolean jumpWithResult(Context context, JumpProtocol protocol, boolean
            needResult, int requestCode) {
        if (null == context) {
            Logger.warn(TAG, "jump failed, context is null.");
            return false;
        }
        if (null == protocol) {
            Logger.warn(TAG, "jump failed, protocol is null.");
            return false;
        }

        // Falls back to "_protocol", which is the key PgsMomentMainActivity reads, so an empty key
        // still leaves the protocol readable there.
        String intentExtraKey = protocol.getIntentExtraKey();
        if (TextUtils.isEmpty(intentExtraKey)) {
            Logger.info(TAG, "intentExtraKey is null.");
            intentExtraKey = "_protocol";
        }

        String uri = protocol.getUri();
        if (TextUtils.isEmpty(uri)) {
            Logger.warn(TAG, "jump failed, uri is null.");
            return false;
        }

        // A key with no registered class, such as a misspelled uri, yields null and the jump is
        // refused.
        Class<? extends Activity> aClass = activityRegistry.get(uri);
        if (null == aClass) {
            Logger.warn(TAG, "jump failed, aClass is null.");
            return false;
        }

        try {
            Intent intent = new Intent(context, aClass);
            intent.putExtra(intentExtraKey, protocol);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an Activity from a non-Activity
            // context such as an application context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Only an Activity context can request a result; with any other context, needResult
            // and requestCode are ignored.
            if (needResult && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            // Launch errors, such as an ActivityNotFoundException for an undeclared target, are
            // logged and reported as false.
            Logger.error(TAG, "startActivity failed, e: " + e.getMessage());
            return false;
        }
    }

    /**
     * The JVM creates INSTANCE lazily and only once, on the first getInstance call.
     */
    private final static class InstanceHolder {
        private final static JumpDispatcher INSTANCE = new JumpDispatcher();
    }
}
