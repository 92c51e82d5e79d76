/*
 * Builds the form request that casts the user's choice in a vote. The three setters fill the
 * fields, and toTransferFormBody sends them; a long id that was never set goes out as "0".
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

public class JoinVoteReq extends RequestBean {
    public static final String METHOD = "client.forum.vote.join";

    /**
     * Sent exactly as given, so the caller must join the chosen option ids into this one string.
     */
    @FieldMeta
    private String optionIds;

    @FieldMeta
    private long voteId;

    @FieldMeta
    private long topicId;

    public void setOptionIds(String optionIds) {
        this.optionIds = optionIds;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("optionIds", optionIds)
            .add("voteId", String.valueOf(voteId)).add("topicId", String.valueOf(topicId)).build();
    }
}
