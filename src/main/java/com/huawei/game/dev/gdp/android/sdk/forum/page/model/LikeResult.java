/*
 * Carries the outcome of one like or unlike request; callers fill it through the nested Builder,
 * and getCode and getErrorCode both return the same code field.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

/**
 * Result of a like tap, published as JSON to the cards: opr 0 = liked, 1 = like removed.
 */
public class LikeResult {
    private String tid;

    private String pid;

    private boolean success;

    /**
     * Left unset, opr stays 0, which reads as the liked operation.
     */
    private int opr;

    private String code;

    private String errMsg;

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getOpr() {
        return opr;
    }

    public String getCode() {
        return code;
    }

    public String getErrorCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public static class Builder {
        /**
         * Every setter writes into this single instance, and build returns that same object, so
         * setters called after build still change it.
         */
        private final LikeResult result = new LikeResult();

        public Builder setTid(String tid) {
            result.tid = tid;
            return this;
        }

        public Builder setPid(String pid) {
            result.pid = pid;
            return this;
        }

        public Builder setCode(String code) {
            result.code = code;
            return this;
        }

        public Builder setSuccess(boolean success) {
            result.success = success;
            return this;
        }

        public Builder setMessage(String message) {
            result.errMsg = message;
            return this;
        }

        public Builder setOperation(int operation) {
            result.opr = operation;
            return this;
        }

        public LikeResult build() {
            return result;
        }
    }
}
