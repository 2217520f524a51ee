// Stand-in for the car-navigation SDK's guidance information listener interface.
package com.baidu.navisdk.comapi.routeguide;

import android.os.Message;

public interface OnRGInfoListener {
    void onRGInfoUpdate(Message msg);
}
