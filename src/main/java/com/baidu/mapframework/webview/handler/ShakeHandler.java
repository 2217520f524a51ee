/*
 * Detects a shake of the device for a web page. A JSON param with action start_shake registers an
 * accelerometer listener, and stop_shake unregisters it. onSensorChanged replies SUCCESS on the
 * first reading above the threshold, vibrates and stops listening. If the web view pauses while
 * listening, the page gets CANCEL. isShaking and callback are shared by messages, sensor events
 * and lifecycle calls.
 */
package com.baidu.mapframework.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.WebViewLifecycleListener;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.platform.comapi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeHandler implements IWebSDKMessageHandler, SensorEventListener, WebViewLifecycleListener {

    private static final String TAG = ShakeHandler.class.getName();

    private static final String KEY_ACTION = "action";
    private static final String START_SHAKE_ACTION = "start_shake";
    private static final String STOP_SHAKE_ACTION = "stop_shake";

    private WebSDKMessage.MessageCallback callback;

    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    private boolean isShaking = false;

    private Activity activity = null;

    /**
     * The container activity must exist when the handler is built, because both system services
     * are fetched from it once here.
     */
    public ShakeHandler() {
        activity = TaskManagerFactory.getTaskManager().getContainerActivity();

        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        LogUtil.e(TAG, "handleMessage", message.param == null ? "NULL" : message.param);

        if (!TextUtils.isEmpty(message.param)) {
            // Stored for any non-empty param, even an unknown action or bad JSON, and replaces the
            // earlier callback that sensor events and pause use.
            this.callback = callback;

            JSONObject param = null;
            try {
                param = new JSONObject(message.param);
            } catch (JSONException e) {
                LogUtil.e(TAG, "handleMessage", e.getMessage());
            }
            if (param != null) {
                String action = param.optString(KEY_ACTION);
                if (START_SHAKE_ACTION.equals(action)) {
                    sensorManager.registerListener(this,
                            sensorManager
                                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    // Set without checking what registerListener returned.
                    isShaking = true;
                } else if (STOP_SHAKE_ACTION.equals(action)) {
                    // Stop only unregisters and sends no reply, so a pending start stays
                    // unanswered.
                    if (isShaking) {
                        sensorManager.unregisterListener(this);
                        isShaking = false;
                    }
                } else {
                    LogUtil.e(TAG, "ERROR", param.toString());
                }
            }
        }

    }

    @Override
    public void onWebViewResume() {
    }

    @Override
    public void onWebViewPause() {
        // Cancels a pending shake so the listener does not outlive a paused page.
        if (isShaking) {
            sensorManager.unregisterListener(this);
            callback.onResult(WebSDKMessage.CANCEL, null);
            isShaking = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        // Accelerometer values are in m/s² and include gravity. A phone at rest reads about 9.8 on
        // its vertical axis and stays under 17, while a reading such as {2, 18.5, 3} counts as a
        // shake.
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // A strong acceleration on any axis counts as a shake
            if ((Math.abs(values[0]) > 17 ||
                    Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                // Vibrates for 500 ms as feedback.
                vibrator.vibrate(500);
                JSONObject result = new JSONObject();
                try {
                    result.put("shake", "success");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "onSensorChanged", e.getMessage());
                }
                callback.onResult(WebSDKMessage.SUCCESS, result);
                // Clearing the flag and unregistering here means each start_shake yields at most
                // one SUCCESS.
                isShaking = false;
                sensorManager.unregisterListener(this);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
