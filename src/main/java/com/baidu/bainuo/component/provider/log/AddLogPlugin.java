/*
 * Registers StatisticsProvider as the service class for the name addLog.
 */
package com.baidu.bainuo.component.provider.log;

import com.baidu.bainuo.component.provider.ServiceRegistry;

public class AddLogPlugin extends ServiceRegistry {

    public AddLogPlugin() {
        registerClass("addLog", StatisticsProvider.class);
    }

}
