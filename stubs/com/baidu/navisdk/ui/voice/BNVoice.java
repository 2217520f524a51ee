// Stand-in for the car-navigation SDK's voice-package store pages. No store is served: the
// pages list the voice packages bundled with the SDK; the listeners handed in are kept.
package com.baidu.navisdk.ui.voice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class BNVoice {
    private static BNVoice sInstance = null;
    private static final String[] PACKAGES = {"普通话女声", "普通话男声", "粤语女声"};

    private VoiceDataSwitchListener mSwitchListener;
    private VoiceAccountListener mAccountListener;
    private OnVoiceEventListener mEventListener;
    private VoiceShareListener mShareListener;
    private String mUserHeadUrl;
    private boolean mLastSwitchResult = false;

    /** Voice data the SDK asks the host to switch to. */
    public static class VoiceSwitchData {
        public String taskId;
        public int type;
        public String mainPath;
        public String subPath;
    }

    /** An event from the voice pages (0 restart needed, 1 takes effect on next start). */
    public static class VoiceEvent {
        public int event_type;
        public Bundle data;
    }

    public interface VoiceDataSwitchListener {
        boolean onVoiceDataSwitch(VoiceSwitchData data);

        boolean onFreeCustom(VoiceSwitchData data);

        boolean onLoadCustom(VoiceSwitchData data);

        boolean isCanSwitchVoice();
    }

    public interface VoiceAccountListener {
        String onGetAccountBduss();

        void asynGetAccountHeadUrl();
    }

    public interface OnVoicePageJumpListener {
        void onPageJump(int turnFromType, int turnToType, Bundle args);

        void onBack(Bundle args);

        void onVoiceUserBehaviour(String behaviour);
    }

    public interface OnVoiceEventListener {
        boolean onEvent(VoiceEvent event);
    }

    public static synchronized BNVoice getInstance() {
        if (sInstance == null) {
            sInstance = new BNVoice();
        }
        return sInstance;
    }

    public View initView(Activity activity, OnVoicePageJumpListener listener, Bundle args, int pageType) {
        if (activity == null) {
            return null;
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, PACKAGES));
        return list;
    }

    public void updateValues(Bundle args, int pageType) {
    }

    public void onResume(int pageType) {
    }

    public void onPause(int pageType) {
    }

    public void onUpdateOrientation(int orientation, int pageType) {
    }

    public boolean onBackPressed(int pageType) {
        return false;
    }

    public void onDestory(int pageType) {
    }

    public void setVoiceDataSwitchListener(VoiceDataSwitchListener listener) {
        mSwitchListener = listener;
    }

    public void setVoiceAccountListener(VoiceAccountListener listener) {
        mAccountListener = listener;
    }

    public void setVoiceEventListener(OnVoiceEventListener listener) {
        mEventListener = listener;
    }

    public void setVoiceShareListener(VoiceShareListener listener) {
        mShareListener = listener;
    }

    public void setUserHeadUrl(String url) {
        mUserHeadUrl = url;
    }

    public void handleVoiceDataSwitchResult(boolean success) {
        mLastSwitchResult = success;
    }
}
