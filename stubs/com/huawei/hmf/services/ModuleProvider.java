/*
 * Stand-in for the service framework (com.huawei.hmf.services): a module's description. The
 * module lists its APIs in register() and sets itself up in initialize(), once, on first lookup.
 */
package com.huawei.hmf.services;

public abstract class ModuleProvider {
    protected ApiSet register() {
        return new ApiSet();
    }

    protected void initialize() {
    }
}
