package com.baidu.mapframework.api2;

import android.content.Context;
import android.os.Bundle;

/**
 * Component-facing API; implemented by componentimpl.SystemApiImpl.
 */
public interface ComSystemApi {
    String getOsName();

    String getOsVersion();

    String getDeviceName();

    String getAppFilePath();

    String getOem();

    String getChannel();

    int getScreenWidth();

    int getScreenHeight();

    float getScreenDensity();

    int getScreenXDpi();

    int getScreenYDpi();

    String getMacAddress();

    String getCuid();

    String getDeviceId();

    long getAvailableDiskSpace();

    long getTotalDiskSpace();

    long getAvailableMemory();

    boolean createDirectory(String path);

    void dial(String number);

    String getResId();

    Context getApplicationContext();

    String getComPlatformVersion();

    Bundle getPhoneInfoBundle();

    String getPhoneInfoUrl();

    String getAppStoragePath();

    String getMarket();
}
