/*
 * Keeps a connectivity broadcast receiver registered while the app is in the foreground. In the
 * background it drops the receiver unless a track is recording or a local map is downloading. The
 * networkListener field is the only registration state: non-null means registered, so repeated
 * register or unregister calls do nothing. The task also starts the traffic monitor, tells it
 * about foreground and background, and drops the receiver whenever a ShowTypeEvent arrives.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.IntentFilter;

import com.baidu.baidumaps.base.localmap.LocalMapManager2;
import com.baidu.baidumaps.common.event.ShowTypeEvent;
import com.baidu.baidumaps.common.network.NetworkListener;
import com.baidu.baidumaps.common.network.TrafficMonitor;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.util.BMEventBus;

class NetworkReceiverTask extends AppLifecycleManager.LifecycleCallback implements BMEventBus.OnEvent {

    private Context context;
    /**
     * Null whenever no receiver is registered with the context.
     */
    private NetworkListener networkListener;

    NetworkReceiverTask(Context context) {
        this.context = context;
    }

    @Override
    public void onStartup() {
        TrafficMonitor.getInstance();
        BMEventBus.getInstance().regist(this, ShowTypeEvent.class);
    }

    @Override
    public void onBackground() {
        // Either recording or downloading keeps the receiver registered in the background.
        if (!TrackRecordState.getInstance().isRecording()) {
            if (!LocalMapManager2.getInstance().isDownloading()) {
                unregisterNetworkReceiver();
            }
        }
        TrafficMonitor.getInstance().onEnterBackground();
    }

    @Override
    public void onForeground() {
        registerNetworkReceiver();
        TrafficMonitor.getInstance().onEnterForeground();
    }

    @Override
    public void onExit() {
        BMEventBus.getInstance().unregist(this);
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        if (networkListener != null) {
            return;
        }
        networkListener = new NetworkListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.baidu.BaiduMap.MANUAL_CONNECTIVIY_CHANGED");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        try {
            context.registerReceiver(networkListener, intentFilter);
        } catch (Exception e) {
            // A failed registration resets the field, so the next foreground tries again.
            networkListener = null;
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkListener != null) {
            context.unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ShowTypeEvent) {
            onEventMainThread((ShowTypeEvent) event);
        }
    }

    private void onEventMainThread(ShowTypeEvent event) {
        unregisterNetworkReceiver();
    }
}
