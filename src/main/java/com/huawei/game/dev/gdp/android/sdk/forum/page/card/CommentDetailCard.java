/*
 * Renders one comment of a reply thread as a card. build inflates the layout and wires a tap that
 * hands off to the page's shared reply input, plus a long press that offers deletion. setData
 * fills in the reply text and sets the divider's visibility. The reply target chosen by a tap is
 * stored in the PgsMomentCache recommend model, where the input card reads it when sending.
 * Deletion goes through the event queue: confirmDelete publishes the deleted comment id, and each
 * card subscribed in setData compares it with its own. build must run before setData, because both
 * setData and the handlers use the views and FLContext stored there.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.PostInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UserInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.DeleteReplyEvent;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.CommentTextView;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteCommentDialog;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FlowListRefreshCard;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.jmessage.api.EventCallback;

import org.json.JSONObject;

/**
 * 评论
 *
 */
public class CommentDetailCard extends FLCard<CommentDetailCardData> {
    /**
     * Captured in build; the click and long-press handlers reach the activity and resources
     * through it.
     */
    private FLContext context;

    private CommentTextView replyInfoView;

    private View itemLine;

    /**
     * Handle of the delete-event subscription made in setData; unbind releases it and clears it to
     * 0.
     */
    private int subscriptionId;

    /**
     * Assigned at the end of setData, so it is null before the first bind; confirmDelete and
     * onDeleteMessage both check for that.
     */
    private CommentDetailCardData cardData;

    /**
     * 订阅删除回复事件
     */
    private void subscribeDeleteReply() {
        // setData calls this on every bind, and the handle is kept so unbind can remove the
        // listener from the shared queue.
        subscriptionId =
                EventBusManager.getInstance()
                        .getEventQueue()
                        .subscribe(ForumEventType.CUSTOM_DELETE_COMMENT_ON_REPLY_PAGE.getValue(),
                                message -> onDeleteMessage(message));
    }

    private void bindReplyClick(View view) {
        view.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Firing the shared input's click first runs the listener the input card set on
                // that same view, which checks sign-in and opens the keyboard. Only after that is
                // the hint retuned below.
                context.getActivity()
                        .findViewById(R.id.activity_gdp_pgs_reply_bottom_text)
                        .callOnClick();
                EditText editText =
                        (EditText) context.getActivity().findViewById(R.id.activity_gdp_pgs_reply_bottom_text);
                // At the largest font scale, the input is forced to body1 size, the same as the
                // input card's own setup.
                if (FontScaleHelper.isHugeLevel2(context.getContext())) {
                    FontScaleHelper.applyTextViewSize(context.getContext(),
                            editText,
                            context.getContext().getResources().getDimension(R.dimen.emui_text_size_body1));
                }

                // Stays empty for one's own comment, so a send that follows carries an empty reply
                // target.
                String fromUserId = "";
                // Replying under one's own comment shows the plain reply label with no nickname
                // appended.
                if (cardData.isSelf()) {
                    editText.setHint(context.getContext()
                            .getResources()
                            .getString(R.string.gdp_forum_post_comment_reply));
                    PgsMomentCache.getInstance().getPageRecommendModel().setReplyUserId(fromUserId);
                } else {
                    // 获取被回复的昵称和用户id
                    String fromNickName = cardData.fromNickName;
                    fromUserId = cardData.fromUserId;
                    // The hint is the reply label followed directly by the nickname, with no
                    // separator added.
                    editText.setHint(context.getContext()
                            .getResources()
                            .getString(R.string.gdp_forum_post_comment_reply) + fromNickName);
                    // publishComment in the input card reads this id when the send area is tapped.
                    PgsMomentCache.getInstance().getPageRecommendModel().setReplyUserId(fromUserId);
                }
            }
        });
    }

    /**
     * A long press on one's own comment asks to delete it; once deleted it leaves the list and the
     * reply page is told.
     */
    private boolean confirmDelete() {
        // Only the author may delete. Returning false leaves the long press unconsumed.
        if (cardData == null || !cardData.isSelf()) {
            return false;
        }
        // The id is copied into a local so the dialog callback deletes this comment even if the
        // card is rebound before confirmation.
        long cid = cardData.cid;
        new DeleteCommentDialog(context.getContext(), cid, () -> {
            // The comment is removed from the shared recommend list first. Its id is then
            // broadcast as JSON so the subscribed cards can react.
            FlowListRefreshCard.deleteFromRecommendList(cid);
            EventBusManager.getInstance().publish(ForumEventType.CUSTOM_DELETE_COMMENT_ON_REPLY_PAGE.getValue(),
                JsonUtils.toJson(new DeleteReplyEvent(cid)));
        }).show();
        // True consumes the long press, so no ordinary click follows it.
        return true;
    }

    private void updateLineVisibility(FLDataGroup.Cursor cursor) {
        // The divider is hidden when the group's card count equals the cached comment count, e.g.
        // 5 and 5; any mismatch shows it.
        int commentsSize = PgsMomentCache.getInstance().getPageRecommendModel().getCommentListSize();
        if (cursor.getSize() == commentsSize) {
            itemLine.setVisibility(View.GONE);
        } else {
            itemLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定回复内容显示
     * @param cardData
     */
    private void reportCommentInfo(CommentDetailCardData cardData) {
        // A throwaway PostInfo is built for display only. Just the content and the target user's
        // nickname, auth level and moderator flags are copied; none of the from* fields are used
        // here.
        PostInfo postInfo = new PostInfo();
        postInfo.setContent(cardData.content);
        UserInfo userInfo = new UserInfo();
        userInfo.setTopicModerator(cardData.toIsTopicModerator);
        userInfo.setNickName(cardData.toNickName);
        userInfo.setAuthLevel(cardData.toAuthLevel);
        userInfo.setForumModerator(cardData.toIsForumModerator);
        postInfo.setToUser(userInfo);
        replyInfoView.setCommentInfo(postInfo, null, null, null);
    }

    private void onDeleteMessage(EventCallback.Message message) throws RemoteException {
        // The payload is the JSON string built by confirmDelete; if it does not turn into an
        // event, nothing happens.
        DeleteReplyEvent payload = JsonUtils.fromJson(message.getPayload(String.class), DeleteReplyEvent.class);
        if (null == payload) {
            return;
        }
        // setData subscribes before it assigns cardData, so an event can arrive while the field is
        // still null.
        if (cardData == null) {
            Logger.warn("CommentDetailCard", "commentDetailCardData is null");
            return;
        }
        long delReplyId = payload.getReplyId();
        // Only the card whose cid matches the deleted id hides its divider; every other card
        // ignores the event.
        if (delReplyId == cardData.cid) {
            itemLine.setVisibility(View.GONE);
        }
    }

    private void readCursorCid(FLDataGroup.Cursor cursor) {
        // An empty group has nothing to read.
        if (!cursor.hasNext()) {
            return;
        }
        FLCardData next = cursor.next();
        JSONObject jsonObject = next.getData();
        // optLong yields 0 when the first card's JSON has no cid key.
        long cid = jsonObject.optLong("cid");
    }

    /**
     * Order matters: the card subscribes and renders first, and stores cardData last, so the
     * handlers see the new data only after this method finishes.
     */
    @Override
    protected void setData(FLContext context, FLDataGroup group, CommentDetailCardData cardData) {
        // 订阅删除回复事件
        subscribeDeleteReply();
        // 绑定回复内容
        reportCommentInfo(cardData);
        updateLineVisibility(group.getCursor());
        readCursorCid(group.getCursor());
        this.cardData = cardData;
    }

    @Override
    protected View build(FLContext context, ViewGroup parent) {
        // Stored before any listener is attached, since every handler reads the activity through
        // it.
        this.context = context;
        View view = LayoutInflater.from(context.getContext())
                .inflate(R.layout.gdp_forum_replycard_layout, parent, false);
        replyInfoView = view.findViewById(R.id.tv_reply_info);
        // At the largest font scale, the reply text is pinned to body2 size.
        if (FontScaleHelper.isHugeLevel2(context.getContext())) {
            FontScaleHelper.applyTextViewSize(context.getContext(),
                    replyInfoView,
                    context.getContext().getResources().getDimension(R.dimen.gdp_text_size_body2));
        }
        itemLine = view.findViewById(R.id.item_line);
        replyInfoView.setShowHostStamp(true);
        replyInfoView.setShowModeratorStamp(true);
        // The host stamp gets a priority one above the moderator stamp's, e.g. a moderator
        // priority of 3 gives the host 4.
        int priority = replyInfoView.getModeratorStampPriority();
        replyInfoView.setHostPriority(priority + 1);
        // Both tap and long press are attached to the container rather than to the text view.
        View replyContainer = view.findViewById(R.id.reply_container);
        bindReplyClick(replyContainer);
        replyContainer.setOnLongClickListener(v -> confirmDelete());
        return view;
    }

    @Override
    protected void unbind(FLContext context) {
        super.unbind(context);
        // Without this, the shared queue would keep calling into a card that is no longer bound.
        EventBusManager.getInstance().getEventQueue().unsubscribe(subscriptionId);
        subscriptionId = 0;
    }
}
