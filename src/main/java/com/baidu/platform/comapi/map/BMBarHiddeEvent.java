package com.baidu.platform.comapi.map;

/** Posted when the engine hides the indoor or scenery bar. */
public class BMBarHiddeEvent {
}
