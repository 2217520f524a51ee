package com.baidu.platform.comapi.map;

/** Told whether a map capture succeeded. */
public interface CaptureMapListener {
    void onGetCaptureMap(boolean success);
}
