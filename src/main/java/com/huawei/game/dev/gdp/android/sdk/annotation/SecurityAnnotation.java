/*
 * Retained at runtime so reflection can read the level; a bare @SecurityAnnotation counts as
 * PRIVACY.
 */
package com.huawei.game.dev.gdp.android.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value is masked in logs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SecurityAnnotation {
    SecurityLevel security() default SecurityLevel.PRIVACY;
}
