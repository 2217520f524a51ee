package com.baidu.platform.comapi.operation;

/** Event about operation points. */
public class OperationIntegralEvent {
    public enum NaviType {
    }
}
