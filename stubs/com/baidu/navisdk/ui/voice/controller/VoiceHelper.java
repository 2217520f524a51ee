// Stand-in for the car-navigation SDK's voice-package registry; only the default voice exists.
package com.baidu.navisdk.ui.voice.controller;

import com.baidu.navisdk.ui.voice.model.VoiceInfo;

public class VoiceHelper {
    private static VoiceHelper sInstance = null;

    public static synchronized VoiceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceHelper();
        }
        return sInstance;
    }

    /** Null means the default voice is in use. */
    public String getCurrentUsedTTSId() {
        return null;
    }

    public VoiceInfo getVoiceInfo(String taskId) {
        return null;
    }
}
