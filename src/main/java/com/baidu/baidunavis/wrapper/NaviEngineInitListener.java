package com.baidu.baidunavis.wrapper;

/**
 * Told how the start of the car-navigation engine went.
 */
public interface NaviEngineInitListener {
    void engineInitStart();

    void engineInitSuccess();

    void engineInitFail();
}
