package com.baidu.mapframework.tts;

import android.content.Context;

/**
 * Prepares speech output at start.
 */
public class TtsInitializer {
    private TtsInitializer() {
    }

    public static void init(Context context) {
        MapTTSPlayer.getInstance().initPlayer(context);
    }
}
