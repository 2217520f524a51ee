package com.baidu.platform.comapi.map;

/** Posted when an indoor bar is hidden. */
public class BMBarIndoorHiddeExtEvent {
}
