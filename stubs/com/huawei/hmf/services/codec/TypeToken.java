/*
 * Stand-in for the service framework (com.huawei.hmf.services.codec): captures a generic type
 * through an anonymous subclass, e.g. new TypeToken<List<Bean>>() {}.getType().
 */
package com.huawei.hmf.services.codec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
