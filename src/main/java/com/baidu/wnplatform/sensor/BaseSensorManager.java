/*
 * Abstract sensor module contract: implementations report whether a sensor exists, start sensing
 * with a message Handler, stop sensing, and pass data to registered listeners.
 */
package com.baidu.wnplatform.sensor;

import android.content.Context;
import android.os.Handler;

import com.baidu.walknavi.WModule;

public abstract class BaseSensorManager extends WModule {

    public abstract boolean hasSensor(Context context);

    public abstract void initSensor(Context context, Handler msgHandler);

    public abstract void uninitSensor();

    public abstract void addSensorDataChangeListener(ISensorDataChangeListener listener);

    public abstract void removeSensorDataChangeListener(ISensorDataChangeListener listener);
}
