/*
 * Builds the form request that fetches a topic's profile by its numeric id; the id is parsed once
 * in the constructor and sent back as text.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

public class ForumTopicProfilesReq extends RequestBean {
    public static final String METHOD = "client.forum.topic.profile";

    @FieldMeta
    private long tid;

    /**
     * Throws NumberFormatException when tid is not a number.
     */
    public ForumTopicProfilesReq(String tid) {
        // Parsing here makes a bad id fail when the request is made, not when it is sent; for
        // example, "123" becomes 123L.
        this.tid = Long.parseLong(tid);
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("tid", String.valueOf(tid)).build();
    }
}
