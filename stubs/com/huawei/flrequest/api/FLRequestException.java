/*
 * Stand-in for the outside card-engine library (request part): a failed layout-service request.
 */
package com.huawei.flrequest.api;

public class FLRequestException extends Exception {
    public FLRequestException(int code, String message) {
        this(code, message, null);
    }

    public FLRequestException(int code, String message, Throwable cause) {
        super("[" + code + "] " + message, cause);
    }
}
