package com.baidu.baidumaps.widget.splashview;

/**
 * Splash callbacks as the home page handles them: start, end (played out or failed), skip
 * (jumped away) and click. The SplashView callbacks map onto these.
 */
public interface SplashEventListener extends SplashListener {

    void onSplashStart();

    void onSplashEnd();

    void onSplashSkip();

    void onSplashClick();

    @Override
    default void onVideoEnded() {
        onSplashEnd();
    }

    @Override
    default void onAdFinished() {
        onSplashEnd();
    }

    @Override
    default void onAdJumped() {
        onSplashSkip();
    }

    @Override
    default void onAdClicked() {
        onSplashClick();
    }
}
