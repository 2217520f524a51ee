package com.baidu.mapframework.common.util;

/**
 * Smooths a compass heading (degrees): each new reading moves the output part of the way, going
 * the short way round 0/360.
 */
public class SensorAlgoFilter {
    private static final float FACTOR = 0.3f;

    private boolean started;
    private float value;

    public float execute(float angle) {
        if (!started) {
            started = true;
            value = normalize(angle);
            return value;
        }
        float diff = normalize(angle) - value;
        if (diff > 180) {
            diff -= 360;
        } else if (diff < -180) {
            diff += 360;
        }
        value = normalize(value + diff * FACTOR);
        return value;
    }

    private static float normalize(float angle) {
        float a = angle % 360;
        return a < 0 ? a + 360 : a;
    }
}
