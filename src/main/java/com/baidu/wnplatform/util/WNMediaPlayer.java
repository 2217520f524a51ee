package com.baidu.wnplatform.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.walknavi.tts.MediaPlayerCallBack;
import com.baidu.wnplatform.log.WLog;

/**
 * Plays one sound at a time for walk navigation (a guide character's voice) and tells the caller
 * when it ends.
 */
public class WNMediaPlayer {
    private static WNMediaPlayer sInstance = null;
    private MediaPlayer mPlayer = null;
    private MediaPlayerCallBack mCallBack = null;

    public static synchronized WNMediaPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new WNMediaPlayer();
        }
        return sInstance;
    }

    /**
     * Plays the file or URL; a sound still playing is stopped first.
     */
    public synchronized void play(String url, MediaPlayerCallBack callBack) {
        stop();
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.finished(true);
            }
            return;
        }
        mCallBack = callBack;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    finish(true);
                }
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            WLog.e("WNMediaPlayer", "play failed: " + e);
            finish(true);
        }
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            finish(false);
        }
    }

    private synchronized void finish(boolean bySelf) {
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (Exception e) {
                WLog.e("WNMediaPlayer", "release failed: " + e);
            }
            mPlayer = null;
        }
        MediaPlayerCallBack cb = mCallBack;
        mCallBack = null;
        if (cb != null) {
            cb.finished(bySelf);
        }
    }
}
