// Stand-in for the native walk/bike navigation engine start-up (JNI). The engine starts on the
// map handle handed in, which is kept; AR (a renderer) is not available.
package com.baidu.walknavi.enginemgr;

import android.content.Context;

public class WNaviEngineManager {
    private int mMapHandle = 0;
    private boolean mArInited = false;

    public void init(Context context, int mapHandle, IWEngineInitListener listener) {
        mMapHandle = mapHandle;
        if (listener != null) {
            listener.engineInitSuccess();
        }
    }

    public void release() {
        mMapHandle = 0;
        mArInited = false;
    }

    public boolean initAr(int control) {
        return false;
    }

    public void unInitAr() {
        mArInited = false;
    }

    public int getMapHandle() {
        return mMapHandle;
    }
}
