/*
 * Builds the form request that deletes a vote. The vote id is fixed when the request is made and
 * sent as text next to the method name.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

public class ForumDeleteVoteReq extends RequestBean {
    public static final String METHOD = "client.forum.vote.delete";

    @FieldMeta
    private long voteId;

    public ForumDeleteVoteReq(long voteId) {
        this.voteId = voteId;
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("voteId", String.valueOf(voteId)).build();
    }
}
