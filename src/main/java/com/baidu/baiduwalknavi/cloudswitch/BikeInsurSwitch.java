/*
 * Reports the "enable" key of BikeInsurModule's saved config, which is true unless stored data
 * sets that key to a value other than 1.
 */
package com.baidu.baiduwalknavi.cloudswitch;

public class BikeInsurSwitch {

    private static final String ENABLE_KEY = "enable";

    public static BikeInsurSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final BikeInsurSwitch INSTANCE = new BikeInsurSwitch();
    }

    public boolean isEnabled() {
        return BikeInsurModule.getInstance().isEnabled(ENABLE_KEY);
    }
}
