package com.baidu.baidumaps.common.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * Watches the accelerometer while the home map is shown and reports a shake of the phone.
 */
public class ShakeManager implements SensorEventListener {
    private static final ShakeManager INSTANCE = new ShakeManager();
    /** Acceleration, beyond gravity, that counts as a shake (m/s²). */
    private static final float SHAKE_THRESHOLD = 15f;
    /** Shakes closer together than this count once. */
    private static final long MIN_INTERVAL_MS = 2000;

    public interface ShakeListener {
        void onShake();
    }

    private ShakeListener listener;
    private boolean started;
    private long lastShakeTime;

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    private ShakeManager() {
    }

    public void setShakeListener(ShakeListener shakeListener) {
        listener = shakeListener;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        SensorManager sensorManager = sensorManager();
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        SensorManager sensorManager = sensorManager();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (force > SHAKE_THRESHOLD && now - lastShakeTime > MIN_INTERVAL_MS) {
            lastShakeTime = now;
            ShakeListener l = listener;
            if (l != null) {
                l.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private SensorManager sensorManager() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return null;
        }
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
}
