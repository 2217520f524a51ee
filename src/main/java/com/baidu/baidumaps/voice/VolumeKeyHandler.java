/*
 * Turns volume-up and volume-down key presses into one-step changes of the music stream volume,
 * with the system volume UI shown, and holds a flag that callers set while the voice page is
 * visible.
 */
package com.baidu.baidumaps.voice;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.baidu.baidumaps.BaiduMapApplication;

public class VolumeKeyHandler {
    private static VolumeKeyHandler instance;
    /**
     * Application context taken when the singleton is built, so no activity is held.
     */
    Context context = BaiduMapApplication.getInstance()
            .getApplicationContext();
    /**
     * Only stored and returned here; handleKeyEvent does not read it.
     */
    private boolean voicePageVisible = false;

    private VolumeKeyHandler() {
    }

    public boolean isVoicePageVisible() {
        return voicePageVisible;
    }

    public void setVoicePageVisible(boolean voicePageVisible) {
        this.voicePageVisible = voicePageVisible;
    }


    public static VolumeKeyHandler getInstance() {
        if (instance == null) {
            instance = new VolumeKeyHandler();
        }
        return instance;
    }

    /**
     * Returns true for volume up and volume down after adjusting STREAM_MUSIC, and false for any
     * other key so the caller can handle it. The event itself is not examined, so each event
     * passed in causes one adjustment.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = true;
        final AudioManager audodioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audodioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audodioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
