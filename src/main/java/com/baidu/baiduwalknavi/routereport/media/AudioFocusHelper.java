/*
 * Takes and releases transient audio focus on the music stream through Android's AudioManager.
 * Both calls use one shared static listener, so a release matches the earlier request. Each method
 * returns false when the context or the audio service is null.
 */
package com.baidu.baiduwalknavi.routereport.media;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
    private static final String TAG = AudioFocusHelper.class.getSimpleName();
    /**
     * The same instance is passed to both request and abandon, because AudioManager matches a
     * release to its request by listener.
     */
    public static AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // focus changes are ignored
        }
    };

    public static boolean requestAudioFocus(Context mContext) {
        boolean result = false;
        if (mContext != null) {
            AudioManager mgr = getAudioManager(mContext);
            if (mgr != null) {
                int ret = mgr.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                // Only an immediate grant counts; any other result code is returned as false.
                result = (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
            }
        }
        return result;
    }

    public static boolean abandonAudioFocus(Context mContext) {
        boolean result = false;
        if (mContext != null) {
            AudioManager mgr = getAudioManager(mContext);
            if (mgr != null) {
                mgr.abandonAudioFocus(focusListener);
                // True means the release was sent, not that focus was held; the value returned by
                // abandonAudioFocus is not checked.
                result = true;
            }
        }
        return result;
    }

    public static AudioManager getAudioManager(Context mContext) {
        // Unlike its two callers, this method does not guard against a null context.
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
}
