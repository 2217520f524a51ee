// Stand-in for the native platform layer's device API; answers the network type from this machine.
package com.baidu.vi;

import com.baidu.platform.comapi.util.NetworkUtil;

public class VDeviceAPI {
    public static String getCurrentNetworkType() {
        return NetworkUtil.getCurrentNetMode(VIContext.getContext());
    }
}
