package com.baidu.wnplatform.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and sets the media volume used for navigation prompts.
 */
public class VolumeUtil {
    public static int getCurrentVolume(Context context) {
        AudioManager am = audio(context);
        return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume) {
        AudioManager am = audio(context);
        if (am != null) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    private static AudioManager audio(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
