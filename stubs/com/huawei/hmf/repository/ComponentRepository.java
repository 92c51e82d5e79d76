/*
 * Stand-in for the service framework (com.huawei.hmf.repository): finds a module by name. The
 * modules of this build are listed here; each is set up on its first lookup.
 */
package com.huawei.hmf.repository;

import com.huawei.hmf.services.Module;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.jmessage.JMessageModuleProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ComponentRepository {
    private static final ComponentRepository REPOSITORY = new ComponentRepository();

    private final Map<String, Supplier<ModuleProvider>> providers =
        Collections.singletonMap("jmessage", JMessageModuleProvider::new);

    private final Map<String, Module> modules = new HashMap<>();

    private ComponentRepository() {
    }

    public static ComponentRepository getRepository() {
        return REPOSITORY;
    }

    /** Null for a name no module has. */
    public synchronized Module lookup(String name) {
        Module module = modules.get(name);
        if (module == null && providers.containsKey(name)) {
            module = new Module(providers.get(name).get());
            modules.put(name, module);
        }
        return module;
    }
}
