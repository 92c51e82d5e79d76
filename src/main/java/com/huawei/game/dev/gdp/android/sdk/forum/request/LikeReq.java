/*
 * Builds the form request that adds or removes a like on a topic or a post. Callers fill it
 * through LikeReqBuilder, whose setters write straight into a single LikeReq, and build hands back
 * that same object. toTransferFormBody always adds both tid and pid, whichever type is set.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

/**
 * Like request: type 0 = topic (tid), 1 = post (pid); operation 0 = like, 1 = remove the like.
 */
public class LikeReq extends RequestBean {
    public static final String METHOD = "client.forum.like";

    @FieldMeta
    private int type;

    @FieldMeta
    private String tid;

    @FieldMeta
    private String pid;

    @FieldMeta
    private int operation;

    public static LikeReqBuilder builder() {
        return new LikeReqBuilder();
    }

    public int getType() {
        return type;
    }

    public int getOperation() {
        return operation;
    }

    /**
     * Returns operation, the same value that getOperation and getLikeType return.
     */
    public int getLikeState() {
        return operation;
    }

    /**
     * The like kind of this request: 0 adds a like, 1 removes one.
     */
    public int getLikeType() {
        return operation;
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("type", String.valueOf(type)).add("tid", tid)
            .add("pid", pid).add("operation", String.valueOf(operation)).build();
    }

    /**
     * Each builder wraps one LikeReq made when the builder is created. Calling build twice returns
     * the same instance, so setter calls after build still change a request that was already
     * handed out.
     */
    public static class LikeReqBuilder {
        private final LikeReq req = new LikeReq();

        public LikeReqBuilder setType(int type) {
            req.type = type;
            return this;
        }

        public LikeReqBuilder setTopicId(String tid) {
            req.tid = tid;
            return this;
        }

        public LikeReqBuilder setPid(String pid) {
            req.pid = pid;
            return this;
        }

        public LikeReqBuilder setOperation(int operation) {
            req.operation = operation;
            return this;
        }

        /**
         * Writes the same field as setOperation, so whichever of the two is called last wins.
         */
        public LikeReqBuilder setLikeState(int likeState) {
            req.operation = likeState;
            return this;
        }

        public LikeReq build() {
            return req;
        }
    }
}
