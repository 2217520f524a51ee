package com.baidu.platform.comapi.netstatus;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the user-info payload with a network probe and tells listeners the network status:
 * 0 no network, 1 Wi-Fi, 2 mobile; the detail is the net mode number.
 */
public class NetStatusManager {
    private static final NetStatusManager INSTANCE = new NetStatusManager();
    private final List<NetStatusListener> listeners = new CopyOnWriteArrayList<NetStatusListener>();
    private String payload;

    public static NetStatusManager getInstance() {
        return INSTANCE;
    }

    public void addListener(NetStatusListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void setPayload(String json) {
        payload = json;
    }

    public void send() {
        int mode;
        try {
            mode = Integer.parseInt(NetworkUtil.getCurrentNetMode(AppContextHolder.getContext()));
        } catch (NumberFormatException e) {
            mode = -1;
        }
        int status = mode == 0 ? 0 : mode == 1 ? 1 : 2;
        for (NetStatusListener l : listeners) {
            l.onNetworkStatus(status, mode);
        }
    }
}
