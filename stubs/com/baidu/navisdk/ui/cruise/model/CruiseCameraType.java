// Stand-in for the car-navigation SDK's speed-camera record; a plain holder.
package com.baidu.navisdk.ui.cruise.model;

import android.os.Bundle;

public class CruiseCameraType {
    /** 1 speed camera, 2 traffic-light camera, 3 other. */
    public int type;
    public int arg1;
    public int arg2;

    public CruiseCameraType(int type, int arg1, int arg2) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("arg1", arg1);
        b.putInt("arg2", arg2);
        return b;
    }
}
