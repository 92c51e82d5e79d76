/*
 * Each handler is built for one event type and one like type; handle passes an anonymous
 * LikeCallback to the sign-in check, so the type, the tap's params and the cell are captured for
 * both the request and its outcome.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;

import org.json.JSONObject;

/**
 * Like taps on a list row: a topic (type 0, params {tid, opr}) or a post (type 1, {pid, opr});
 * opr 0 likes, 1 removes the like. After the sign-in check the like is sent and its LikeResult
 * is published under the tap's event for the cards.
 */
public class LikeClickHandler implements CustomEventHandler {
    /**
     * Reported by getType and, through getValue, the key under which results are published.
     */
    private final ForumEventType type;

    /**
     * Sent as the request type; it comes from the constructor, never from the tap params.
     */
    private final int likeType;

    private final Class<? extends Activity> page;

    public LikeClickHandler(ForumEventType type, int likeType, Class<? extends Activity> page) {
        this.type = type;
        this.likeType = likeType;
        this.page = page;
    }

    @Override
    public ForumEventType getType() {
        return type;
    }

    @Override
    public void handle(FLContext flContext, FLCell<? extends FLCardData> flCell, JSONObject params) {
        UserService.getInstance().checkAndSignIn(flContext.getContext(), page,
            new LikeCallback("LikeClickHandler", params, flCell) {
                @Override
                LikeReq buildRequest(JSONObject params) {
                    // A null fallback leaves a missing tid or pid null rather than empty; optInt
                    // gives 0, a like, when opr is absent.
                    return LikeReq.builder().setType(likeType).setTopicId(params.optString("tid", null))
                        .setPid(params.optString("pid", null)).setOperation(params.optInt("opr")).build();
                }

                @Override
                void onLikeResult(LikeReq request, boolean isSuccess, String code, String msg) {
                    // tid and pid are read again from the tap params while the operation comes
                    // from the built request, so the published result echoes what was sent.
                    EventBusManager.getInstance().publish(type.getValue(), JsonUtils.toJson(new LikeResult.Builder()
                        .setTid(params.optString("tid", null)).setPid(params.optString("pid", null)).setCode(code)
                        .setSuccess(isSuccess).setMessage(msg).setOperation(request.getOperation()).build()));
                }
            });
    }
}
