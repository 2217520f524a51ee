/*
 * Forwards city info events from the app's event bus to a single component callback. Registering
 * stores the callback and subscribes this singleton to CityInfoEvent. Each event's city info is
 * then passed to onRoamCityGet until unregistCallback clears the callback and unsubscribes.
 */
package com.baidu.mapframework.componentimpl;

import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.mapframework.api2.ComRoamCityApi;
import com.baidu.mapframework.api2.ComRoamCityCallback;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * 漫游城市状态接口
 */
public class RoamCityApiImpl implements ComRoamCityApi, BMEventBus.OnEvent{

    /**
     * Only one callback is held; registering again replaces the earlier one.
     */
    private ComRoamCityCallback callback;

    private static class SingletonHolder {
        private static RoamCityApiImpl INSTANCE = new RoamCityApiImpl();
    }

    public static RoamCityApiImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RoamCityApiImpl(){
    }


    @Override
    public void onRoamCityCallback(ComRoamCityCallback callback) {
        this.callback = callback;
        BMEventBus.getInstance().regist(this, CityInfoEvent.class);
    }

    @Override
    public void onEvent(Object event) {
        // Other event types are ignored, and events that arrive after the callback is cleared are
        // dropped.
        if (event instanceof CityInfoEvent) {
            CityInfoEvent roamInfo = (CityInfoEvent) event;
            if (callback != null) {
                callback.onRoamCityGet(roamInfo.getCityInfo());
            }
        }
    }

    @Override
    public void unregistCallback() {
        callback = null;
        BMEventBus.getInstance().unregist(this);
    }
}
