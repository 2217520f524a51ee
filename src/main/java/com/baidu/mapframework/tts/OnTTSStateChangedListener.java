package com.baidu.mapframework.tts;

/**
 * Told when speaking starts, ends or fails.
 */
public interface OnTTSStateChangedListener {
    void onPlayStart();

    void onPlayEnd();

    void onPlayError(int code, String message);
}
