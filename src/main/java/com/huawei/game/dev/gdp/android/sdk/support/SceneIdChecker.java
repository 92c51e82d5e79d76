/*
 * Asks the server whether a scene id is valid and reports the answer through a
 * CheckSceneIdCallback. checkSceneId checks its preconditions on the calling thread, then submits
 * the server request to DispatchQueue as a concurrent task. handleResponse maps the reply to a
 * status of 1 or 0.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.api.bean.RtnCodeEnum;
import com.huawei.game.dev.gdp.android.sdk.api.callback.CheckSceneIdCallback;
import com.huawei.game.dev.gdp.android.sdk.forum.scene.GetSceneEntryResponse;
import com.huawei.game.dev.gdp.android.sdk.forum.scene.SceneService;

/**
 * 场景ID检查类
 */
public class SceneIdChecker {
    private SceneIdChecker() {

    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first loaded, which happens on the first
     * call here.
     */
    public static SceneIdChecker getInstance() {
        return Holder.INSTANCE;
    }

    private void handleResponse(String sceneId, GetSceneEntryResponse response, CheckSceneIdCallback callback) {
        int rtnCode = response.getRtnCode();
        // A missing scene (code 301030) and any unrecognised code both reach onSuccess with 0, not
        // onFailure.
        if (rtnCode == 301030) {
            // 场景不存在
            Logger.info("CheckSceneIdManager", "Scene " + sceneId + " not exist.");
        } else if (rtnCode == 0) {
            int status = response.getData().getStatus();
            Logger.info("CheckSceneIdManager", "Get scene status :" + status);
            // 1 表示场景有效
            if (status == 1) {
                callback.onSuccess(sceneId, 1);
            } else {
                callback.onSuccess(sceneId, 0);
            }
            // Returns early so the fallback onSuccess below is not sent a second time.
            return;
        } else {
            Logger.warn("CheckSceneIdManager", "Unrecognised rtnCode ：" + rtnCode);
        }
        callback.onSuccess(sceneId, 0);

    }

    /**
     * 检查场景ID
     */
    public void checkSceneId(String sceneId, CheckSceneIdCallback callback) {
        // A null callback returns silently; otherwise a PgsMomentCache that is not refreshing
        // fails with NOT_INIT before any request is made.
        if (callback == null) {
            Logger.debug("CheckSceneIdManager", "param callback is null.");
            return;
        }
        // 需要SDK已初始化
        if (!PgsMomentCache.getInstance().isRefreshing()) {
            Logger.debug("CheckSceneIdManager", "sdk not init, checkSceneId failed.");
            callback.onFailure(sceneId, RtnCodeEnum.NOT_INIT.toResponse());
            return;
        }
        DispatchQueue.INSTANCE.submit(ExecutionMode.CONCURRENT, new RunnableTask() {
            @Override
            public void run() {
                // Runs inside the submitted task, so every callback after this point fires from
                // that task and not from the caller of checkSceneId.
                GetSceneEntryResponse resultPair = SceneService.getInstance().getSceneEntry(sceneId);
                if (resultPair == null) {
                    Logger.warn("CheckSceneIdManager", "Get scene entry from server failed.");
                    callback.onFailure(sceneId, RtnCodeEnum.SERVER_REQUEST_FAILED.toResponse());
                    return;
                }

                handleResponse(sceneId, resultPair, callback);
            }
        });
    }

    private static final class Holder {
        private static final SceneIdChecker INSTANCE = new SceneIdChecker();

    }

}
