/*
 * Draws a vote inside the post editor from a VoteDetailBean and reports when the user taps its
 * close icon. setVoteData rebuilds all child views on every call: the close icon at the end, then
 * the title line, then one line per option. A tap goes to the listener set through
 * setVoteRemovedListener and passes the parent block given with the data, so the caller knows
 * which block to remove.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionBean;
import com.huawei.game.dev.gdp.android.sdk.support.VoteRemovedListener;

/**
 * A vote inside the post editor: its title and options, with a button that removes the block.
 */
public class PostVoteView extends LinearLayout {
    private VoteDetailBean voteDetailBean;

    private LinearLayout parentBlock;

    private VoteRemovedListener voteRemovedListener;

    public PostVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVoteData(VoteDetailBean bean, LinearLayout parentBlock) {
        this.voteDetailBean = bean;
        this.parentBlock = parentBlock;
        // Clears the views from any earlier call, so calling setVoteData again does not stack
        // duplicate lines.
        removeAllViews();
        ImageView remove = new ImageView(getContext());
        remove.setImageResource(R.drawable.gdp_forum_ic_public_close_filled);
        // The listener is read when the tap happens, so it may be set before or after setVoteData;
        // with no listener set, the tap does nothing.
        remove.setOnClickListener(v -> {
            if (voteRemovedListener != null) {
                voteRemovedListener.onVoteRemoved(this.parentBlock);
            }
        });
        LayoutParams removeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        removeParams.gravity = android.view.Gravity.END;
        addView(remove, removeParams);
        // Expects getVoteInfo and its option list to be non-null, which is exactly what
        // VoteDetailBean.isDisplayable checks.
        addLine(bean.getVoteInfo().getTitle(), R.dimen.emui_text_size_body1);
        for (VoteOptionBean option : bean.getVoteInfo().getOptions()) {
            addLine(option.getContent(), R.dimen.emui_text_size_body2);
        }
    }

    private void addLine(String text, int sizeRes) {
        TextView line = new TextView(getContext());
        line.setText(text);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        line.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeRes));
        addView(line);
    }

    public void setVoteRemovedListener(VoteRemovedListener listener) {
        this.voteRemovedListener = listener;
    }

    public VoteDetailBean getVoteDetailBean() {
        return voteDetailBean;
    }
}
