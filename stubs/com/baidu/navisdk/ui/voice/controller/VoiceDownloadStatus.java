// Stand-in for the car-navigation SDK's voice-package download state; keeps the host listener it
// asks whether a navigation runs.
package com.baidu.navisdk.ui.voice.controller;

public class VoiceDownloadStatus {
    private static VoiceDownloadStatus sInstance = null;
    private NaviTaskListener mNaviTaskListener = null;

    /** Tells the SDK whether the host runs a navigation (downloads wait until it ends). */
    public interface NaviTaskListener {
        boolean isNaviBegin();
    }

    public static synchronized VoiceDownloadStatus getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceDownloadStatus();
        }
        return sInstance;
    }

    public void setNaviTaskListener(NaviTaskListener listener) {
        mNaviTaskListener = listener;
    }

    public boolean isNaviBegin() {
        return mNaviTaskListener != null && mNaviTaskListener.isNaviBegin();
    }
}
