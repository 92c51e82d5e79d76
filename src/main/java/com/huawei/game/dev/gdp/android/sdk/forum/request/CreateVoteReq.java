/*
 * Checks a VoteInfoBean and, only when it passes, stores it as Gson JSON for the vote create call,
 * so isValid has to return true before toTransferFormBody sends voteInfo.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.google.gson.Gson;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteInfoBean;
import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

import android.text.TextUtils;

public class CreateVoteReq extends RequestBean {
    public static final String METHOD = "client.forum.vote.create";

    @FieldMeta
    private String voteInfo;

    /**
     * Keeps the vote info when it has a title and 2 to 20 options with text.
     */
    public boolean isValid(VoteInfoBean info) {
        if (info == null || TextUtils.isEmpty(info.getTitle()) || info.getOptions() == null
            || info.getOptions().size() < 2 || info.getOptions().size() > 20) {
            return false;
        }
        // One option with empty text fails the whole vote: with 3 options and the second one blank
        // it returns false, and voteInfo keeps its earlier value.
        for (int i = 0; i < info.getOptions().size(); i++) {
            if (TextUtils.isEmpty(info.getOptions().get(i).getContent())) {
                return false;
            }
        }
        // The JSON written here is the exact string sent as voteInfo.
        voteInfo = new Gson().toJson(info);
        return true;
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("voteInfo", voteInfo).build();
    }
}
