/*
 * Callback through which a sensor manager passes each new WSensorData sample.
 */
package com.baidu.wnplatform.sensor;

import com.baidu.wnplatform.model.datastruct.WSensorData;

public interface ISensorDataChangeListener {

    /**
     * 传感器数据变化，返回数据
     */
    public void onSensorDataChange(WSensorData data);

}
