package com.baidu.walknavi.tts;

/**
 * Told when a sound played for walk navigation ends; isDestroyBySelf is true when it ended on
 * its own rather than being stopped.
 */
public interface MediaPlayerCallBack {
    void finished(boolean isDestroyBySelf);
}
