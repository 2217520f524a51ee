// Stand-in for the car-navigation SDK's engine message handler: a main-thread Handler that says
// which engine messages it wants.
package com.baidu.navisdk.comapi.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public abstract class MsgHandler extends Handler {
    private final Set<Integer> mObserved = new HashSet<Integer>();

    public MsgHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void careAbout();

    protected void observe(int what) {
        mObserved.add(what);
    }

    protected void observe(int[] whats) {
        if (whats != null) {
            for (int w : whats) {
                mObserved.add(w);
            }
        }
    }

    public boolean isObserved(int what) {
        return mObserved.contains(what);
    }
}
