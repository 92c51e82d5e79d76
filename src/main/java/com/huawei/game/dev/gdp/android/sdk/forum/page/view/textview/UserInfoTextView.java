/*
 * Builds one ellipsized line from a UserInfo: the nickname, then the duties in brackets, then "
 * [M]" when moderator stamps are on and the user moderates the forum or the topic. It then
 * measures the line, caps the width at contentWidth, copies the bare nickname into the linked
 * NickNameFakeView and reports the width to the change listener. The fake view, listener, stamp
 * flag and content width are read during setData, so set them before calling it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UserInfo;

/**
 * A nickname with its duty and moderator stamps, kept within the content width; the width the
 * name takes is reported to the fake view's listener.
 */
public class UserInfoTextView extends TextView {
    private static final int MODERATOR_STAMP_PRIORITY = 1;

    private NickNameFakeView fakeView;

    private UserFakeViewChangeListener changeListener;

    private boolean showModeratorStamp;

    private boolean showHostStamp;

    private int hostPriority = MODERATOR_STAMP_PRIORITY + 1;

    private int contentWidth;

    public UserInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFakeView(NickNameFakeView fakeView) {
        this.fakeView = fakeView;
    }

    public void setUserFakeViewChangeListener(UserFakeViewChangeListener listener) {
        this.changeListener = listener;
    }

    public void setShowModeratorStamp(boolean show) {
        showModeratorStamp = show;
    }

    public void setShowHostStamp(boolean show) {
        showHostStamp = show;
    }

    public int getModeratorStampPriority() {
        return MODERATOR_STAMP_PRIORITY;
    }

    public void setHostPriority(int priority) {
        hostPriority = priority;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
        // A width of 0 or less leaves the max width unchanged and also turns off the capping in
        // setData.
        if (contentWidth > 0) {
            setMaxWidth(contentWidth);
        }
    }

    public void setData(UserInfo bean) {
        // The nickname "Ann" with the duties "Admin" and a moderator flag of 1 gives "Ann [Admin]
        // [M]".
        StringBuilder text = new StringBuilder(bean.getNickName() == null ? "" : bean.getNickName());
        if (!TextUtils.isEmpty(bean.getDuties())) {
            text.append(" [").append(bean.getDuties()).append(']');
        }
        if (showModeratorStamp && (bean.getForumModerator() == 1 || bean.getTopicModerator() == 1)) {
            text.append(" [M]");
        }
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
        // This measures the full line, not the ellipsized one, so a 600 px line with contentWidth
        // 400 is reported as 400.
        int nameWidth = (int) getPaint().measureText(text.toString());
        if (contentWidth > 0) {
            nameWidth = Math.min(nameWidth, contentWidth);
        }
        if (fakeView != null) {
            fakeView.setText(bean.getNickName());
        }
        if (changeListener != null) {
            changeListener.onChange(nameWidth);
        }
    }

    public interface UserFakeViewChangeListener {
        void onChange(int changeWidth);
    }
}
