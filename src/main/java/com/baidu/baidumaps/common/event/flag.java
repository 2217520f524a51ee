package com.baidu.baidumaps.common.event;

import com.baidu.baidumaps.common.event.traffic.TrafficShowEvent;

/**
 * Posted (sticky) when the app's startup work is done; map containers then start their own.
 */
public class flag {

    /**
     * A layer switched on from outside (a push naming the layer): the traffic ("its") layer.
     */
    public static class LayerEvent extends TrafficShowEvent {
        public boolean fromPush;

        public LayerEvent(boolean isShow, boolean fromPush) {
            super(isShow);
            this.fromPush = fromPush;
        }
    }
}
