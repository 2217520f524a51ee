/*
 * Maps three service names to their provider classes: watchLocation, getLocation and
 * getRealTimeLocation.
 */
package com.baidu.bainuo.component.module.location;

import com.baidu.bainuo.component.provider.ServiceRegistry;

/**
 * location相关provider在这里注册
 * 
 */
public class LocationPlugin extends ServiceRegistry {

    public LocationPlugin() {
        registerClass("watchLocation", WatchLocation.class);
        registerClass("getLocation", GetLocation.class);
        registerClass("getRealTimeLocation", GetRealTimeLocation.class);
    }
}
