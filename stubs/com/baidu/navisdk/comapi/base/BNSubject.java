// Stand-in for the car-navigation SDK's observable; keeps its observers and notifies them.
package com.baidu.navisdk.comapi.base;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

import java.util.ArrayList;
import java.util.List;

public class BNSubject {
    private final List<BNMapObserver> mObservers = new ArrayList<BNMapObserver>();

    public synchronized void addObserver(BNMapObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(BNMapObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers(int type, int event, Object obj) {
        List<BNMapObserver> copy;
        synchronized (this) {
            copy = new ArrayList<BNMapObserver>(mObservers);
        }
        for (BNMapObserver observer : copy) {
            observer.update(this, type, event, obj);
        }
    }
}
