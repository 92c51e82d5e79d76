/*
 * The two levels a SecurityAnnotation can carry, with PRIVACY the default.
 */
package com.huawei.game.dev.gdp.android.sdk.annotation;

public enum SecurityLevel {
    NORMAL,
    PRIVACY
}
