/*
 * Provider handed to ServiceBridge in a sandbox process; each provide call builds a new
 * MinorDataHooker as that side's bridge service.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.BridgeService;
import com.baidu.bainuo.component.servicebridge.ServiceProvider;

class DataBridgeProviderFactory implements ServiceProvider {
    final DataBridge factory;

    DataBridgeProviderFactory(DataBridge factory) {
        this.factory = factory;
    }

    @Override
    public BridgeService provide() {
        return new MinorDataHooker();
    }

}
