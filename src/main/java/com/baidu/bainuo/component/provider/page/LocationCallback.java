package com.baidu.bainuo.component.provider.page;

import android.util.Log;

import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.context.ComponentDispatcher;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

final class LocationCallback implements Service2.ServiceCallback {

    final CityChangeAction owner;
    final ValueChangeListener locationListener;
    final HostContext context;
    final Component componentInfo;
    final String pageId;

    LocationCallback(CityChangeAction arg1, ValueChangeListener arg2, HostContext arg3, Component arg4, String arg5) {
        super();
        this.owner = arg1;
        this.locationListener = arg2;
        this.context = arg3;
        this.componentInfo = arg4;
        this.pageId = arg5;

        return;
    }

    @Override
    public final void onResult(ServiceResult result) {
        ServiceManager.getInstance().getCompConfig().addValueChangeListener("location", this.locationListener);
        try {
            ComponentDispatcher.dispatchWithSign(this.context, "location", "getLocation", null, this.componentInfo, this.pageId, true);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), e.getMessage());
        }
    }
}
