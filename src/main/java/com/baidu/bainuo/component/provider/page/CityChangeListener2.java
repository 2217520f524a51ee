/*
 * Lifecycle callback added by CityChangeAction on each execute call; when the host page reaches
 * onStart, it detaches that call's city-change listener from the shared component config.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.service.ServiceManager;

class CityChangeListener2 extends HostContext.HostContextAdapter {

    final CityChangeAction owner;

    final ValueChangeListener listener;

    CityChangeListener2(CityChangeAction ownerService, ValueChangeListener locationListener) {
        owner = ownerService;
        listener = locationListener;
    }

    @Override
    public void onStart() {
        ServiceManager.getInstance().getCompConfig().removeListener(listener);
    }

}
