/*
 * Smooths a stream of angles, keeping its last output between execute calls; the stored value
 * starts at 0.
 */
package com.baidu.wnplatform.sensor;

public class SensorAlgoFilter {
    private float mOldV, mBarrier = 2.0f;

    public SensorAlgoFilter() {
    }

    public SensorAlgoFilter(float barrier) {
        mBarrier = barrier;
    }

    public float execute(float newV) {
        mOldV = checkAndCalc(mOldV, newV, mBarrier);
        return mOldV;
    }

    private float checkAndCalc(float oldData, float newData, float barrier) {
        float detal = oldData - newData;
        float newValue = oldData;
        // A jump beyond 180 is taken as is (old 350, new 5 gives 5). A change beyond the barrier
        // is averaged (old 10, new 15 gives 12.5). Smaller changes keep the old value.
        if (detal > 180 || detal < -180) {
            newValue = newData;
        } else {
            if (detal < -barrier || barrier < detal) {
                newValue = (oldData + newData) / 2;
            }
        }
        return newValue;
    }
}
