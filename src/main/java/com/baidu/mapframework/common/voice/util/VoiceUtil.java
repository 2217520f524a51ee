package com.baidu.mapframework.common.voice.util;

import android.content.Context;
import android.speech.SpeechRecognizer;

/**
 * Whether voice input can be offered: the device has a speech recognition service.
 */
public class VoiceUtil {
    private VoiceUtil() {
    }

    public static boolean isVoiceEnabled(Context context) {
        return context != null && SpeechRecognizer.isRecognitionAvailable(context);
    }
}
