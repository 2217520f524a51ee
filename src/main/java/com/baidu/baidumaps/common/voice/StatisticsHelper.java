package com.baidu.baidumaps.common.voice;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.voice.VoiceResultListener;
import com.baidu.baidumaps.voice.VoiceSearchDialog;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Starts voice search from the map pages and logs where it was started from. A recognised
 * phrase opens the place search with that phrase.
 */
public class StatisticsHelper {
    private static final int VOICE_TIMEOUT = 10;

    protected StatisticsHelper() {
    }

    /**
     * Logs the start under key with the given source and opens the voice dialog.
     *
     * @return true when the dialog started
     */
    public static boolean startVoice(String key, String from) {
        ControlLogStatistics.getInstance().addArg("from", from);
        ControlLogStatistics.getInstance().addLog(key);
        final Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity == null) {
            return false;
        }
        if (!VoiceSearchDialog.getInstance().startVoiceSearch(activity, VOICE_TIMEOUT, 0)) {
            return false;
        }
        return VoiceSearchDialog.getInstance().startRecognition(new VoiceResultListener() {
            @Override
            public void onResult(String[] results, int business) {
                if (results == null || results.length == 0 || TextUtils.isEmpty(results[0])) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("search_key", results[0]);
                TaskManagerFactory.getTaskManager().navigateTo(activity, PoiSearchPage.class.getName(), args);
            }

            @Override
            public void onCancel() {
            }
        }, true);
    }

    public static boolean checkVoiceSearch(String key, String from) {
        return startVoice(key, from);
    }

    public static void report(String key, String from) {
        startVoice(key, from);
    }

    public static void startVoiceSearch(String from) {
        startVoice("voice_main", from);
    }

    public static void startVoiceSearchFrom(String from) {
        startVoice("voice_main", from);
    }

    /** Voice search from the route input; the route type (car, bus, walk, bike) is logged. */
    public static void onVoiceButtonClick(int routeType) {
        startVoice("voice_navi", String.valueOf(routeType));
    }

    public static void logRouteType(int routeType) {
        onVoiceButtonClick(routeType);
    }

    public static void addEvent(String key, String from) {
        ControlLogStatistics.getInstance().addArg("from", from);
        ControlLogStatistics.getInstance().addLog(key);
    }
}
