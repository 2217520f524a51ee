/*
 * Reacts to each CityEvent posted on BMEventBus by refreshing city-dependent data: advert data
 * queried for the event's city code, the TaDataManager cache re-initialised, subscriptions synced
 * from the server and account info loaded asynchronously. Listening starts in onStateCreate and
 * stops in onStateDestroy, and FirstLocationHandler is one poster of the CityEvent it handles.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.ugc.common.AccountInfoManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.util.BMEventBus;

public class CityChangeHandler implements Stateful, BMEventBus.OnEvent {

    private boolean registered;

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().regist(this, CityEvent.class);
        registered = true;
    }

    @Override
    public void onEvent(Object obj) {
        // Only CityEvent is registered, so any other object is ignored.
        if (obj instanceof CityEvent) {
            onEventMainThread((CityEvent) obj);
        }
    }

    private void onEventMainThread(CityEvent event) {
        OperationUtils.queryAdvertData(event.getCityCode());
        TaDataManager.getInstance().init();
        SubscribeManager.getInstance().syncFromServer();
        AccountInfoManager.getInstance().loadAccountInfoAsync();
    }

    @Override
    public void onStateDestroy() {
        if (registered) {
            BMEventBus.getInstance().unregist(this);
        }
    }

}
