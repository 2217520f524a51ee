/*
 * At app exit, decides what happens to track recording based on the record-notify preference. With
 * the preference on and a recording in progress, the state is set to STOP, the alarm is cancelled
 * and a broadcast tells the track receiver to finish. With it off, only the track notification is
 * cancelled.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.service.TrackAlarmScheduler;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.baidumaps.track.service.TrackStatus;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.AppContextHolder;

class TrackRecordingExitTask extends AppLifecycleManager.LifecycleCallback {

    private Context context;

    TrackRecordingExitTask(Context context) {
        this.context = context;
    }

    @Override
    public void onExit() {
        if (TrackPreferences.getInstance().isRecordNotify()) {
            TrackStatus trackStatus = TrackRecordState.getInstance().getStatus();
            if (trackStatus == TrackStatus.RECORDING) {
                //结束记录轨迹
                TrackRecordState.getInstance().setStatus(TrackStatus.STOP);
                TrackAlarmScheduler.cancelAlarm(context);

                Intent intent = new Intent();
                intent.setAction("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
                // The intent carries event tag 10003 under receiver_event_tag. It is sent through
                // AppContextHolder's context, not the stored one.
                intent.putExtra("receiver_event_tag", 10003);
                AppContextHolder.getContext().sendBroadcast(intent);
            }
        } else {
            TrackFormatUtils.cancelNotification(context);
        }
    }
}
