// Stand-in for the car-navigation SDK's guidance event relay; keeps the listener handed to it
// (no guidance events arise without the engine).
package com.baidu.navisdk;

public class BNEventManager {
    private static BNEventManager sInstance = null;
    private NaviMsgListener mListener = null;

    /** Hears guidance events (what, arg). */
    public interface NaviMsgListener {
        void onNaviMsg(int what, int arg1, int arg2, Object obj);
    }

    public static synchronized BNEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNEventManager();
        }
        return sInstance;
    }

    public void setNaviMsgListener(NaviMsgListener listener) {
        mListener = listener;
    }

    public void removeNaviMsgListener() {
        mListener = null;
    }
}
