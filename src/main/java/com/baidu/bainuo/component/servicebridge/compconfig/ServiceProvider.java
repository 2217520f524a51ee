/*
 * Supplies the bridge target for component config. The first findTarget call builds a
 * MajorCompConfigTransferService and returns its transfer stub when ServiceBridge reports the main
 * process. Otherwise it returns a MinorCompConfigTransferService's bridge. Later calls return the
 * cached target.
 */
package com.baidu.bainuo.component.servicebridge.compconfig;

import android.content.Context;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.action.ActionProvider;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;

public class ServiceProvider implements ActionProvider {

    private final Context context;
    private ActionTarget cachedService = null;

    public ServiceProvider(Context context){
        this.context = context;
    }

    @Override
    public ActionTarget findTarget(String compName) {
        ActionTarget ret;
        // compName is not consulted, so every name gets the same cached target.
        if(null != cachedService){
            ret = cachedService;
        } else {
            if (ServiceBridge.getInstance().isMainProcess()) {
                ret = (cachedService = new MajorCompConfigTransferService(context, ServiceManager.getInstance().getMApiService(),
                        AppEnvironment.getEnvironment()).getTransferService());
            } else {
                ret = (cachedService = new MinorCompConfigTransferService().getBridge());
            }
        }
        return ret;
    }
}
