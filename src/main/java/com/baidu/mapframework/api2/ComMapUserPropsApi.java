package com.baidu.mapframework.api2;

/**
 * Component-facing API; implemented by componentimpl.UserPropsApiImpl.
 */
public interface ComMapUserPropsApi {
    /**
     * The user's saved addresses.
     */
    enum ComAddressType {
        HOME, WORK
    }

    String getUserCommonAddress(ComMapUserPropsApi.ComAddressType type);

    String getUserTravelPref();

    String getUserCommonPlateNumberForUI();
}
