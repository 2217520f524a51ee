package com.baidu.platform.comapi.operation;

/** Posted when operation (campaign) points are earned: by which navigation, with the data. */
public class OperationIntegralEvent {
    public enum NaviType {
        CAR_NAVI, WALK_NAVI, BIKE_NAVI
    }

    public NaviType type;
    public String data;

    public OperationIntegralEvent(NaviType type, String data) {
        this.type = type;
        this.data = data;
    }
}
