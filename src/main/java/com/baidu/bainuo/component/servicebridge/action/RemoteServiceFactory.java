/*
 * Provides the sandbox-side service for the action bridge: every provide call returns a new
 * MinorActionServiceManager, and the stored bridge is not used.
 */
package com.baidu.bainuo.component.servicebridge.action;

import com.baidu.bainuo.component.servicebridge.BridgeService;
import com.baidu.bainuo.component.servicebridge.ServiceProvider;

class RemoteServiceFactory implements ServiceProvider {

    final ActionServiceBridge bridge;

    RemoteServiceFactory(ActionServiceBridge serviceBridge) {
        bridge = serviceBridge;
    }

    @Override
    public BridgeService provide() {
        return new MinorActionServiceManager();
    }
}
