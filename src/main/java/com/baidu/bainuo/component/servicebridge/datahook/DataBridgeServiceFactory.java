/*
 * Registry provider handed to ServiceBridge in the main process; each getRegistry call returns a
 * new MajorDataHooker to act as the main side's registry.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.RegistryProvider;
import com.baidu.bainuo.component.servicebridge.ServiceRegistry;

class DataBridgeServiceFactory implements RegistryProvider {
    final DataBridge factory;

    DataBridgeServiceFactory(DataBridge factory) {
        this.factory = factory;
    }

    @Override
    public ServiceRegistry getRegistry() {
        return new MajorDataHooker();
    }
}
