package com.baidu.baidumaps.common.app.startup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.baidumaps.MapsActivity;

/**
 * Started by an alarm after the map data moved to a new storage: opens the map again and stops.
 */
public class StartMapService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent launch = new Intent(this, MapsActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launch);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
