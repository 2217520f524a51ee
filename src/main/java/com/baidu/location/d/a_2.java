/*
 * Keeps one shared holder of the device Bluetooth adapter and reports the adapter's state and scan
 * mode as one pipe-joined string.
 */
package com.baidu.location.d;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.baidu.location.f_2;

/**
 * 蓝牙探针。
 */
public class a_2 {

    // 设备蓝牙适配器。
    private BluetoothAdapter b;

    // 单例对象。
    private static a_2 a = null;

    a_2() {
        if (b == null) {
            // 获取蓝牙适配器。
            if (Build.VERSION.SDK_INT > 17) {
                // On API levels above 17 the adapter comes from the BluetoothManager system
                // service of the service context; otherwise the static default adapter is used.
                b = ((BluetoothManager)f_2.getServiceContext()
                        .getSystemService(Context.BLUETOOTH_SERVICE))
                        .getAdapter();
            } else {
                b = BluetoothAdapter.getDefaultAdapter();
            }
        }
    }

    public static a_2 a() {
        if (a == null) {
            a = new a_2();
        }
        return a;
    }

    /**
     * 描述当前蓝牙状态。
     * 状态包括：适配器状态，扫描模式是什么。
     */
    public String b() {
        if (b != null) {
            return b.getState() + "|" + b.getScanMode();
        } else {
            // Without an adapter both parts read -1, so callers always get the same two-part
            // shape.
            return "-1|-1";
        }
    }
}
