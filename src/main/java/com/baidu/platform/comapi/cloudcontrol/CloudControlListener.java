package com.baidu.platform.comapi.cloudcontrol;

/** Receives cloud-control commands. */
public interface CloudControlListener {}
