/*
 * Builds a comment's display text in setCommentInfo from the author, an optional addressee and the
 * content. The stamp switches and host priority set beforehand decide which tags follow each name.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.PostInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UserInfo;

/**
 * A comment line: "fromUser reply toUser: content", with moderator and host stamps after the
 * names when shown.
 */
public class CommentTextView extends TextView {
    private static final int MODERATOR_STAMP_PRIORITY = 1;

    private boolean showHostStamp;

    private boolean showModeratorStamp;

    /**
     * Defaults to 2, above the moderator's 1, so a user with both stamps gets " [H][M]"; a
     * priority of 1 or less gives " [M][H]".
     */
    private int hostPriority = MODERATOR_STAMP_PRIORITY + 1;

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stamp switches and priority affect only later setCommentInfo calls; the current text is
     * not rebuilt.
     */
    public void setShowHostStamp(boolean show) {
        showHostStamp = show;
    }

    public void setShowModeratorStamp(boolean show) {
        showModeratorStamp = show;
    }

    public int getModeratorStampPriority() {
        return MODERATOR_STAMP_PRIORITY;
    }

    public void setHostPriority(int priority) {
        hostPriority = priority;
    }

    public void setCommentInfo(PostInfo postInfo, UserInfo fromUser, String hostUserId, String fromUserId) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (fromUser != null) {
            // Host status comes from comparing hostUserId with the separate fromUserId argument,
            // not from fromUser itself.
            appendUser(text, fromUser, hostUserId != null && hostUserId.equals(fromUserId));
        }
        UserInfo toUser = postInfo.getToUser();
        // An addressee without a nickname is left out, and an addressee never gets a host stamp.
        if (toUser != null && !TextUtils.isEmpty(toUser.getNickName())) {
            text.append(text.length() > 0 ? " @" : "@");
            appendUser(text, toUser, false);
        }
        // For example, a host "Ann" replying to "Bo" with "hi", host stamps on, gives "Ann [H]
        // @Bo: hi"; with no names, the text is just "hi".
        text.append(text.length() > 0 ? ": " : "");
        text.append(postInfo.getContent() == null ? "" : postInfo.getContent());
        setText(text);
    }

    private void appendUser(SpannableStringBuilder text, UserInfo user, boolean isHost) {
        text.append(user.getNickName() == null ? "" : user.getNickName());
        // Either moderator flag equal to 1 counts, but only while moderator stamps are on.
        boolean moderator = showModeratorStamp && (user.getForumModerator() == 1 || user.getTopicModerator() == 1);
        boolean host = showHostStamp && isHost;
        if (moderator && host) {
            text.append(hostPriority > MODERATOR_STAMP_PRIORITY ? " [H][M]" : " [M][H]");
        } else if (moderator) {
            text.append(" [M]");
        } else if (host) {
            text.append(" [H]");
        }
    }
}
