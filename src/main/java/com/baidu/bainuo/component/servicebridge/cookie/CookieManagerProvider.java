/*
 * Lazily builds one cookie manager for the current process and hands out its action target. The
 * main process gets a MajorCookieManager, whose handler serves incoming calls; any other process
 * gets a MinorCookieManager, whose stub sends calls out. Both methods are synchronized on the
 * provider, so the first call decides which kind is built and later calls reuse it.
 */
package com.baidu.bainuo.component.servicebridge.cookie;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.action.ActionProvider;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;
import com.baidu.tuan.core.util.BNCookieManager;

public class CookieManagerProvider implements ActionProvider {
    private ActionTarget service = null;
    private BNCookieManager cookieManager;

    @Override
    public synchronized ActionTarget findTarget(String name) {
        if (service != null) {
            return service;
        }
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorCookieManager majorManager=new MajorCookieManager(ServiceBridge.getInstance().getContext());
            service=majorManager.getHandler();
            cookieManager=majorManager;
        } else {
            MinorCookieManager minorManager=new MinorCookieManager();
            service=minorManager.getService();
            cookieManager=minorManager;
        }
        return service;
    }

    public synchronized BNCookieManager getCookieManager() {
        if(cookieManager==null)
            findTarget("cookieManager");
        return cookieManager;
    }
}
