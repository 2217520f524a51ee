package com.baidu.platform.comapi.netstatus;

/** Network status. */
public class NetStatusManager {}
