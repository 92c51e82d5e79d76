/*
 * Stand-in for the outside card-engine library (flexible layout): marks a card-data field that the
 * engine fills from the row JSON key given as value (see FLEngine).
 */
package com.huawei.flexiblelayout.json.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonPacked {
    String value();
}
