package com.baidu.mapframework.common.beans;

/**
 * The direction of the route at the own position, in degrees (Integer.MIN_VALUE for none).
 */
public class RouteAngleEvent extends BaseEvent {
    private final int angle;

    public RouteAngleEvent(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
