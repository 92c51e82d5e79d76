package com.huawei.jmessage;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

/**
 * The JMessage module description class.
 */
public class JMessageModuleProvider extends ModuleProvider {
    /**
     * Registers no APIs beyond what the base provider supplies, and initialization does nothing.
     */
    @Override
    protected ApiSet register() {
        return super.register();
    }

    @Override
    protected void initialize() {

    }
}
