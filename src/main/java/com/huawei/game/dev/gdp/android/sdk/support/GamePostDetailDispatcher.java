/*
 * Opens a forum topic detail page in another app, using the detail id carried by the dispatch
 * bean. A null bean or an empty id is logged and ignored. Otherwise the topic id goes into a fixed
 * deep-link URI, which is sent as a VIEW intent limited to the target package. Any exception from
 * building or starting the intent is logged rather than thrown.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public class GamePostDetailDispatcher implements DispatchManager.Dispatcher {

    @Override
    public void dispatch(Context context, DispatchBean dispatchBean) {
        if (dispatchBean == null) {
            Logger.warn("GCPostDetailDispatcher", "dispatchBean is null");
            return;
        }
        String detailId = dispatchBean.getDetailId();
        if (TextUtils.isEmpty(detailId)) {
            Logger.warn("GCPostDetailDispatcher", "detailId is empty or null");
            return;
        }
        try {
            // String.replace removes every "tid" in the id, so "tid12345" becomes "12345"; an id
            // without "tid" is passed through as it is.
            String topicId = detailId.replace("tid", "");
            String uriTemplate = "higame://com.huawei.gamebox?activityName=activityModule|Posts@@@post.detail.activity&params={\"params\":[{\"name\":\"Uri\",\"type\":\"String\",\"value\":\"forum|topic_detail|%s\"}]}&channelId=hwGameDevPlayerMoment";
            // Locale.ENGLISH keeps the formatting independent of the device locale; the topic id
            // fills the single %s slot.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format(Locale.ENGLISH, uriTemplate, topicId)));
            // Limits the intent to this package, so no other app can handle the link.
            intent.setPackage("com.huawei.gamebox");
            // Needed because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // This also catches the case where no activity in the target package can handle the
            // intent.
            Logger.error("GCPostDetailDispatcher", "jump to game center post detail page error : " + e);
        }
    }
}
