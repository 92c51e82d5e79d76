/*
 * Stand-in for the network kit's file transfer (com.huawei.hms.network.file.api.exception): a
 * failed transfer.
 */
package com.huawei.hms.network.file.api.exception;

public class NetworkException extends Exception {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
