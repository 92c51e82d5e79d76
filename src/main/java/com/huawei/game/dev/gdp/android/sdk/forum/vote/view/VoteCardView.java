/*
 * Shows a vote on a list card as two text lines: the title next to a vote icon, and a state line
 * below it. setVoteData fills the title, which is empty when the settings are missing, then shows
 * either the closed text or a plural count of voters.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteResultBean;
import com.huawei.game.dev.gdp.android.sdk.support.NumberFormatter;

/**
 * A vote as a list card shows it: its title and how many took part, or that it is closed.
 */
public class VoteCardView extends LinearLayout {
    private final TextView titleView;

    private final TextView stateView;

    public VoteCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.gdp_color_sub_background);
        // One padding value serves as both the card's inner padding and the gap between the icon
        // and the title.
        int padding = getResources().getDimensionPixelSize(R.dimen.gdp_forum_moment_margin_s);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gdp_forum_ic_vote, 0, 0, 0);
        titleView.setCompoundDrawablePadding(padding);
        addView(titleView);
        stateView = new TextView(context);
        addView(stateView);
    }

    public void setVoteData(VoteDetailBean voteDetail) {
        titleView.setText(voteDetail.getVoteInfo() == null ? "" : voteDetail.getVoteInfo().getTitle());
        VoteResultBean result = voteDetail.getVoteResult();
        // A closed vote shows only the closed text. A missing result counts as an open vote with 0
        // voters.
        if (result != null && result.getCloseState() == 1) {
            stateView.setText(R.string.gdp_forum_post_vote_is_closed);
            return;
        }
        // The count picks the plural form and also appears as the number, formatted by
        // NumberFormatter; for example, a vote with no result shows the form for 0.
        long voters = result == null ? 0 : result.getTotalVoters();
        stateView.setText(getResources().getQuantityString(R.plurals.gdp_forum_post_vote_join_people, (int) voters,
            NumberFormatter.formatCount(getContext(), voters)));
    }
}
