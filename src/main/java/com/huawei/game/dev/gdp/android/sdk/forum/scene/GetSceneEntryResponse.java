/*
 * Response of the scene lookup made by SceneService: a numeric return code and the scene found,
 * with its id, type and status.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.scene;

import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

/**
 * A scene entry: type 1 = topic, 2 = web page; status 1 = valid. rtnCode 301030 = no such scene.
 */
public class GetSceneEntryResponse extends BaseResponse {
    private int rtnCode;

    private Scene scene;

    public int getRtnCode() {
        return rtnCode;
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Same as getScene: both return the one scene field, which stays null unless the response
     * fills it.
     */
    public Scene getData() {
        return scene;
    }

    public static class Scene {
        private String id;

        private int type;

        private int status;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }
    }
}
