package com.baidu.platform.comapi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.baidu.android.common.util.CommonParam;
import com.baidu.platform.comapi.AppContextHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Facts about the device and this installation (ids, screen, version, storage paths) and the
 * "phone info" parameters that go with requests to the servers.
 */
public class SysOSAPIv2 {
    private static final SysOSAPIv2 INSTANCE = new SysOSAPIv2();
    private static final String DEFAULT_CHANNEL = "default";
    private static final String OEM = "";

    private String cuid;
    private String bduid = "";

    public static SysOSAPIv2 getInstance() {
        return INSTANCE;
    }

    private Context ctx() {
        return AppContextHolder.getContext();
    }

    private DisplayMetrics metrics() {
        Context c = ctx();
        return c == null ? new DisplayMetrics() : c.getResources().getDisplayMetrics();
    }

    public synchronized String getCuid() {
        if (cuid == null) {
            updateCuid();
        }
        return cuid;
    }

    public synchronized void updateCuid() {
        cuid = CommonParam.getCUID(ctx());
    }

    public void updateBduid(String uid) {
        bduid = uid == null ? "" : uid;
    }

    public String getBduid() {
        return bduid;
    }

    public String getDeviceId() {
        return getCuid();
    }

    private PackageInfo packageInfo() {
        Context c = ctx();
        if (c == null) {
            return null;
        }
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo pi = packageInfo();
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    /** The version name with its dots as they are but no blanks, e.g. "9.5.0". */
    public String getBlankVersionName() {
        return getVersionName().replace(" ", "");
    }

    public int getVersionCode() {
        PackageInfo pi = packageInfo();
        return pi == null ? 0 : pi.versionCode;
    }

    public String getPatchVersion() {
        return "0";
    }

    public String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPhoneType() {
        return Build.MODEL;
    }

    /** The distribution channel: the manifest's "CHANNEL" meta-data, else "default". */
    public String getChannel() {
        Context c = ctx();
        if (c != null) {
            try {
                android.content.pm.ApplicationInfo ai = c.getPackageManager()
                        .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null && ai.metaData.get("CHANNEL") != null) {
                    return String.valueOf(ai.metaData.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (RuntimeException ignored) {
            }
        }
        return DEFAULT_CHANNEL;
    }

    public String getOem() {
        return OEM;
    }

    public String getResID() {
        return "01";
    }

    public String getNetType() {
        return NetworkUtil.getCurrentNetMode(ctx());
    }

    public String getMacAddress() {
        return "";
    }

    public String getSecureMacString() {
        return "";
    }

    public String getCPUProcessor() {
        return Build.CPU_ABI;
    }

    public String getGLRenderer() {
        return "";
    }

    public String getGLVersion() {
        return "";
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public float getDensity() {
        return metrics().density;
    }

    public int getDensityDpi() {
        return metrics().densityDpi;
    }

    public int getXDpi() {
        return (int) metrics().xdpi;
    }

    public int getYDpi() {
        return (int) metrics().ydpi;
    }

    public String getSdcardPath() {
        File f = Environment.getExternalStorageDirectory();
        return f == null ? getOutputCache() : f.getAbsolutePath();
    }

    /** Where the program keeps its data files (map data, logs, caches of modules). */
    public String getOutputDirPath() {
        Context c = ctx();
        File dir = c == null ? null : c.getExternalFilesDir(null);
        if (dir == null && c != null) {
            dir = c.getFilesDir();
        }
        if (dir == null) {
            return "";
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getSdcardDataPath() {
        return getOutputDirPath();
    }

    public String getOutputCache() {
        Context c = ctx();
        File dir = c == null ? null : c.getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** The device parameters that go with server requests, as a query-string tail. */
    public String getPhoneInfoUrl() {
        StringBuilder sb = new StringBuilder();
        Bundle b = getPhoneInfoBundle();
        for (String key : b.keySet()) {
            sb.append('&').append(key).append('=').append(URLEncodeUtils.urlEncode(b.getString(key)));
        }
        return sb.toString();
    }

    public Bundle getPhoneInfoBundle() {
        Bundle b = new Bundle();
        b.putString("resid", getResID());
        b.putString("channel", getChannel());
        b.putString("mb", getPhoneType());
        b.putString("sv", getVersionName());
        b.putString("os", "android" + getOSVersion());
        b.putString("net", getNetType());
        b.putString("cuid", getCuid());
        b.putString("screen", "(" + getScreenWidth() + "," + getScreenHeight() + ")");
        b.putString("dpi", "(" + getDensityDpi() + "," + getDensityDpi() + ")");
        b.putString("ver", "1");
        return b;
    }

    public JsonBuilder buildPhoneinfoJSON() {
        JsonBuilder jb = new JsonBuilder();
        jb.object();
        Bundle b = getPhoneInfoBundle();
        for (String key : b.keySet()) {
            jb.putStringValue(key, b.getString(key));
        }
        jb.endObject();
        return jb;
    }

    /** Packs text for upload (Base64 of its UTF-8 bytes); the key names the receiving service. */
    public String enCrypt(String text, String key) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Unpacks sync data packed by {@link #enCrypt}. */
    public String decodeUsyncString(String data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(Base64.decode(data, Base64.NO_WRAP | Base64.URL_SAFE), "UTF-8");
        } catch (IllegalArgumentException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
