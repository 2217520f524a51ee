// Stand-in for the maker's common-parameter SDK: the CUID is built from this machine's device id.
package com.baidu.android.common.util;

import android.content.Context;

import com.baidu.android.deviceid.DeviceIdProvider;

public class CommonParam {
    public static String getCUID(Context context) {
        return DeviceIdProvider.getDeviceId(context).toUpperCase() + "|0";
    }
}
