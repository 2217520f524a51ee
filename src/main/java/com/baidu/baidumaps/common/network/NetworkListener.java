package com.baidu.baidumaps.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.mapframework.common.beans.map.NetworkStatusEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * Receives connectivity and Wi-Fi changes and tells the app through a sticky NetworkStatusEvent.
 */
public class NetworkListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        YellowNoticeManager.getInstance().setShowNetworkBanner(!NetworkUtil.isNetworkAvailable(context));
        BMEventBus.getInstance().postSticky(new NetworkStatusEvent());
    }
}
