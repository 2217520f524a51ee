package com.baidu.wnplatform.tts;

/**
 * The voice player the program hands to walk/bike navigation.
 */
public interface IWalkTTSPlayer {
    /** Returns 0 when the player is ready. */
    int init();

    /** 1 idle, 2 playing. */
    int getState();

    /** Returns 0 when the text was taken. */
    int playText(String text, boolean preempt);

    void stop();

    void release();

    /** Hooks the program's play-complete callback up to navigation. */
    void setOnTTSPlayCompleteListener();
}
