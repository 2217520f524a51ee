package com.baidu.baidumaps.track.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.track.common.TrackConstants;
import com.baidu.baidumaps.track.service.CustomTrackService;

/**
 * Takes the stop broadcast of a custom track recording (event 10003, sent by the collect page and
 * by the exit task) and hands it to CustomTrackService, which saves the track.
 */
public class CustomTrackReceiver extends BroadcastReceiver {

    public static final int EVENT_STOP = 10003;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getIntExtra(TrackConstants.RECEIVER_EVENT_TAG, 0) == EVENT_STOP) {
            Intent stop = new Intent(context, CustomTrackService.class);
            stop.setAction(CustomTrackService.ServiceAction.ACTION_STOP.toString());
            context.startService(stop);
        }
    }
}
