package com.baidu.mapframework.api2;

/**
 * Component-facing API; implemented by componentimpl.RoamCityApiImpl.
 */
public interface ComRoamCityApi {
    void onRoamCityCallback(ComRoamCityCallback callback);

    void unregistCallback();
}
