/*
 * Reads the "enable" key from RouteBookModule's saved config: true by default, false once stored
 * data gives it any value other than 1.
 */
package com.baidu.baiduwalknavi.cloudswitch;

/**
 * 路书开关
 */
public class RouteBookSwitch {

    private static final String ENABLE_KEY = "enable";

    public static RouteBookSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final RouteBookSwitch INSTANCE = new RouteBookSwitch();
    }

    public boolean isEnabled() {
        return RouteBookModule.getInstance().isEnabled(ENABLE_KEY);
    }

}
