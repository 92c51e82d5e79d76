/*
 * Binds a post row of the flexible layout. Its annotated fields are filled from the row JSON keys,
 * and getUbbBean parses the whole row again into a UbbBean for the post content.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.google.gson.Gson;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UbbBean;

/**
 * A post row: cmd ("openTopic" / "openReply") and ids; the content is read as a UbbBean from the
 * row JSON. postId is the post (pid) and commentId the topic (tid) for the delete menu.
 */
public class UbbCardData extends FLCardData {
    @JsonPacked("cmd")
    String cmd;

    @JsonPacked("tid")
    long tid;

    @JsonPacked("pid")
    long pid;

    @JsonPacked("mediaType")
    String mediaType;

    /**
     * Reads the same pid key as pid, so both fields always hold the same value.
     */
    @JsonPacked("pid")
    long postId;

    /**
     * Reads the same tid key as tid.
     */
    @JsonPacked("tid")
    long commentId;

    public UbbCardData(String data) {
        super(data);
    }

    /**
     * Parses the row's JSON on every call, so each call returns a new, separate UbbBean.
     */
    public UbbBean getUbbBean() {
        return new Gson().fromJson(getData().toString(), UbbBean.class);
    }
}
