package com.huawei.jmessage;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.jmessage.api.EventQueue;
import com.huawei.jmessage.api.EventSourceManager;

/**
 * The JMessage module description class.
 */
public class JMessageModuleProvider extends ModuleProvider {
    /**
     * Registers the event queue and the event source manager; initialization does nothing.
     */
    @Override
    protected ApiSet register() {
        return super.register().add(EventQueue.class, EventQueueImpl.class)
                .add(EventSourceManager.class, EventSourceManagerImpl.class);
    }

    @Override
    protected void initialize() {

    }
}
