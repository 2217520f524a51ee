/*
 * Supplies the main process's registry for the action bridge: each getRegistry call builds a new
 * MajorActionServiceManager, and the stored bridge reference is not read here.
 */
package com.baidu.bainuo.component.servicebridge.action;

import com.baidu.bainuo.component.servicebridge.RegistryProvider;
import com.baidu.bainuo.component.servicebridge.ServiceRegistry;

class ActionServiceFactory implements RegistryProvider {

    final ActionServiceBridge bridge;

    ActionServiceFactory(ActionServiceBridge serviceBridge) {
        bridge = serviceBridge;
    }

    @Override
    public ServiceRegistry getRegistry() {
        return new MajorActionServiceManager();
    }
}
