package com.baidu.mapframework.tts;

/**
 * Told when a spoken text has been played to the end.
 */
public interface OnTTSPlayCompleteListener {
    void onPlayComplete();
}
