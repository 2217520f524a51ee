package com.baidu.platform.comapi.netstatus;

/** Told about network status. */
public interface NetStatusListener {}
