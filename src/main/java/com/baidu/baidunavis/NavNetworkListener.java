package com.baidu.baidunavis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * Watches network changes while the navigation engine runs and keeps whether the network is up.
 */
public class NavNetworkListener {
    private static NavNetworkListener sInstance = null;
    private boolean mRegistered = false;
    private boolean mNetworkAvailable = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
            LogUtil.e("NavNetworkListener", "network available=" + mNetworkAvailable);
        }
    };

    private NavNetworkListener() {
    }

    public static synchronized NavNetworkListener getInstance() {
        if (sInstance == null) {
            sInstance = new NavNetworkListener();
        }
        return sInstance;
    }

    public boolean isNetworkAvailable() {
        return mNetworkAvailable;
    }

    public void registNetworkTypeChangeEvent() {
        Context context = AppContextHolder.getContext();
        if (mRegistered || context == null) {
            return;
        }
        mNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mRegistered = true;
    }

    public void unregistNetworkTypeChangeEvent() {
        Context context = AppContextHolder.getContext();
        if (!mRegistered || context == null) {
            return;
        }
        try {
            context.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            LogUtil.e("NavNetworkListener", "receiver not registered");
        }
        mRegistered = false;
    }
}
