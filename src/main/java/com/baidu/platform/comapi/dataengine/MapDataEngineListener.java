package com.baidu.platform.comapi.dataengine;

/** Told when the data engine finishes a job. */
public interface MapDataEngineListener {}
