/*
 * An immutable sign-in record fixed at construction. register is a plain int, so values other than
 * 0 or 1 pass through unchecked, and registerTime keeps whatever unit the caller used.
 */
package com.ew.commonlogsdk.open;

/**
 * A sign-in: the user id, whether the account is new (1) or not (0), and when it was registered.
 */
public class EEventLoginConfig {
    private final String userId;
    private final int register;
    private final long registerTime;

    public EEventLoginConfig(String userId, int register, long registerTime) {
        this.userId = userId;
        this.register = register;
        this.registerTime = registerTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getRegister() {
        return register;
    }

    public long getRegisterTime() {
        return registerTime;
    }
}
