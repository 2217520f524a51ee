/*
 * Answers the component platform's system queries for the Android host. It returns fixed OS and
 * platform strings and device data from Build. Screen, identity and phone info are delegated to
 * SysOSAPIv2, and app paths come from the application context. It also reports storage and memory
 * figures, creates directories and opens the dialer. The methods are independent and hold no
 * state.
 */
package com.baidu.mapframework.componentimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.mapframework.api2.ComSystemApi;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

public class SystemApiImpl implements ComSystemApi {

    @Override
    public String getOsName() {
        return "Android";
    }

    @Override
    public String getOsVersion() {
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    @Override
    public String getDeviceName() {
        return android.os.Build.MODEL;
    }

    @Override
    public String getAppFilePath() {
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath();
    }

    @Override
    public String getOem() {
        return SysOSAPIv2.getInstance().getOem();
    }

    @Override
    public String getChannel() {
        return SysOSAPIv2.getInstance().getChannel();
    }

    @Override
    public int getScreenWidth() {
        return SysOSAPIv2.getInstance().getScreenWidth();
    }

    @Override
    public int getScreenHeight() {
        return SysOSAPIv2.getInstance().getScreenHeight();
    }

    @Override
    public float getScreenDensity() {
        return SysOSAPIv2.getInstance().getDensity();
    }

    @Override
    public int getScreenXDpi() {
        return SysOSAPIv2.getInstance().getXDpi();
    }

    @Override
    public int getScreenYDpi() {
        return SysOSAPIv2.getInstance().getYDpi();
    }

    @Override
    public String getMacAddress() {
        return SysOSAPIv2.getInstance().getMacAddress();
    }

    @Override
    public String getCuid() {
        return SysOSAPIv2.getInstance().getCuid();
    }

    @Override
    public String getDeviceId() {
        return SysOSAPIv2.getInstance().getDeviceId();
    }

    @Override
    public long getAvailableDiskSpace() {
        // Measures the external storage volume, not internal app storage. Both factors are cast to
        // long before multiplying, since e.g. 1,000,000 free blocks of 4096 bytes is 4,096,000,000
        // bytes, beyond the int range.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        return (long) stat.getFreeBlocks() * (long) stat.getBlockSize();
    }

    @Override
    public long getTotalDiskSpace() {
        // Same volume and long arithmetic as getAvailableDiskSpace, but counts every block rather
        // than only free ones.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        return (long) stat.getBlockCount() * (long) stat.getBlockSize();
    }

    @Override
    public long getAvailableMemory() {
        // Reports free space within the current Java heap, not free device RAM.
        Runtime rt = Runtime.getRuntime();
        return rt.freeMemory();
    }

    @Override
    public boolean createDirectory(String path) {
        File file = new File(path);
        // Returns true if anything already exists at the path, even a plain file, or if mkdirs
        // creates all missing parent directories; otherwise false.
        if(file.exists() || file.mkdirs()) {
            return true;
        }
        return false;
    }

    @Override
    public void dial(String number) {
        // Null or blank numbers do nothing, and surrounding spaces are trimmed before building the
        // tel: URI.
        if (number != null && number.trim().length() != 0) {
            String url = "tel:" + number.trim();
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(
                    Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context appContext = TaskManagerFactory.getTaskManager()
                    .getContainerActivity();
	        appContext.startActivity(intent);
        }
    }

    @Override
    public String getResId() {
        Bundle bundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();

        if (bundle == null) {
            return "";
        } else {
            // An empty string is returned only when there is no phone info bundle; a bundle
            // without "resid" gives null.
            return bundle.getString("resid");
        }
    }

    @Override
    public Context getApplicationContext() {
        return AppContextHolder.getContext();
    }

    @Override
    public String getComPlatformVersion() {
        return "6.0.1";
    }

    @Override
    public Bundle getPhoneInfoBundle() {
        return SysOSAPIv2.getInstance().getPhoneInfoBundle();
    }

    @Override
    public String getPhoneInfoUrl() {
        return SysOSAPIv2.getInstance().getPhoneInfoUrl();
    }

    @Override
    public String getAppStoragePath() {
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath();
    }
    @Override
    public String getMarket(){
        return NetworkUtils.getMarket(AppContextHolder.getContext());
    }
}
