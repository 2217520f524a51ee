package com.baidu.mapframework.tts;

import android.content.Context;

/**
 * Prepares speech output for navigation (see TtsInitializer).
 */
public class TTSInitializer {
    private TTSInitializer() {
    }

    public static void init(Context context) {
        TtsInitializer.init(context);
    }
}
