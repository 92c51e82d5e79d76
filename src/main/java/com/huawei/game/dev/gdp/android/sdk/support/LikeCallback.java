/*
 * Turns a success callback into a like request. When onSuccess fires, the subclass builds a
 * LikeReq from the stored JSON, and ForumService sends it. The answer comes back through
 * applyLikeResult, which first informs the subclass via onLikeResult. On success, it then updates
 * the like count and liked flag in the card cell's data map.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;

import org.json.JSONObject;

public abstract class LikeCallback implements SuccessCallback {

    private String tag;

    private FLCell<? extends FLCardData> cell;

    private JSONObject requestJson;

    public LikeCallback(String tag, JSONObject requestJson, FLCell<? extends FLCardData> cell) {
        this.tag = tag;
        this.requestJson = requestJson;
        this.cell = cell;
    }

    private void applyLikeResult(LikeReq request, boolean isSuccess, String rtnCode,
            String errMsg) {
        // Runs before the early return, so subclasses hear about failures too, and before the map
        // update, so they still see the old counts.
        onLikeResult(request, isSuccess, rtnCode, errMsg);
        if (!isSuccess) {
            Logger.f(tag, "like failed. The rtnCode is " + rtnCode + ". The errMsg is " + errMsg);
            return;
        }
        FLCardData cellData = cell.getData();
        FLMap data = cellData.getData();
        int likes = data.optInt("likes", 0);
        int isLiked;
        // A missing likes entry reads as 0. A likeType of 0 means like, so 5 becomes 6 with
        // isLiked 1; any other type unlikes, so 5 becomes 4 with isLiked 0.
        if (request.getLikeType() == 0) {
            likes++;
            isLiked = 1;
        } else {
            likes--;
            isLiked = 0;
        }
        data.put("isLiked", isLiked);
        data.put("likes", likes);
    }

    @Override
    public void onStart() {
        // Only logs here; no request is sent until onSuccess.
        Logger.d(tag, "check user status failed");
    }

    abstract void onLikeResult(LikeReq request, boolean isSuccess, String rtnCode, String errMsg);

    abstract LikeReq buildRequest(JSONObject requestJson);

    /**
     * Receives the answer of ForumService.like.
     */
    public interface Listener {
        void onLikeResult(LikeReq request, boolean isSuccess, String rtnCode, String errMsg);
    }

    @Override
    public void onSuccess() {
        // buildRequest is called only at this point, so the subclass reads requestJson at send
        // time rather than at construction.
        ForumService.getInstance()
                .like(buildRequest(requestJson),
                        (request, isSuccess, rtnCode, errMsg) -> applyLikeResult(request,
                                isSuccess, rtnCode, errMsg));
    }
}
