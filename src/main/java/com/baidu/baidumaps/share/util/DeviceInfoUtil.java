package com.baidu.baidumaps.share.util;

/**
 * The H5 device-info facts under the name this class's callers import.
 */
public class DeviceInfoUtil extends ShareEnvInfo {
}
