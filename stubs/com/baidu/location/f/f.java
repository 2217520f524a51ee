// Stand-in for the location SDK's Wi-Fi manager: answers whether Wi-Fi is connected.
package com.baidu.location.f;

import com.baidu.location.f_2;
import com.baidu.platform.comapi.util.NetworkUtil;

public class f {
    public static boolean i() {
        return NetworkUtil.isWifiConnected(f_2.getServiceContext());
    }
}
