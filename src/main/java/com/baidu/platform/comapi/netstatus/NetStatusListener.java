package com.baidu.platform.comapi.netstatus;

/** Told the network status the server probe reports (status, and a detail code). */
public interface NetStatusListener {
    void onNetworkStatus(int status, int detail);
}
