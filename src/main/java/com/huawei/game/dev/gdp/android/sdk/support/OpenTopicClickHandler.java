/*
 * Handles one fixed event type; an offline tap stops at a toast, otherwise the topic page starts
 * with the row's tid and the cell is recorded in the shared forum page state.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Intent;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;

import org.json.JSONObject;

/**
 * Opens the topic a plate row shows; the row is kept so the plate page can come back to it.
 */
public class OpenTopicClickHandler implements CustomEventHandler {
    @Override
    public ForumEventType getType() {
        return ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE;
    }

    @Override
    public void handle(FLContext context, FLCell<? extends FLCardData> cell, JSONObject params) {
        if (!NetworkHelper.isNetworkConnected(context.getContext())) {
            ToastUtil.show(context.getContext().getString(R.string.gdp_forum_base_no_network_warning));
            return;
        }
        Intent intent = new Intent(context.getContext(), PgsMomentTopicDetailActivity.class);
        // optString without a fallback passes an empty string when the params hold no tid.
        intent.putExtra("tid", params.optString("tid"));
        context.getActivity().startActivity(intent);
        // Recorded only after the start call, so offline taps leave no record.
        PgsMomentCache.getInstance().getForumPageState().recordClick(cell);
    }
}
