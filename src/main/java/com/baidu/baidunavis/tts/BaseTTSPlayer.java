package com.baidu.baidunavis.tts;

import android.text.TextUtils;

import com.baidu.baidunavis.control.AudioPlayerListener;
import com.baidu.mapframework.tts.OnTTSStateChangedListener;

/**
 * The voice player of car navigation. It keeps the voice-data choice (main data and an optional
 * custom package) and the play state, and reports play start and end to its listener. No speech
 * synthesiser is bundled: text handed in counts as spoken at once.
 */
public class BaseTTSPlayer {
    /** Init states: 0 not started, 1 starting, 2 ready. */
    public static final int INIT_STATE_NONE = 0;
    public static final int INIT_STATE_INITING = 1;
    public static final int INIT_STATE_READY = 2;

    /** Play states read by the navigation SDK: 1 idle, 2 playing, 3 paused. */
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSE = 3;

    private static BaseTTSPlayer sInstance = null;

    private OnTTSStateChangedListener mStateListener = null;
    private int mInitState = INIT_STATE_READY;
    private int mTTSState = PLAYER_STATE_IDLE;
    private boolean mCustomParams = false;
    private boolean mCustomLoaded = false;
    private String mCustomResource = "";
    private String mCustomVoiceDataPath = null;
    private String mVoiceDataPath = null;
    private boolean mEnableTimeOut = false;
    private AudioPlayerListener mAudioListener = null;

    protected BaseTTSPlayer() {
    }

    public static synchronized BaseTTSPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new BaseTTSPlayer();
        }
        return sInstance;
    }

    public int getInitState() {
        return mInitState;
    }

    public void setOnTTSStateChangedListener(OnTTSStateChangedListener listener) {
        mStateListener = listener;
    }

    public void setEnableTimeOut(boolean enable) {
        mEnableTimeOut = enable;
    }

    public boolean isEnableTimeOut() {
        return mEnableTimeOut;
    }

    public int playTTSText(String text, boolean preempt) {
        return playTTSText(text, null, preempt);
    }

    /**
     * Returns 0 when the text was taken, -1 when there is nothing to say or the player is not
     * ready.
     */
    public int playTTSText(String text, String speechId, boolean preempt) {
        if (TextUtils.isEmpty(text) || mInitState != INIT_STATE_READY) {
            return -1;
        }
        if (mTTSState == PLAYER_STATE_PLAYING && !preempt) {
            return -1;
        }
        mTTSState = PLAYER_STATE_PLAYING;
        if (mStateListener != null) {
            mStateListener.onPlayStart();
        }
        mTTSState = PLAYER_STATE_IDLE;
        if (mStateListener != null) {
            mStateListener.onPlayEnd();
        }
        return 0;
    }

    public int getTTSState() {
        return mTTSState;
    }

    public void stopTTS() {
        mTTSState = PLAYER_STATE_IDLE;
    }

    public void stopSound() {
        cancelAudio();
    }

    public void pauseTTS() {
        if (mTTSState == PLAYER_STATE_PLAYING) {
            mTTSState = PLAYER_STATE_PAUSE;
        }
    }

    public void resumeTTS() {
        if (mTTSState == PLAYER_STATE_PAUSE) {
            mTTSState = PLAYER_STATE_IDLE;
        }
    }

    /**
     * Plays a prompt sound file. Returns 0 when the file was taken; the listener hears the end.
     */
    public int playAudio(String filename, AudioPlayerListener listener) {
        if (TextUtils.isEmpty(filename)) {
            return -1;
        }
        mAudioListener = listener;
        AudioPlayerListener l = mAudioListener;
        mAudioListener = null;
        if (l != null) {
            l.audioPlayEnd();
        }
        return 0;
    }

    public int cancelAudio() {
        mAudioListener = null;
        return 0;
    }

    public boolean setCustomParams(boolean custom) {
        mCustomParams = custom;
        return true;
    }

    public boolean loadCustomResource(String path) {
        mCustomResource = path == null ? "" : path;
        return true;
    }

    public boolean getTTSVoiceDataCustom() {
        return mCustomLoaded;
    }

    public String getCustomVoiceDataPath() {
        return mCustomVoiceDataPath;
    }

    public boolean canSwitchVoice() {
        return mInitState == INIT_STATE_READY && mTTSState != PLAYER_STATE_PLAYING;
    }

    /**
     * Switches the main voice data; a null path goes back to the default voice.
     */
    public boolean switchTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        mVoiceDataPath = path;
        mCustomLoaded = mCustomParams && !TextUtils.isEmpty(mCustomResource);
        mCustomVoiceDataPath = mCustomLoaded ? mCustomResource : null;
        if (listener != null) {
            listener.onTTSVoiceDataSwitched(true);
        }
        return true;
    }

    public boolean loadCustomTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        mCustomLoaded = !TextUtils.isEmpty(path);
        mCustomVoiceDataPath = mCustomLoaded ? path : null;
        if (listener != null) {
            listener.onTTSVoiceDataSwitched(mCustomLoaded);
        }
        return mCustomLoaded;
    }

    public boolean freeCustomTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        mCustomLoaded = false;
        mCustomVoiceDataPath = null;
        if (listener != null) {
            listener.onTTSVoiceDataSwitched(true);
        }
        return true;
    }

    public String getVoiceDataPath() {
        return mVoiceDataPath;
    }

    /**
     * Drops any custom voice package and goes back to the navigation voice.
     */
    public void recoveryToNavVoice() {
        if (mCustomLoaded || mCustomParams) {
            setCustomParams(false);
            loadCustomResource("");
            switchTTSVoiceData(mVoiceDataPath, null);
        }
    }
}
