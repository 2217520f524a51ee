package com.baidu.platform.comapi.map.event;

/** Posted when compass mode ends. */
public class CancelCompassEvent {
}
