// Stand-in for the car-link status service preset on the head unit: it keeps the last map
// status it is given and whether a navigation event was registered; no head unit is there.
package com.baidu.preset.mecp;

public final class MecpMapStatusControl {
    private static final MecpMapStatusControl INSTANCE = new MecpMapStatusControl();
    private int status;
    private boolean navEventRegistered;

    public static MecpMapStatusControl getInstance() {
        return INSTANCE;
    }

    public synchronized void set(int status) {
        this.status = status;
    }

    public synchronized int get() {
        return status;
    }

    public synchronized void registerNavEvent() {
        navEventRegistered = true;
    }
}
