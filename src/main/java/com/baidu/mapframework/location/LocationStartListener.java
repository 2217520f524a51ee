/*
 * Receives a broadcast and tests whether a network is available and push is enabled; the push
 * settings are read only when the network check passes.
 */
package com.baidu.mapframework.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.push.PushSettings;
import com.baidu.mapframework.common.util.network.NetworkUtils;

public class LocationStartListener extends BroadcastReceiver
{
    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        boolean isNetworkAvaiable=NetworkUtils.isNetworkAvailable(ctx);
        if(isNetworkAvaiable&&PushSettings.getInstance(ctx).isPushEnabled())
        {
        }
    }
}
