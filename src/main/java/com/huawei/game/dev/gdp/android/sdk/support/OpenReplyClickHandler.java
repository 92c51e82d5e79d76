/*
 * Handles the custom click that opens a reply detail screen from a topic page. Offline, it shows a
 * no-network toast and stops. Otherwise it starts PgsMomentReplyDetailActivity with the event's
 * pid for a result, then records the click on the cell in the shared page vote model.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;

import org.json.JSONObject;

public class OpenReplyClickHandler implements CustomEventHandler {
    @Override
    public ForumEventType getType() {
        return ForumEventType.CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE;
    }

    @Override
    public void handle(FLContext context, FLCell<? extends FLCardData> cell, JSONObject params) {
        if (!NetworkHelper.isNetworkConnected(context.getContext())) {
            ToastUtil.show(context.getContext().getString(R.string.gdp_forum_base_no_network_warning));
            return;
        }
        Intent intent = new Intent(context.getContext(), PgsMomentReplyDetailActivity.class);
        // optString returns an empty string when pid is absent, so the activity receives an empty
        // id rather than null.
        String pid = params.optString("pid");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pid", pid);
        intent.putExtras(bundle);
        // The result comes back to this activity with request code 1, so its onActivityResult must
        // match on that code.
        context.getActivity().startActivityForResult(intent, 1);
        PgsMomentCache.getInstance().getPageVoteModel().recordClick(cell);
    }
}
