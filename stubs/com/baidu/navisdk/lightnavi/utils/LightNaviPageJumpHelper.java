// Stand-in for the car-navigation SDK's light-navigation page-jump relay; keeps the listener and
// passes jumps to it.
package com.baidu.navisdk.lightnavi.utils;

import com.baidu.navisdk.lightnavi.listener.LightNaviListener;

public class LightNaviPageJumpHelper {
    private static LightNaviPageJumpHelper sInstance = null;
    private LightNaviListener mListener = null;

    public static synchronized LightNaviPageJumpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LightNaviPageJumpHelper();
        }
        return sInstance;
    }

    public void setPageListener(LightNaviListener listener) {
        mListener = listener;
    }

    public void removePageListener() {
        mListener = null;
    }

    public void jump(int flag, Object o) {
        if (mListener != null) {
            mListener.onPageJump(flag, o);
        }
    }
}
