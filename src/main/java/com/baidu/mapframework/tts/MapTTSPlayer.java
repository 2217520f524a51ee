package com.baidu.mapframework.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.platform.comapi.AppContextHolder;

import java.util.Locale;

/**
 * Speaks texts for navigation prompts with the device's text-to-speech engine.
 * States: STATE_UNINIT until the engine is ready, STATE_READY, STATE_PLAYING while speaking.
 */
public class MapTTSPlayer {
    public static final int STATE_UNINIT = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PLAYING = 2;

    private static final MapTTSPlayer INSTANCE = new MapTTSPlayer();

    private TextToSpeech tts;
    private volatile int state = STATE_UNINIT;
    private OnTTSPlayCompleteListener completeListener;
    private int utteranceCount;

    private MapTTSPlayer() {
    }

    public static MapTTSPlayer getInstance() {
        return INSTANCE;
    }

    public void initPlayer() {
        initPlayer(AppContextHolder.getContext());
    }

    /**
     * Starts the text-to-speech engine once; the player is ready when the engine reports success.
     */
    public synchronized void initPlayer(Context context) {
        if (tts != null || context == null) {
            return;
        }
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINESE);
                    state = STATE_READY;
                } else {
                    state = STATE_UNINIT;
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                state = STATE_PLAYING;
            }

            @Override
            public void onDone(String utteranceId) {
                state = STATE_READY;
                OnTTSPlayCompleteListener l = completeListener;
                if (l != null) {
                    l.onPlayComplete();
                }
            }

            @Override
            public void onError(String utteranceId) {
                state = STATE_READY;
            }
        });
    }

    public int getTTSState() {
        return state;
    }

    /**
     * Speaks text; flush drops what is still queued. Returns 0 when queued, -1 when the player is
     * not ready.
     */
    public synchronized int playTTSText(String text, boolean flush) {
        if (tts == null || state == STATE_UNINIT || text == null) {
            return -1;
        }
        String id = "map_tts_" + (++utteranceCount);
        int ret = tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
        return ret == TextToSpeech.SUCCESS ? 0 : -1;
    }

    public void setOnTTSPlayCompleteListener(OnTTSPlayCompleteListener listener) {
        completeListener = listener;
    }
}
