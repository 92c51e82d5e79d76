/*
 * An immutable error value read only through toString, which prints for example ExError{code=-1,
 * msg=null} when there is no message.
 */
package com.ew.commonlogsdk.open;

/**
 * A failed request: the server's code (or -1 when no answer came) and its message.
 */
public class ExError {
    private final int code;
    private final String msg;

    public ExError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ExError{code=" + code + ", msg=" + msg + "}";
    }
}
