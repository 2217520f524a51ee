// Stand-in for the car-navigation SDK's map event observer interface.
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNMapObserver {
    void update(BNSubject subject, int type, int event, Object obj);
}
