/*
 * Shows a like button with an icon and a count for one post and toggles the like through
 * LikeReplyOnReplyAction. setData copies the liked state, the count and the pid into fields. A
 * click sends the current state to the action, and the result arrives later as an event on the
 * shared event queue. onLikeResult matches that event by pid before changing the fields and
 * redrawing. The subscription is made when the card becomes ready and is released in unbind.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.LikeReplyOnReplyAction;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.jmessage.api.EventCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCard extends FLCard<PostCardData> {
    private static final String TAG = "PostCard";

    private ImageView iconView;

    private TextView numView;

    private LinearLayout likeLayout;

    /**
     * Pid of the bound post, compared with the pid in each like result so that events for other
     * posts are ignored.
     */
    private String pid;

    /**
     * Id returned by the event queue, passed back to unsubscribe in unbind.
     */
    private int subscriptionId;

    private LikeReplyOnReplyAction likeAction;

    /**
     * 0 means not liked and shows the outline icon; any other value shows the filled icon.
     */
    private int likeState;

    /**
     * Count shown next to the icon; the number is hidden when it is zero or below.
     */
    private long likeCount;

    private void refreshLikeView() {
        int iconId = likeState == 0
            ? R.drawable.gdp_ic_public_thumbsup
            : R.drawable.gdp_ic_public_thumbsup_filled;
        iconView.setImageResource(iconId);
        if (likeCount > 0) {
            numView.setVisibility(View.VISIBLE);
            numView.setText(String.valueOf(likeCount));
        } else {
            numView.setVisibility(View.GONE);
        }
    }

    /**
     * Callback method for click like in PostCard
     *
     * @param flContext flContext
     * @param v View
     */

    private void onLikeClick(FLContext flContext, View v) {
        // The action is created on the first click and reused afterwards.
        if (likeAction == null) {
            likeAction = new LikeReplyOnReplyAction();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("pid", getData().pid);
            // opr is 1 when the post is already liked and 0 otherwise. The result handler treats
            // opr 0 as a like and 1 as an unlike.
            data.put("opr", likeState == 1 ? 1 : 0);
        } catch (JSONException e) {
            Logger.error(TAG, "put data to json error: " + e.toString());
        }
        likeAction.handle(flContext, this, data);
    }

    /**
     * The payload is read as a JSON string. A null parse, a missing pid on either side, a pid
     * mismatch or a failed result each end in one warning log and leave the state unchanged.
     */
    private void onLikeResult(EventCallback.Message message) {
        LikeResult likeResult = JsonUtils.fromJson((String) message.payload, LikeResult.class);
        String failInfo = null;
        if (likeResult == null) {
            failInfo = "likeResult is null.";
        } else {
            String uploadPid = likeResult.getPid();
            if (TextUtils.isEmpty(uploadPid) || TextUtils.isEmpty(pid) || !pid.equals(uploadPid)) {
                failInfo = "pid of getData is not the same of likeResult";
            } else {
                if (likeResult.isSuccess()) {
                    Logger.info(TAG, "opr of likeResult is " + likeResult.getOpr());
                    // Example: a success with opr 0 on a post with 4 likes sets the state to 1 and
                    // the count to 5; opr 1 sets the state to 0 and the count to 3.
                    likeState = likeResult.getOpr() == 0 ? 1 : 0;
                    likeCount = likeResult.getOpr() == 0 ? likeCount + 1 : likeCount - 1;
                    refreshLikeView();
                } else {
                    failInfo = "like failed. The encode is " + likeResult.getCode() + ", The errMsg is "
                        + likeResult.getErrMsg();
                }
            }
        }
        if (failInfo != null) {
            Logger.warn(TAG, failInfo);
        }
    }

    /**
     * Overwrites all three fields and redraws, so a recycled card drops the previous post's state.
     */
    @Override
    protected void setData(FLContext flContext, FLDataGroup flDataGroup, PostCardData postCardData) {
        likeState = postCardData.isLiked;
        likeCount = postCardData.likes;
        pid = postCardData.pid;
        refreshLikeView();
    }

    @Override
    protected View build(FLContext flContext, ViewGroup viewGroup) {
        View v = LayoutInflater.from(flContext.getContext()).inflate(R.layout.gdp_postcard_layout, viewGroup, false);
        iconView = v.findViewById(R.id.likeIcon);
        numView = v.findViewById(R.id.likeNum);
        likeLayout = v.findViewById(R.id.likeView);
        return v;
    }

    /**
     * The listener captures this FLContext and passes it on to the like action.
     */
    @Override
    protected void setClickAction(FLContext flContext) {
        likeLayout.setOnClickListener(view -> onLikeClick(flContext, view));
    }

    /**
     * A new subscription is made each time the card is reported ready, and only the latest id is
     * kept for unbind.
     */
    @Override
    protected void setReady(boolean ready) {
        super.setReady(ready);
        if (ready) {
            subscriptionId = EventBusManager.getInstance().getEventQueue().subscribe(
                ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_REPLY_PAGE.getValue(), message -> onLikeResult(message));
        }
    }

    /**
     * Unsubscribing is skipped when the event queue is null.
     */
    @Override
    protected void unbind(FLContext flContext) {
        super.unbind(flContext);
        if (EventBusManager.getInstance().getEventQueue() != null) {
            EventBusManager.getInstance().getEventQueue().unsubscribe(subscriptionId);
        }
    }
}
