/*
 * When its state ends, it sets the map position status back to NORMAL and restarts the orientation
 * sensors; creation does nothing.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.sensor.OrientationManager;
import com.baidu.mapframework.util.acd.Stateful;

public class DefaultSensorEventListener implements Stateful {

    private OrientationManager sensorController;

    public DefaultSensorEventListener() {
        sensorController = OrientationManager.getInstance();
    }

    @Override
    public void onStateCreate() {

    }

    @Override
    public void onStateDestroy() {
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        sensorController.restartSensors();
    }

}
