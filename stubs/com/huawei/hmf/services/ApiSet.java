/*
 * Stand-in for the service framework (com.huawei.hmf.services): the APIs a module offers, each
 * with the class that implements it.
 */
package com.huawei.hmf.services;

import java.util.HashMap;
import java.util.Map;

public class ApiSet {
    private final Map<Class<?>, Class<?>> implementations = new HashMap<>();

    public <T> ApiSet add(Class<T> api, Class<? extends T> implementation) {
        implementations.put(api, implementation);
        return this;
    }

    Class<?> get(Class<?> api) {
        return implementations.get(api);
    }
}
