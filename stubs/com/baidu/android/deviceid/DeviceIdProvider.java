// Stand-in for the maker's device-id SDK; answers from this machine's Settings.Secure.ANDROID_ID.
package com.baidu.android.deviceid;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "0000000000000000" : id;
    }
}
