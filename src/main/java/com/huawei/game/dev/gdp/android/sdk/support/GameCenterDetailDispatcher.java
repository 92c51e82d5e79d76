/*
 * Builds a deep-link view intent from the DispatchBean's detail id and starts it in a fixed target
 * package. A null bean or an empty detail id only logs a warning and returns without starting
 * anything.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * GameCenterDetailDispatcher
 *
 */
public class GameCenterDetailDispatcher implements DispatchManager.Dispatcher {
    @Override
    public void dispatch(Context context, DispatchBean dispatchBean) {
        if (dispatchBean == null) {
            Logger.warning("GCAppDetailDispatcher", "dispatchBean is null");
            return;
        }

        String detailId = dispatchBean.getDetailId();
        if (TextUtils.isEmpty(detailId)) {
            Logger.warning("GCAppDetailDispatcher", "game page detailId is empty or null");
            return;
        }

        try {
            // Locale.ENGLISH keeps the formatting independent of the device locale; the detail id
            // becomes the value of the "uri" entry in the JSON params of the query string.
            String DETAIL_URL = String.format(Locale.ENGLISH,
                    "higame://com.huawei.gamebox?activityName="
                            + "activityUri|appdetail.activity&params="
                            + "{\"params\":[{\"name\":\"uri\",\"type\":\"String\",\"value\":\"%s\"}]}&"
                            + "channelId=hwGameDevPlayerMoment", detailId);
            Intent gamestationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DETAIL_URL));
            gamestationIntent.setPackage("com.huawei.gamebox");
            // FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context. Any failure,
            // such as no activity in that package handling the intent, is caught and only logged,
            // so the caller gets no signal.
            context.startActivity(gamestationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Logger.error("GCAppDetailDispatcher", "jump to game center app detail page error : " + e);
        }
    }
}
