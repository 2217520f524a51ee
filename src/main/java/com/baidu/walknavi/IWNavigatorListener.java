package com.baidu.walknavi;

/**
 * The page hosting walk/bike navigation hears page jumps, mode changes and the end of
 * navigation here.
 */
public interface IWNavigatorListener {
    /**
     * Told whether the host could switch to the asked navigation mode.
     */
    interface WalkNaviModeSwitchListener {
        void onSuccess();

        void onFailed();
    }

    /** 1 route result, 2 AR page (Bundle), 3 web page (url). */
    void onPageJump(int jumpIndex, Object arg);

    void onNaviExit();

    void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener);
}
