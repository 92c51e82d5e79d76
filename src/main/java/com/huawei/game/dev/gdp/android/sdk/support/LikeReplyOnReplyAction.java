/*
 * Handles the like-topic click on the reply page: it makes sure the user is signed in, then sends
 * a like request built from the event params and reports the result. handle passes a LikeCallback
 * subclass to checkAndSignIn; buildRequest must run before onLikeResult because it stores the pid
 * that the result message carries.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;

import org.json.JSONObject;

public class LikeReplyOnReplyAction implements CustomEventHandler {
    @Override
    public ForumEventType getType() {
        return ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_REPLY_PAGE;
    }

    @Override
    public void handle(FLContext flContext, FLCell<? extends FLCardData> flCell, JSONObject params) {
        UserService.getInstance().checkAndSignIn(flContext.getContext(), PgsMomentReplyDetailActivity.class,
                new LikeCallback("LikeReplyOnReplyPageAction", params, flCell) {
                    private String pid;

                    @Override
                    LikeReq buildRequest(JSONObject params) {
                        pid = params.optString("pid");
                        // optString returns an empty string for a missing key, so a missing or
                        // non-numeric opr makes parseInt throw NumberFormatException.
                        int opr = Integer.parseInt(params.optString("opr"));
                        return new LikeReq.LikeReqBuilder().setType(1).setPid(pid).setOperation(opr).build();
                    }

                    @Override
                    void onLikeResult(LikeReq request, boolean isSuccess, String code, String msg) {
                        // The result is published on the event bus under this handler's type value
                        // whether or not the request succeeded.
                        EventBusManager.getInstance().publish(LikeReplyOnReplyAction.this.getType().getValue(), JsonUtils.toJson(new LikeResult
                                .Builder()
                                .setPid(pid)
                                .setCode(code)
                                .setSuccess(isSuccess)
                                .setMessage(msg)
                                .setOperation(request.getOperation())
                                .build()));
                        if (isSuccess) {
                            // On success only, the cached recommend model's like state becomes 0
                            // for operation 1 and 1 for any other operation.
                            if (request.getOperation() == 1) {
                                PgsMomentCache.getInstance().getPageRecommendModel().updateLikeState(0);
                            } else {
                                PgsMomentCache.getInstance().getPageRecommendModel().updateLikeState(1);
                            }
                        }
                    }
                });
    }
}
