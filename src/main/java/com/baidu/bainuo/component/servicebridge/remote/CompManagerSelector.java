/*
 * Hands out one shared action target for the component manager, choosing on first request between
 * the main-process manager, which does the real work, and the manager for other processes, which
 * forwards its calls to it.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.action.ActionProvider;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;

/**
 * 远程ComponentManager入口。
 */
public class CompManagerSelector implements ActionProvider {

    ActionTarget manager;

    @Override
    public synchronized ActionTarget findTarget(String token) {
        if (manager != null) {
            return manager;
        }

        if (ServiceBridge.getInstance().isMainProcess()) {
            manager = new MajorCompManager(ServiceBridge.getInstance().getContext(),
                    ServiceManager.getInstance().getCompConfig(),
                    ServiceManager.getInstance().getStatisticsService()).getCompManager();
        }
        else {
            manager = new MinorCompManager(ServiceManager.getInstance().getCompConfig()).getCompManager();
        }

        return manager;
    }

}
