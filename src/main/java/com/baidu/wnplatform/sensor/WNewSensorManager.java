/*
 * Turns Android orientation sensor events into WSensorData samples. initSensor registers this
 * object for the rotation vector sensor or, failing that, for accelerometer plus magnetic field.
 * uninitSensor and release unregister it, and lock with mIsRegisted makes repeated calls harmless.
 * onSensorChanged converts each event through handleRotationVector or handleAccAndMagnetic and
 * passes the result to every listener. In AR mode the rotation-vector path also posts each sample
 * to the Handler given to initSensor, and low accuracy is reported there too.
 */
package com.baidu.wnplatform.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.datastruct.WSensorData;
import com.baidu.wnplatform.settting.WorkModeConfig;

import java.util.ArrayList;

public class WNewSensorManager extends BaseSensorManager implements SensorEventListener {
	
	/**
	 * Static, so it counts AR-mode rotation samples across all instances; every 50th sample is
	 * logged.
	 */
	public static int	mCount;

    /**
     * Last heading in whole degrees; stays -1 until the first rotation-vector event.
     */
    private int mIAngleX = -1;
    // 方向角 {azimuth, pitch, roll}
    private float mOrientValues[] = new float[3];
    // 3*3旋转矩阵
    private float mRotateMatrix[] = new float[9];

    private Context mContext;
    private SensorManager mSensorManager = null;
    private Sensor mRotationSensor = null;
    private Handler mMsgHandler;
    private boolean mIsRegisted;
    /**
     * Makes the check and the update of mIsRegisted one step during register and unregister.
     */
    private Object lock = new Object();
    /**
     * Euler angles in degrees written by convert. Only mConvertPitch is read, to derive the
     * reported pitch.
     */
    private double mConvertHead;
    private double mConvertPitch;
    private double mConvertRoll;
    
    
    /**
     * Plain ArrayList, so duplicates are notified once per entry. Adding or removing listeners
     * from inside onSensorDataChange would change the list during iteration.
     */
    private ArrayList<ISensorDataChangeListener> mSensorDataObservers = new ArrayList<ISensorDataChangeListener>();

    private static final float LOW_PASS_ALPHA = 0.1f;

    /**
     * Smoothed readings kept across events. Both start at zero and lowPassFilter updates them in
     * place.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];

    @Override
    public void release() {
        uninitSensor();
    }

    @Override
    public boolean ready() {
        return false;
    }

    private WSensorData mSensorData;

    public WNewSensorManager() {
        WLog.e("create WNewSensorManager");
        // If the lookup throws, both fields are null. A null mSensorManager makes onSensorChanged
        // drop every event, and a null mRotationSensor makes handleRotationVector return the last
        // sample.
        mContext = AppContextHolder.getContext();
        try {
            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            mRotationSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        } catch (Exception e) {
            mSensorManager = null;
            mRotationSensor = null;
        }
        mIsRegisted = false;
    }

    @Override
    public void initSensor(Context context, Handler msgHandler) {
        // The context argument is not used; the application context from the constructor is used
        // instead. The handler is stored after registration, and the AR path checks it for null.
        registerSensorListenerToSystem();
        mMsgHandler = msgHandler;

    }

    @Override
    public void uninitSensor() {
        unregisterSensorListenerFromSystem();
    }

    @Override
    public boolean hasSensor(Context context) {
        // Returns true without checking; initSensor also discards the registration result.
        return true;
    }

	@Override
	public void addSensorDataChangeListener(ISensorDataChangeListener listener) {
		mSensorDataObservers.add(listener);
	}
	
	@Override
	public void removeSensorDataChangeListener(
			ISensorDataChangeListener listener) {
		mSensorDataObservers.remove(listener);
	}

    private boolean registerSensorListenerToSystem() {
        synchronized (lock) {
            // A repeated initSensor while registered changes nothing and returns true.
            if (mIsRegisted) {
                return true;
            }

            SensorManager mSensorManger = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManger == null) {
                return false;
            }

            // A failed attempt leaves mIsRegisted false, so calling initSensor again retries.
            mIsRegisted = registerCommonSensorListener();
            if (!mIsRegisted) {
            }

            return mIsRegisted;
        }
    }

    private boolean registerCommonSensorListener() {
        boolean bListenersRegistSuccess = false;
        SensorManager sensorManager = null;
        try {
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
        }

        if (sensorManager == null) {
            return false;
        }

        // 获取旋转矢量传感器
        Sensor sensorRotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // 获取加速度传感器
        Sensor sensorAcc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 获取地磁场传感器
        Sensor sensorMagnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The rotation vector is preferred. SENSOR_DELAY_UI sets the event rate for every sensor
        // registered here.
        if (null == sensorRotation) {
            bListenersRegistSuccess = false;
        } else {
            try {
                bListenersRegistSuccess = sensorManager.registerListener(this, sensorRotation, SensorManager.SENSOR_DELAY_UI);
            } catch (Exception e) {
                bListenersRegistSuccess = false;
            }
        }

        // 没有旋转矢量传感器时, 退回到加速度+地磁场
        if (!bListenersRegistSuccess && null != sensorAcc && null != sensorMagnetic) {
            try {
                boolean accRegistSuc = sensorManager.registerListener(this, sensorAcc, SensorManager.SENSOR_DELAY_UI);
                boolean magRegistSuc = sensorManager.registerListener(this, sensorMagnetic, SensorManager.SENSOR_DELAY_UI);

                // Both fallback sensors must register for this to count as success.
                bListenersRegistSuccess = accRegistSuc && magRegistSuc;
            } catch (Exception e) {
                bListenersRegistSuccess = false;
            }
        }
        return bListenersRegistSuccess;
    }

    private void unregisterSensorListenerFromSystem() {
        if (null == this) {
            return;
        }

        synchronized (lock) {
            // Does nothing when not registered, so uninitSensor and release may both be called.
            if (!mIsRegisted) {
                return;
            }
            SensorManager mSensorManger = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManger == null) {
                return;
            }
            // The flag is cleared before the system call, so it reads unregistered even if
            // unregisterListener throws. unregisterListener(this) drops every sensor this object
            // listens to.
            mIsRegisted = false;
            try {
                mSensorManger.unregisterListener(this);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    	
        WLog.e("onSensorChanged type:" + event.sensor.getType());

        if (mSensorManager == null) {
            return;
        }
        
        WSensorData sensorData = null;

        // A null result, such as before a rotation matrix can be built, reaches no listener.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            sensorData = handleRotationVector(event);
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            sensorData = handleAccAndMagnetic(event);
        }
		for (ISensorDataChangeListener obs : mSensorDataObservers) {
			if(sensorData != null)
			obs.onSensorDataChange(sensorData);
		}
    }

    /**
     * Scratch arrays reused on every accelerometer or magnetic event, holding the matrix and the
     * orientation in radians.
     */
    private float[] rotate = new float[9];
    private float[] values = new float[3];
    private WSensorData mCurSensor = new WSensorData();
    private WSensorData mTmpSensor = new WSensorData();

    private WSensorData handleAccAndMagnetic(SensorEvent event) {
        WLog.d("onSensorChanged type:" + event.sensor.getType());

		final float[] tmp = event.values.clone();
		
        int type = event.sensor.getType();
        // Each event smooths only its own sensor's array. Starting from zero, a first z reading of
        // 9.8 becomes 0.98, so values ramp up over several events.
        if (Sensor.TYPE_ACCELEROMETER == type) {
            accelerometerValues = lowPassFilter(event.values.clone(), accelerometerValues);
        }
        if (Sensor.TYPE_MAGNETIC_FIELD == type) {
            magneticFieldValues = lowPassFilter(event.values.clone(), magneticFieldValues);
        }
        // getRotationMatrix fails while either vector is zero, as on the very first event, and the
        // event then yields null.
        if (!SensorManager.getRotationMatrix(rotate, null, accelerometerValues,
                magneticFieldValues)) {
            return null;
        }
        SensorManager.getOrientation(rotate, values);

        synchronized (mTmpSensor) {
        	mTmpSensor.accx = accelerometerValues[0];
        	mTmpSensor.accy = accelerometerValues[1];
        	mTmpSensor.accz = accelerometerValues[2];
        	// The azimuth comes in -180..180 degrees, and negatives are moved into 0..360, so -90
        	// becomes 270.
        	float heading = (float)Math.toDegrees(values[0]);
        	// 负角度转换到 0~360
        	if (heading < 0 && heading > -180) {
        		heading = 360 + heading;
        	}
        	
          //TODO 增加平滑策略类 SensorAlgoFilter
          mTmpSensor.heading = heading;
          float pitch = (float)Math.toDegrees(values[1]);
          mTmpSensor.pitch = pitch;
          float roll = (float)Math.toDegrees(values[2]);
          mTmpSensor.roll = roll;
          
          // mTmpSensor is filled under its own lock, and its clone becomes mCurSensor, which is
          // what listeners receive.
          mCurSensor = mTmpSensor.clone();
		 }

        return mCurSensor;
    }
    
    private WSensorData handleRotationVector(SensorEvent event) {
        
    	int mScreenRotationAngle;
    	
    	int sensorType = event.sensor.getType();
    	
        // Without a rotation sensor, the previous sample, possibly null, is returned.
        if (mRotationSensor == null || Sensor.TYPE_ROTATION_VECTOR != sensorType) {
            return mSensorData;
        }

        // 计算旋转矩阵
        try {
            SensorManager.getRotationMatrixFromVector(mRotateMatrix,
                    event.values);
            // If this throws, the orientation values from the previous event are used.
            SensorManager.getOrientation(mRotateMatrix, mOrientValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int iNoFAngleX;
        int iAngleX = 0;

        WindowManager windowManager = null;
		try {
			windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		} catch (Exception e) {

		}
        if (null == windowManager) {
            return null;
        }

        Display display = windowManager.getDefaultDisplay();
        if (null == display) {
            return null;
        }

        // getRotation gives 0 to 3 quarter turns, so mScreenRotationAngle is 0, 90, 180 or 270.
        int dir = 0;
        try {
            dir = display.getRotation();
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        
        mScreenRotationAngle = dir * 90;

        if (Sensor.TYPE_ROTATION_VECTOR == sensorType) {
            // At rotation 0, roll is subtracted from azimuth; otherwise pitch is. Azimuth 1.0 rad
            // and roll 0.2 rad give (int) 45.8 = 45.
            if (mScreenRotationAngle == 0) {
                iNoFAngleX = (int) Math.toDegrees(mOrientValues[0]
                        - mOrientValues[2]);
            } else {
                iNoFAngleX = (int) Math.toDegrees(mOrientValues[0]
                        - mOrientValues[1]);
            }

            iNoFAngleX += mScreenRotationAngle;
            // Adding 360 before the modulo maps a value such as -30 to 330, as long as the sum is
            // not below -360.
            iAngleX = (iNoFAngleX + 360) % 360;
        }

        mIAngleX = iAngleX;

        convert(mIAngleX, Math.toDegrees(mOrientValues[1]), Math.toDegrees(mOrientValues[2]));
        
        // A new object per event, so an instance already posted or returned is not changed by
        // later events.
        mSensorData = new WSensorData();
        mSensorData.heading = iAngleX;
        // Example: raw pitch and roll of 0 give mConvertPitch 90 and a reported pitch of -30. Roll
        // is always reported as 0.
        mSensorData.pitch = convertPitch(mConvertPitch - 90);
        mSensorData.roll = 0;
        
        // Message what 2 carries the sample to the AR handler. The accelerometer fallback never
        // posts.
        if(WorkModeConfig.getInstance().isArMode()) {
        	if (mMsgHandler!=null) {
        		Message msg = new Message();
            	msg.what = 2;
            	msg.obj = mSensorData;
            	mMsgHandler.sendMessage(msg);
        	}
        	
        	mCount++;
        	
        	if(mCount % 50 == 0) {
        	
	            StringBuilder builder = new StringBuilder();
	            builder.append("head:"+mSensorData.heading);
	            builder.append("pitch:"+mSensorData.pitch);
	            WLog.e("data:"+builder.toString());
        	}
        }

        return mSensorData;
    }

    /**
     * Builds a matrix from heading, negated pitch and roll, then reads Euler angles back out. e[3]
     * is cos(pitch) * cos(roll), so pitch 0 with roll 0 gives e[3] = 1, the first branch, and phi
     * = 90.
     */
    private void convert(double rawHeadAng, double rawPitchAng, double rawRollAng) {
        double rawHead = Math.toRadians(rawHeadAng);
        double rawPitch = 0 - Math.toRadians(rawPitchAng);
        double rawRoll = Math.toRadians(rawRollAng);

        double a = Math.cos(rawHead);
        double b = Math.sin(rawHead);
        double c = Math.cos(rawPitch);
        double d = Math.sin(rawPitch);
        double m = Math.cos(rawRoll);
        double n = Math.sin(rawRoll);

        // 旋转矩阵
        double e[] = {b*n-a*d*m, -a*c, a*d*n+b*m,
                c*m, -d, -c*n,
                b*d*m+a*n, b*c, -b*d*n+a*m};

        double phi;
        double psi;
        double theta;

        // Near ±1 the angles cannot be separated, so psi is fixed at 0 and theta is taken from
        // e[2] and e[8].
        if (e[3] > 0.9999)    // singularity at north pole
        {
            theta = Math.atan2(e[2], e[8]);
            phi = Math.PI / 2;
            psi = 0;
        } else if (e[3] < -0.9999) // singularity at south pole
        {
            theta = Math.atan2(e[2], e[8]);
            phi = -Math.PI / 2;
            psi = 0;
        } else {
            theta = Math.atan2(-e[6], e[0]);
            psi = Math.atan2(-e[5], e[4]);
            phi = Math.asin(e[3]);
            // A NaN from asin becomes 0 so it does not reach the reported pitch.
            if (Double.isNaN(phi)) {
                phi = 0;
            }
        }
        mConvertHead = theta * 180 / Math.PI;
        mConvertPitch = phi * 180 / Math.PI;
        mConvertRoll = psi * 180 / Math.PI;
    }

    /**
     * Works out to pitch * 2/3 - 30, so -90 stays -90 and 0 becomes -30.
     */
    private double convertPitch(double pitch) {
        double coe = (90 + pitch) / 90;
        double newPitch = -30*coe;
        return newPitch+pitch;
    }
    
    /**
     * Maps 90 degrees of offset from routeDir to 60. Raw 120 with routeDir 30 gives 60.
     */
    private double convertHeading(int routeDir, double rawHeading) {
        double headOffset = rawHeading - routeDir;
        float adjustRatio = (float) (headOffset / 90);
        double newHeading = adjustRatio * 60;

        String log1 = "routeDir:" + routeDir;
        String log2 = "raw head:" + rawHeading;
        String log3 = "offset:" + headOffset;
        String log4 = "ratio:" + adjustRatio;
        String log5 = "new head:" + newHeading;

        WLog.d("convertHeading:" + log1 + log2 + log3 + log4 + log5);

        return newHeading;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // In AR mode, low or unreliable accuracy from any registered sensor sends an empty message
        // with what 3.
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW || accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            if (WorkModeConfig.getInstance().isArMode() && mMsgHandler != null) {
                mMsgHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Same in-place filter as BMSensorUtil.lowPassFilter, using this class's own alpha of 0.1.
     */
    private float[] lowPassFilter(float[] source, float[] target) {
        if (target == null || source == null) {
            return source;
        }
        int len = target.length <= source.length ? target.length : source.length;
        for (int i = 0; i < len; i++) {
            target[i] = target[i] + (source[i] - target[i]) * LOW_PASS_ALPHA;
        }
        return target;
    }

}
