/*
 * Lets the traffic radio start and stop a custom track recording through CustomTrackService, but
 * only while the auto-collect preference is on. The static trafficStarted flag records that this
 * class began the current recording. stopTrackFromTraffic therefore stops only recordings it
 * started, and onRecordingStopped clears the flag however a recording ends.
 */
package com.baidu.baidumaps.track.helper;

import android.content.Intent;

import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.service.CustomTrackService;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * Starts and stops custom track recording on behalf of the traffic radio.
 */
public class TrackTrafficRecorder {
  /**
   * The flag is shared by all callers in the process. It is set just before the start intent is
   * sent, and cleared before the stop intent is sent or by onRecordingStopped.
   */
  private static boolean trafficStarted = false;

  public static void startTrackFromTraffic() {
    final boolean isAuto = TrackPreferences.getInstance().isAutoTrafficCollect();
    // A recording that is already running, whatever started it, is left alone and the flag is not
    // changed.
    if (!isAuto || TrackRecordState.getInstance().isRecording()) {
      return;
    }
    trafficStarted = true;
    Intent intent = new Intent(AppContextHolder.getContext(), CustomTrackService.class);
    intent.setAction(CustomTrackService.ServiceAction.ACTION_START.toString());
    // Tags the start intent with traffic_radio as its entrance.
    intent.putExtra("invoke_entrance_key", "traffic_radio");
    AppContextHolder.getContext().startService(intent);
  }

  public static void stopTrackFromTraffic() {
    final boolean isAuto = TrackPreferences.getInstance().isAutoTrafficCollect();
    if (!isAuto) {
      return;
    }

    boolean isRecording = TrackRecordState.getInstance().isRecording();
    if (!isRecording) {
      return;
    }

    // Because the flag is cleared first, a second stop call sends no further intent.
    if (trafficStarted) {
      trafficStarted = false;
      Intent intent = new Intent(AppContextHolder.getContext(), CustomTrackService.class);
      intent.setAction(CustomTrackService.ServiceAction.ACTION_STOP.toString());
      AppContextHolder.getContext().startService(intent);
    }
  }

  /** The recording ended, whoever stopped it: a later one is not the traffic radio's. */
  public static void onRecordingStopped() {
    trafficStarted = false;
  }
}
