/*
 * Stand-in for the service framework (com.huawei.hmf.services): a looked-up module. create
 * gives one instance per API and name, so every caller asking for the same name shares it.
 */
package com.huawei.hmf.services;

import java.util.HashMap;
import java.util.Map;

public class Module {
    private final ApiSet apis;
    private final Map<String, Object> instances = new HashMap<>();

    public Module(ModuleProvider provider) {
        apis = provider.register();
        provider.initialize();
    }

    public <T> T create(Class<T> api) {
        return create(api, null);
    }

    /** Null when the module offers no such API. */
    public synchronized <T> T create(Class<T> api, String name) {
        String key = api.getName() + "/" + name;
        Object instance = instances.get(key);
        Class<?> implementation = apis.get(api);
        if (instance == null && implementation != null) {
            try {
                instance = implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + implementation, e);
            }
            instances.put(key, instance);
        }
        return api.cast(instance);
    }
}
