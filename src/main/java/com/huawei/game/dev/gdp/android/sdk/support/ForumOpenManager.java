/*
 * Opens forum screens for the host app: a plate page, a topic detail, or an HTML page chosen by a
 * server scene entry. Both public entry points need a non-null callback and the init-success flag
 * in PgsMomentCache; otherwise they log and stop early. openScene fetches the scene on a
 * concurrent DispatchQueue task, checks the return code and status, then routes by scene type.
 * Before an activity launch, ForumManager is released and ForumCore init is queued in the
 * background. Past the early checks, each path ends in onSuccess or onFailure, and onSuccess is
 * sent as soon as startActivity returns.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.game.dev.gdp.android.sdk.api.bean.RtnCodeEnum;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.JumpProtocol;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.PgsMomentMainActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.scene.GetSceneEntryResponse;
import com.huawei.game.dev.gdp.android.sdk.forum.scene.SceneService;

/**
 * PGS打开帖详情、版块管理类
 */
public class ForumOpenManager {
    private ForumOpenManager() {
    }

    public static ForumOpenManager getInstance() {
        return ForumOpenManager.SingletonHolder.INSTANCE;
    }

    /**
     * The release runs synchronously. ForumCore init only gets queued, so the launch that follows
     * does not wait for it, and init reads the holder's context.
     */
    private void prepareEnvironment(Context context) {
        ForumManager.getInstance().release();

        DispatchQueue.INSTANCE.submit(ExecutionMode.CONCURRENT, new RunnableTask() {
            @Override
            public void run() {
                ForumCore.getInstance().init(AppContextHolder.getInstance().getContext());
            }
        });
    }

    private void dispatchScene(GetSceneEntryResponse sceneResponse, PgsOpenCallback callback) {
        // Type 1 opens a topic detail and type 2 an HTML page, both using the scene id. Any other
        // type, such as 3, fails with SCENE_STATUS_INVALID.
        int sceneType = sceneResponse.getScene().getType();
        if (sceneType == 1) {
            openTopicDetail(sceneResponse.getScene().getId(), callback);
        } else if (sceneType == 2) {
            openHtml(sceneResponse.getScene().getId(), callback);
        } else {
            Logger.error("OpenForumManager", "Unrecognised scene type : " + sceneType);
            callback.onFailure(RtnCodeEnum.SCENE_STATUS_INVALID.toResponse());
        }
    }

    private boolean isSceneValid(GetSceneEntryResponse sceneResponse) {
        // A scene counts as valid only when the server return code is 0 and the scene status is 1.
        return sceneResponse.getRtnCode() == 0 && sceneResponse.getScene().getStatus() == 1;
    }

    private void openHtml(String sceneId, PgsOpenCallback callback) {
        // The opener gets a pipe-separated key; for example, scene id "77" gives "html|77".
        String url = "html" + "|" + sceneId;
        HtmlOpener.open(AppContextHolder.getInstance().getContext(), url);

        callback.onSuccess(RtnCodeEnum.SUCCESS.toResponse());
    }

    private void openTopicDetail(final String topicId, final PgsOpenCallback callback) {
        Context context = AppContextHolder.getInstance().getContext();
        prepareEnvironment(context);
        final Intent intent = new Intent(context, PgsMomentMainActivity.class);
        JumpProtocol protocol = new JumpProtocol();
        protocol.setUri("pgs_moment_topic_detail_activity");
        // The page type is the orientation mode stored by PgsInitManager, where 0 means portrait.
        // The topic id travels as the protocol source.
        protocol.setType(PgsMomentCache.getInstance().getMode());
        protocol.setSource(topicId);
        // Starting an activity from a non-Activity context, such as the application context
        // PgsInitManager stores in the holder, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The launched activity receives its destination as the protocol under the "_protocol"
        // key.
        intent.putExtra("_protocol", protocol);

        // A launch exception, such as ActivityNotFoundException, reaches the caller as
        // SCENE_STATUS_INVALID.
        try {
            context.startActivity(intent);
            callback.onSuccess(RtnCodeEnum.SUCCESS.toResponse());
        } catch (Exception ex) {
            callback.onFailure(RtnCodeEnum.SCENE_STATUS_INVALID.toResponse());
            Logger.error("OpenForumManager", "startActivity error");
        }
    }

    /**
     * openForumPlate.打开版块.
     *
     * @param callback PgsOpenCallback.
     */
    public void openForumPlate(final PgsOpenCallback callback) {
        if (callback == null) {
            Logger.error("OpenForumManager", "Open forum page param callback is null.");
            return;
        }

        // isRefreshing is the flag PgsInitManager sets only after a successful init. While it is
        // false, the page is refused with NOT_INIT.
        if (!PgsMomentCache.getInstance().isRefreshing()) {
            Logger.error("OpenForumManager", "sdk not init,open page failed.");
            callback.onFailure(RtnCodeEnum.NOT_INIT.toResponse());
            return;
        }

        Context context = AppContextHolder.getInstance().getContext();
        prepareEnvironment(context);

        final Intent intent = new Intent(context, PgsMomentMainActivity.class);
        JumpProtocol protocol = new JumpProtocol();
        // Same launch steps as the topic detail, but with the plate URI and no source id.
        protocol.setUri("pgs_moment_plate_detail_activity");
        protocol.setType(PgsMomentCache.getInstance().getMode());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("_protocol", protocol);

        try {
            context.startActivity(intent);
            callback.onSuccess(RtnCodeEnum.SUCCESS.toResponse());
        } catch (Exception ex) {
            callback.onFailure(RtnCodeEnum.SCENE_STATUS_INVALID.toResponse());
            Logger.error("OpenForumManager", "startActivity error");
        }
    }

    /**
     * openScene.打开场景详情.
     *
     * @param sceneId  sceneId.
     * @param callback PgsOpenCallback.
     */
    public void openScene(final String sceneId, final PgsOpenCallback callback) {
        if (callback == null) {
            Logger.error("OpenForumManager", "Open scene param callback is null.");
            return;
        }

        if (!PgsMomentCache.getInstance().isRefreshing()) {
            Logger.error("OpenForumManager", "sdk not init, checkSceneId failed.");
            callback.onFailure(RtnCodeEnum.NOT_INIT.toResponse());
            return;
        }

        // The scene lookup runs off the calling thread, so the callback is invoked from the
        // dispatch queue's worker rather than the caller's thread.
        DispatchQueue.INSTANCE.submit(ExecutionMode.CONCURRENT, new RunnableTask() {
            @Override
            public void run() {
                GetSceneEntryResponse sceneResponse = SceneService.getInstance().getSceneEntry(sceneId);
                // A null response counts as a request failure (SERVER_REQUEST_FAILED). This is
                // kept apart from a scene that exists but fails isSceneValid.
                if (sceneResponse == null) {
                    Logger.warn("OpenForumManager", "Get scene entry from server failed.");
                    callback.onFailure(RtnCodeEnum.SERVER_REQUEST_FAILED.toResponse());
                } else if (!isSceneValid(sceneResponse)) {
                    Logger.warn("OpenForumManager", "Scene is not valid. id :" + sceneId);
                    callback.onFailure(RtnCodeEnum.SCENE_STATUS_INVALID.toResponse());
                } else {
                    dispatchScene(sceneResponse, callback);
                }
            }
        });
    }

    private static final class SingletonHolder {
        private static final ForumOpenManager INSTANCE = new ForumOpenManager();
    }
}
