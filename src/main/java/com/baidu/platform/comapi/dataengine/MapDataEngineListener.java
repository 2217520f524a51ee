package com.baidu.platform.comapi.dataengine;

/** Told when the map data engine finishes a job: the message type and its result. */
public interface MapDataEngineListener {
    void onGetDataEngineRst(int msgType, int result);
}
