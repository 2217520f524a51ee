package com.baidu.mapframework.common.ble;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.mapframework.common.cloud.SwitchConfig;

/**
 * Whether indoor positioning by Bluetooth beacons may run: the device supports Bluetooth LE and
 * the cloud switch "bleIndoor" is on.
 */
public class BleIndoorSwitch {
    private static final BleIndoorSwitch INSTANCE = new BleIndoorSwitch();

    private BleIndoorSwitch() {
    }

    public static BleIndoorSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && SwitchConfig.getInstance().getBoolean("bleIndoor", false);
    }
}
