/*
 * Turns heading sensor events into a compass angle in degrees and passes it to registered
 * listeners and to the navigation manager. Registration prefers the rotation-vector sensor and
 * falls back to the orientation sensor. It uses a faster rate in compass mode and delivers events
 * on a handler thread that it starts itself. Register, unregister and restart are serialized on
 * one lock. onSensorChanged adds the screen rotation to the heading, wraps the result into 0 to
 * 359, smooths small changes against lastAngle and notifies listeners. Sensors start only through
 * startAsync, and stopIfNotNavigating turns them off unless navigation is running.
 */
package com.baidu.mapframework.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.util.SensorAlgoFilter;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 方向传感器管理类
 */
public class OrientationManager implements SensorEventListener {
    // 最后一次传感器方向角
    private int lastAngle = -1;
    private Context context;
    private MapViewConfig mapViewConfig;
    private static OrientationManager instance;
    // 方向传感器角度修改算法
    private SensorAlgoFilter angleFilter;

    /**
     * orientationAngles receives azimuth, pitch and roll in radians from
     * SensorManager.getOrientation, and rotationMatrix holds the 3x3 matrix built from each
     * rotation-vector event.
     */
    private float[] orientationAngles = new float[3];
    private float[] rotationMatrix = new float[9];

    private SensorManager sensorManager = null;
    /**
     * Looked up once in the constructor, and onSensorChanged derives angles from a rotation-vector
     * event only when this is non-null.
     */
    private Sensor rotationVectorSensor = null;

    /**
     * Guards sensorRegistered, the handler thread and listener registration. Java monitors are
     * reentrant, so restartSensors can call the other locked methods while holding it.
     */
    private Object lock = new Object();

    // 是否已加载传感器
    private boolean sensorRegistered;
    /**
     * Each registration attempt starts a new thread, and its looper is handed to registerListener
     * to receive the sensor events.
     */
    private HandlerThread sensorThread;
    private Handler sensorHandler;
    // 当前注册的传感器采样频率，初始为SENSOR_DELAY_NORMAL
    private int positionMode = 3;

    /**
     * Copy-on-write lets the sensor thread iterate while other threads add or remove listeners,
     * and each loop sees a snapshot. Adding the same listener twice makes it notified twice.
     */
    private List<OrientationListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 传感器数据变化回调接口
     */
    public interface OrientationListener {
        void onSensorChanged(int angle);
    }

    public OrientationManager(Context context) {
        this.context = context;
        this.mapViewConfig = MapViewConfig.getInstance();
        this.angleFilter = new SensorAlgoFilter();

        // Any failure here leaves both fields null, and onSensorChanged then ignores every event.
        try {
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            rotationVectorSensor = sensorManager.getDefaultSensor(11);
        } catch (Exception e) {
            sensorManager = null;
            rotationVectorSensor = null;
        }

        sensorRegistered = false;
    }

    private void startSensorThread() {
        try {
            sensorThread = new HandlerThread("BMSensorThread");
            sensorThread.start();
            sensorHandler = new Handler(sensorThread.getLooper());
        } catch (Exception e) {
        }
    }

    public static OrientationManager getInstance() {
        // Created lazily with the application context on the first call.
        if (instance == null) {
            Context context = AppContextHolder.getAppContext();
            instance = new OrientationManager(context);
        }
        return instance;
    }

    /**
     * 添加方向传感器监听器
     * 
     * @param listener 方向传感器回调接口
     */
    public void addListener(OrientationListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除方向传感器监听器
     *
     * @param listener 方向传感器回调接口
     */
    public void removeListener(OrientationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 通过ThreadUtil注册传感器监听器
     */
    public void startAsync() {
        // Registration runs on a ThreadUtil worker, so the caller does not wait on sensor service
        // calls, and the boolean result is discarded.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                registerSensors();
            }
        });
    }

    public void stopIfNotNavigating () {
        // Sensors keep running during navigation because the navigation manager is fed from
        // onSensorChanged.
        if(!BaiduNaviManager.getInstance().isNaviBegin()){
            unregisterSensors();
        }
    }

    /**
     * 注册传感器监听
     */
    private boolean registerSensors() {
        synchronized (lock) {
            // Returning early when already registered keeps repeated starts from creating extra
            // threads or duplicate registrations.
            if (sensorRegistered) {
                return true;
            }

            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager == null) {
                return false;
            }

            // The thread has to exist before registering so its handler can be passed in, and it
            // is quit again if no sensor could be registered.
            startSensorThread();
            sensorRegistered = registerSensorListener();
            if(!sensorRegistered){
                sensorThread.quit();
            }
            return sensorRegistered;
        }
    }

    private boolean registerSensorListener() {
        boolean registSuc = false;
        SensorManager sensorManager = null;
        try {
            //获取传感器服务，传感器注册需要获取对象
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            sensorManager = null;
        }
        if (sensorManager == null) {
            return registSuc;
        }

        Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor orientSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // Rotation vector is tried only when the orientation sensor also exists and
        // isProblematicDevice is false. If it is skipped, fails or throws, the block below falls
        // back to the orientation sensor.
        if (rotationVectorSensor != null && orientSensor != null && !isProblematicDevice()) {
            try {
                // positionMode records the chosen rate so restartSensors can tell whether it
                // matches the map's current mode.
                if (mapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
                    positionMode = SensorManager.SENSOR_DELAY_GAME;
                    registSuc = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_GAME, sensorHandler);
                } else {
                    positionMode = SensorManager.SENSOR_DELAY_NORMAL;
                    registSuc = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
                }
            } catch (Exception e) {
            }
        }


        if (!registSuc && orientSensor != null) {
            try {
                if (mapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
                    positionMode = SensorManager.SENSOR_DELAY_GAME;
                    registSuc = sensorManager.registerListener(this, orientSensor, SensorManager.SENSOR_DELAY_GAME, sensorHandler);
                } else {
                    positionMode = SensorManager.SENSOR_DELAY_NORMAL;
                    registSuc = sensorManager.registerListener(this, orientSensor, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
                }
            } catch (Exception e) {
            }
        }
        return registSuc;
    }
    
    private boolean isProblematicDevice() {
    	 // True for a fixed set of brand and model strings, and those devices skip the
    	 // rotation-vector sensor.
    	 if ((android.os.Build.BRAND.equals("Huawei") ) && (
    	         (android.os.Build.MODEL.equals("PE-TL10")) ||
    	                 (android.os.Build.MODEL.equals("PE-CL00")) ||
    	                 (android.os.Build.MODEL.equals("PE-TL00M")) ||
    	                 (android.os.Build.MODEL.equals("PE-TL20")) ||
    	                 (android.os.Build.MODEL.equals("PE-UL00")))) {
    	     return true;
    	 }
    	 else if ("Meizu".equalsIgnoreCase(android.os.Build.BRAND)) {
    	     return true;
    	 }
        return false;
    }

    /**
     * 取消传感器监听
     */
    private void unregisterSensors() {
        if (this == null) {
            return;
        }
        synchronized (lock) {
            
            // The handler thread is quit even when nothing is registered.
            if (sensorThread != null) {
                sensorThread.quit();
            }
            
            if (!sensorRegistered) {
                return;
            }
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return;
            }

            Sensor orientSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (orientSensor != null || rotationVectorSensor != null) {
                // The flag is cleared before the call, so it stays false even if unregistering
                // throws, and unregisterListener(this) removes every sensor this object listens
                // to.
                sensorRegistered = false;
                try {
                    sensorManager.unregisterListener(this);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * 重启传感器监听
     */
    public boolean restartSensors(){
        boolean result = false;
        synchronized (lock) {
            if (!sensorRegistered){
                return result;
            }
            // Only the pair of normal rate and normal map mode is skipped. Any other pair
            // re-registers, so the rate is chosen again from the current mode, for example
            // switching to the game rate after entering compass mode.
            if (positionMode == SensorManager.SENSOR_DELAY_NORMAL && MapViewConfig.getInstance().getPositionStatus() == MapViewConfig.PositionStatus.NORMAL){
                return result;
            }
            SensorManager sensorManager = null;
            try {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            } catch (Exception e) {
                sensorManager = null;
            }

            if (sensorManager == null) {
                return result;
            }
            Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // Restart is attempted only on devices with a rotation-vector sensor, otherwise the
            // current registration is kept and false returned.
            if(rotationVectorSensor==null){
                return result;
            }
            unregisterSensors();
            result = registerSensors();
        }
        return result;
    }

    /**
     * Last smoothed angle sent to listeners, or -1 before the first event.
     */
    public int getLastAngle() {
        return lastAngle;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((event.sensor.getType() == Sensor.TYPE_ORIENTATION) || (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)) {
            if (sensorManager == null) {
                return;
            }

            int iAngleX = 0;
            int orientEventType = event.sensor.getType();

            if (rotationVectorSensor != null &&
                    Sensor.TYPE_ROTATION_VECTOR == orientEventType &&
                    Sensor.TYPE_ROTATION_VECTOR == event.sensor.getType()) {
                // Builds the matrix from the rotation vector, then fills orientationAngles with
                // azimuth, pitch and roll in radians for the steps below.
                SensorMath.getRotationMatrixFromVector(rotationMatrix, event.values);
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
            }
            WindowManager windowManager = null;
            try {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } catch (Exception e) {
                windowManager = null;
            }

            if (windowManager == null) {
                return;
            }

            Display display = windowManager.getDefaultDisplay();

            if (display == null) {
                return;
            }

            int yAngle;
            try {
                // The display rotation index times 90 gives the screen rotation in degrees, for
                // example 90 for index 1, and this is added so the angle follows the screen.
                yAngle = 90 * display.getRotation();
            } catch (Exception e) {
                return;
            }

            if (Sensor.TYPE_ORIENTATION == orientEventType) {
                // Orientation events give azimuth in degrees, which is first passed through
                // angleFilter. If the filter returns 300 at rotation 90, the sum 390 wraps to 30.
                iAngleX = yAngle + (int) angleFilter.execute(event.values[0]);
                iAngleX = (iAngleX + 360) % 360;
            } else if (orientEventType == Sensor.TYPE_ROTATION_VECTOR) {
                // In the natural orientation roll is subtracted from azimuth, and in any rotated
                // orientation pitch is subtracted instead, with both in radians before the
                // conversion.
                if (yAngle == 0) {
                    float z = orientationAngles[2];
                    float x = orientationAngles[0];
                    iAngleX = yAngle + (int) Math.toDegrees(x - z);
                } else {
                    float x = orientationAngles[0];
                    float y = orientationAngles[1];
                    iAngleX = yAngle + (int) Math.toDegrees(x - y);
                }
                // Adding 360 before the modulo keeps any sum from -360 upward non-negative.
                iAngleX = (iAngleX + 360) % 360;
            }

            // The navigation manager gets the wrapped but unsmoothed angle, plus pitch and roll in
            // degrees taken from the event values or the computed angles.
            BaiduNaviManager.getInstance().setSensor(iAngleX);
            boolean isOrientEvent = Sensor.TYPE_ORIENTATION == orientEventType;
            float pitch = isOrientEvent ? event.values[1] : (float) Math.toDegrees(orientationAngles[1]);
            float roll = isOrientEvent ? event.values[2] : (float) Math.toDegrees(orientationAngles[2]);
            BaiduNaviManager.getInstance().triggerStartSensorData(iAngleX, pitch, roll);

            // Changes under 30 degrees move a tenth of the way from lastAngle, so 100 to 110 gives
            // 101. Larger jumps, including wrapping ones such as 355 to 5, are taken as they are.
            if (Math.abs(lastAngle - iAngleX) < 30) {
                iAngleX = (int) SensorMath.lowPassFilter(iAngleX, lastAngle);
            }

            lastAngle = iAngleX;

            // Listeners run on whichever thread delivered the sensor event.
            for (OrientationListener listener : listeners) {
                listener.onSensorChanged(iAngleX);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
