// Stand-in for the car-navigation SDK's dimmed-screen (off-screen) guidance mode; keeps the
// listener handed to it and tells it when the mode ends.
package com.baidu.navisdk.module.offscreen;

public class BNOffScreenManager {
    public static boolean sIsInOffScreenMode = false;
    public static boolean sIsReallyLeave = true;
    private static BNOffScreenManager sInstance = null;
    private IOffScreenListener mListener = null;

    public interface IOffScreenListener {
        boolean setOffScreenBackground(boolean enter);
    }

    public static synchronized BNOffScreenManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNOffScreenManager();
        }
        return sInstance;
    }

    public void setOffScreenListener(IOffScreenListener listener) {
        mListener = listener;
    }

    public void handleExitOffScreen() {
        sIsInOffScreenMode = false;
        if (mListener != null) {
            mListener.setOffScreenBackground(false);
        }
    }
}
