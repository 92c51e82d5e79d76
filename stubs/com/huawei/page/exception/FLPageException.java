/*
 * Stand-in for the outside card-engine library (flexible page): a failed page or list load, with the
 * engine's error code and the server's response code.
 */
package com.huawei.page.exception;

public class FLPageException extends Exception {
    private final int errorCode;

    private final int responseCode;

    public FLPageException(int errorCode, String message) {
        this(errorCode, 0, message);
    }

    public FLPageException(int errorCode, int responseCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
