/*
 * Tracks a hotspot state for the currently connected Wi-Fi access point and hands it to waiting
 * callers. The state is read from GlobalConfig, keyed by the connected BSSID. When no value is
 * stored, requestState asks LocationManager to fetch one and queues the caller. A later
 * HotSpotUpdateEvent arrives through the event bus, which registerEventBus must have set up; it
 * stores the state and flushes the queue. An IndexEvent with index 1 starts the same lookup
 * without a callback, and -1 means not on Wi-Fi or unknown.
 */
package com.baidu.baidumaps.common.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.IndexEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.HotSpotUpdateEvent;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责提供统一能力供其他的模块获取热点信息，以及设置热点信息。
 */
public class HotSpotStateManager implements BMEventBus.OnEvent {
    private static HotSpotStateManager instance = null;

    /**
     * Lazily creates the single shared instance; the outer check skips locking once it exists.
     */
    public static HotSpotStateManager getInstance() {
        if (null == instance) {
            synchronized (HotSpotStateManager.class){
                if (null == instance) {
                    instance = new HotSpotStateManager();
                }
            }
        }

        return instance;
    }

    public void registerEventBus(){
        BMEventBus.getInstance().regist(this,
                HotSpotUpdateEvent.class, IndexEvent.class);
    }

    public void unregisterEventBus(){
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof HotSpotUpdateEvent){
            onEventMainThread((HotSpotUpdateEvent) event);
        } else if (event instanceof  IndexEvent){
            onEventMainThread((IndexEvent) event);
        }
    }

    public void onEventMainThread(HotSpotUpdateEvent event){
        String macAddress = event.connectWifiMac;
        int hotSpotState = event.hotSpotState;
        // 按连接wifi的MAC地址记录热点状态
        if (!TextUtils.isEmpty(macAddress)){
            GlobalConfig.getInstance().setHotspotState(macAddress, hotSpotState);
        }

        // Flushes even when the MAC is empty, so queued callers then get whatever getCurrentState
        // reads, -1 if nothing is stored for the current BSSID.
        notifyCallbacks();
    }

    public void onEventMainThread(IndexEvent event){
        // Passes no callback, so this only primes the lookup: it may start a fetch, and it
        // notifies only callers that are already queued.
        if (event.index == 1){
            requestState(null);
        }
    }

    public  interface StateCallback{
        void onStateResult(int hotSpotState);
    }

    private List<StateCallback> callbacks = new ArrayList<>();
    /**
     * Adds the callback before any branch (null is skipped), so it is answered by this call or by
     * a later flush. Off Wi-Fi it is answered at once with -1, and with a stored state it is
     * answered at once with that state. Otherwise it stays queued until a HotSpotUpdateEvent or
     * another flush, and each such call requests a fetch again.
     */
    public void requestState(StateCallback callBack){
        if (null != callBack) {
            callbacks.add(callBack);
        }

        Context context = AppContextHolder.getAppContext();
        if (!NetworkUtil.isWifiConnected(context)) {
            notifyCallbacks();
            return;
        }

        if (getCurrentState() == -1){
            LocationManager.getInstance().requestHotSpotState();
        } else {
            notifyCallbacks();
        }
    }

    /**
     * Gives every queued callback the same state, read once, then empties the queue so each
     * callback fires exactly once.
     */
    private void notifyCallbacks(){
        int state = getCurrentState();
        for(StateCallback callBack : callbacks){
            callBack.onStateResult(state);
        }
        callbacks.clear();
    }

    /**
     * Returns -1 when not on Wi-Fi or when the BSSID cannot be read; otherwise returns the stored
     * value for that BSSID.
     */
    public int getCurrentState(){
        int state = -1;
        Context context = AppContextHolder.getAppContext();
        if (!NetworkUtil.isWifiConnected(context)) {
            return state;
        }

        String mac = getWifiMacAddress();
        if (null != mac) {
            state = GlobalConfig.getInstance().getHotspotState(mac);
        }
        return state;
    }

    /**
     * Reads the connected access point's BSSID with colons removed, so aa:bb:cc:dd:ee:ff becomes
     * aabbccddeeff. Returns null when the permission check fails on API 23 and above, or when no
     * BSSID is reported.
     */
    private String getWifiMacAddress() {
        String address = null;
        Context context = AppContextHolder.getAppContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) ==
                                PackageManager.PERMISSION_GRANTED)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getBSSID() != null) {
                address = info.getBSSID().replace(":", "");
            }
        }
        return address;
    }
}
