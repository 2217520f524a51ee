/*
 * Takes a Bundle holding a serialized MapBound under "bound" and posts it as a MapBoundEvent on
 * the shared event bus after a 300 ms delay. It returns whether an event was posted.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.baidumaps.common.event.MapBoundEvent;
import com.baidu.mapframework.util.handler.DataHandler;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.util.BMEventBus;

class MapBoundHandler implements DataHandler {

    @Override
    public boolean handle(Object data) {
        return postBoundEvent((Bundle) data);
    }

    public MapBoundHandler() {
    }

    public boolean postBoundEvent(Bundle inParam) {
        if (inParam == null || !inParam.containsKey("bound")) {
            return false;
        }
        // A value under "bound" that is not a MapBound throws ClassCastException here, while an
        // explicit null value makes the method return false.
        MapBound mapBound = (MapBound) inParam.getSerializable("bound");
        if (mapBound != null) {
            BMEventBus.getInstance().postDelay(new MapBoundEvent(mapBound), 300);
            return true;
        } else {
            return false;
        }
    }

}
