/*
 * Helpers for the Bluetooth car-connect code: a fixed sample BluetoothMessage, a filter that keeps
 * only hands-free devices from a set, quiet closing of streams, and storing a mac string in
 * SharedPreferences while returning the previous one. All methods are static and keep no state of
 * their own.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.util.LogUtil2;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BluetoothUtils {

    public static BluetoothMessage buildTestMessage() {
        BluetoothMessage pm = new BluetoothMessage();
        pm.setName("test_user");
        pm.setAddress("test");
        pm.setPhone("123456");
        double x = 116.300206;
        double y = 40.040576;
        // x feeds the value stored as longitude and y the latitude. Each is scaled by 921600 and
        // truncated to long before encoding, so y = 40.040576 becomes 36901394.
        long longti = (long) (921600 * x);
        long lati = (long) (921600 * y);
        String latitude = CoordinateEncoder.encode(lati);
        String longtitude = CoordinateEncoder.encode(longti);
        pm.setLatitude(latitude);
        pm.setLongitude(longtitude);
        pm.setDescription("description");
        pm.setSendName("test_user");
        return pm;
    }

    public static boolean isHeadset(BluetoothDevice device) {
        // 0x408: 免提设备 (AUDIO_VIDEO_HANDSFREE)
        return (device != null)
                && (0x408 == device.getBluetoothClass().getDeviceClass());
    }

    public static ArrayList<BluetoothDevice> filterHeadsets(Set<BluetoothDevice> src) {
        ArrayList<BluetoothDevice> result = new ArrayList<BluetoothDevice>();

        // src must be non-null. Null elements are skipped because isHeadset returns false for
        // them, and the result keeps the set's iteration order.
        Iterator<BluetoothDevice> iterator = src.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if (isHeadset(device)) {
                result.add(device);
            }
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close failures are only logged and never rethrown.
                LogUtil2.e(e.toString());
            }
        }
    }

    /**
     * 保存新的 mac 地址（非空时），返回之前保存的 mac 地址
     */
    public static String saveMac(SharedPreferences prefs, String mac) {
        String key = "mac";
        // The value is read before the write, so the method returns what was stored before this
        // call, or the default when no mac was saved.
        String oldMac = prefs.getString(key, "");
        if ((mac != null) && (!"".equals(mac))) {
            prefs.edit().putString(key, mac).commit();
        }
        return oldMac;
    }
}
