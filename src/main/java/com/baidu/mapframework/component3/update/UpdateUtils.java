/*
 * Static helpers for the component update flow. checkComponentSign unpacks a downloaded component
 * archive into a temporary directory and reads the signatures of the com.apk inside. It accepts
 * the component only when one signature's hash code equals a fixed value, and it reports the start
 * and the outcome through ComReport. The other helpers tell whether the app's main process is in
 * the foreground, give the installed app version name, assemble a URL query string of device
 * details and build a ComDescriptor from the underscore-separated parts of a file name.
 */
package com.baidu.mapframework.component3.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComCheckException;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UpdateUtils {
    private static final String TAG = UpdateUtils.class.getName();
    private static final long ONE_SECOND_MS = 1000;
    private static final long ONE_MINUTE_MS = 60 * ONE_SECOND_MS;
    private static final long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;

    /**
     * Returns true without checking when ComUpdateService.checkComSign is off or when
     * ComUtils.isBuildCom accepts the descriptor; otherwise it returns true only for a matching
     * signature. Each outcome after the start report sends its own finish reason. The finally
     * block deletes the temporary directory on every return inside the try, including the early
     * false ones.
     */
    public static boolean checkComponentSign(Context context, ComDescriptor descriptor) {

        LogUtil2.debug(TAG, "checkComponentSign: " + descriptor.toString());

        if (!ComUpdateService.checkComSign) {
            LogUtil2.debug(TAG, "checkComponentSign: FEATURE_CHECK_SIGN unable");
            return true;
        }

        if (ComUtils.isBuildCom(descriptor)) {
            LogUtil2.debug(TAG, "checkComponentSign: isBuildCom skip check sign");
            return true;
        }

        ComReport.INSTANCE.reportSignCheckStart(descriptor.getComId(), descriptor.getComVersion());
        // The current time in the directory name keeps checks of the same id and version, started
        // at different milliseconds, from sharing a directory.
        File tmpFile = new File(ComConfig.getSignTmpDir(context),
                descriptor.getComId() + descriptor.getComVersion() + String.valueOf(System.currentTimeMillis()));

        try {
            ComUtils.makeDirectory(tmpFile);
            // The component Uri is read as a plain file path. The archive must hold com.apk at its
            // top level; otherwise the package info cannot be read and the check fails.
            ComUtils.unzip(new File(descriptor.getComUri().getPath()), tmpFile);
            String signFilePath = new File(tmpFile, "com.apk").getPath();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(signFilePath, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                LogUtil2.error(TAG, "checkComponentSign failed: packageInfo is null");
                ComReport.INSTANCE.reportSignCheckFinish(descriptor.getComId(), descriptor.getComVersion(), "failed_packageInfo_is_null");
                return false;
            }

            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                LogUtil2.error(TAG, "checkComponentSign failed: signature not found");
                ComReport.INSTANCE.reportSignCheckFinish(descriptor.getComId(), descriptor.getComVersion(), "failed_signature_not_found");
                return false;
            }
            for (Signature s : signatures) {
                LogUtil2.debug(TAG, "checkComponentSign com: " + s.hashCode());
                // only components signed with the expected certificate are accepted
                if (s.hashCode() == 621133959) {
                    ComReport.INSTANCE.reportSignCheckFinish(descriptor.getComId(), descriptor.getComVersion(), "success");
                    return true;
                }
            }
            LogUtil2.error(TAG, "checkComponentSign failed: signature not match");
            // On a mismatch every hash code is appended with a leading underscore, so codes 11 and
            // 22 give the reason "failed_signature_not_match__11_22".
            StringBuilder sb = new StringBuilder();
            for (Signature s : signatures) {
                sb.append("_").append(s.hashCode());
            }
            ComReport.INSTANCE.reportSignCheckFinish(descriptor.getComId(), descriptor.getComVersion(), "failed_signature_not_match_" + sb.toString());
            return false;
        } catch (Exception e) {
            ComReport.INSTANCE.reportSignCheckFinish(descriptor.getComId(), descriptor.getComVersion(), "failed_exception_happen_" + e.getMessage());
            LogUtil2.error(TAG, "checkComponentSign: exception happen", e);
        } finally {
            try {
                ComUtils.deleteDirectory(tmpFile);
            } catch (IOException e) {
                LogUtil2.error(TAG, "checkComponentSign: deleteDirectory", e);
            }
        }
        return false;
    }

    /**
     * A null context gives false. Only the process whose name equals the package name is examined,
     * so processes with suffixed names are ignored. The loop stops at the first match whatever its
     * importance, and only IMPORTANCE_FOREGROUND counts as in the foreground.
     */
    public static boolean isAppInForeground(@Nullable Context context) {
        boolean isAppRunning = false;
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppRunning = true;
                    }
                    break;
                }
            }
        }
        return isAppRunning;
    }

    public static String getSdkVersion() {
        return "6.0.1";
    }

    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            PackageManager pm = context.getPackageManager();
            // The package name comes from AppContextHolder's context, while the PackageManager
            // comes from the argument. Any failure, such as the package not being found, yields
            // "1.0.0".
            PackageInfo pi = pm.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            LogUtil2.error(TAG, "getAppVersion exception", e);
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * Returns an empty string when SysOSAPIv2 supplies no phone-info bundle. Otherwise each pair
     * is appended as "&key=value" with both sides URL-encoded, so the result starts with "&" and
     * can be appended to an existing query. Keys taken from the bundle appear only if present, in
     * the fixed order below.
     */
    public static String buildPhoneInfoQuery() {
        String paramsMd5 = "";
        Bundle bundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        if (bundle != null) {
            int dpi_x = bundle.getInt("dpi_x", 0);
            int dpi_y = bundle.getInt("dpi_y", 0);
            int screenWidth = SysOSAPIv2.getInstance().getScreenWidth();
            int screenHeight = SysOSAPIv2.getInstance().getScreenHeight();

            // Width and height become "(1080,1920)" for a 1080 by 1920 screen before encoding, and
            // the dpi pair is formatted the same way.
            String mScreen = String.format("(%d,%d)", screenWidth, screenHeight);
            String mDpi = String.format("(%d,%d)", dpi_x, dpi_y);
            String mVer = String.valueOf(1);

            // Whole seconds since the epoch with a fixed fraction of six zeros: 12345678 ms
            // becomes "12345.000000".
            String mCtm = String.valueOf(System.currentTimeMillis() / 1000L) + ".000000";

            StringBuilder parameters = new StringBuilder();

            if (bundle.containsKey("mb")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("mb") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "mb", "")));
            }

            if (bundle.containsKey("os")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("os") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "os", "")));
            }

            if (bundle.containsKey("sv")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("sv") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "sv", "")));
            }

            if (bundle.containsKey("net")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("net") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "net", "")));
            }

            if (bundle.containsKey("resid")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("resid") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "resid", "")));
            }

            if (bundle.containsKey("cuid")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("cuid") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "cuid", "")));
            }

            // bduid is always sent, with an empty value.
            parameters.append("&" + URLEncodeUtils.urlEncode("bduid") + "=");

            if (bundle.containsKey("channel")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("channel") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "channel", "")));
            }

            if (bundle.containsKey("isart")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("isart") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "isart", "")));
            }

            if (bundle.containsKey("phonebrand")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("phonebrand") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "phonebrand", "")));
            }

            if (bundle.containsKey("patchver")) {
                parameters.append("&" + URLEncodeUtils.urlEncode("patchver") + "=");
                parameters.append(URLEncodeUtils.urlEncode(getStringOrDefault(bundle, "patchver", "")));
            }

            parameters.append("&" + URLEncodeUtils.urlEncode("screen") + "=");
            parameters.append(URLEncodeUtils.urlEncode(mScreen));

            parameters.append("&" + URLEncodeUtils.urlEncode("dpi") + "=");
            parameters.append(URLEncodeUtils.urlEncode(mDpi));

            parameters.append("&" + URLEncodeUtils.urlEncode("ver") + "=");
            parameters.append(URLEncodeUtils.urlEncode(mVer));

            parameters.append("&" + URLEncodeUtils.urlEncode("ctm") + "=");
            parameters.append(URLEncodeUtils.urlEncode(mCtm));

            parameters.append("&" + URLEncodeUtils.urlEncode("flavor") + "=");
            parameters.append(URLEncodeUtils.urlEncode("meizu"));
            // The stat_exc key is written literally and is not passed through urlEncode.
            parameters.append("&stat_exc=");
            parameters.append(URLEncodeUtils.urlEncode("dau"));

            paramsMd5 = parameters.toString();
        }

        return paramsMd5;
    }

    private static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        // Bundle.getString yields null for a missing key or for a value that is not a String, and
        // both cases fall back to defaultValue. In buildPhoneInfoQuery, a present key with a
        // non-String value is therefore sent with an empty value.
        String value = bundle.getString(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public static ComDescriptor createComponentFromFile(File file) throws ComCheckException {
        try {
            String name = file.getName();
            // Every occurrence of ".zip" and ".aps" is removed, not only a trailing extension, and
            // the name is then split on "_". For example, "abc_2.1.zip" gives "abc" and "2.1" as
            // the first two constructor arguments, and any parts after the second are ignored.
            name = name.replace(".zip", "");
            name = name.replace(".aps", "");
            String[] arr = name.split("_");
            return new ComDescriptor(arr[0], arr[1], Uri.fromFile(file));
        } catch (ComCheckException e) {
            throw e;
        } catch (Exception e) {
            throw new ComCheckException("can not create component by this file " + e.getMessage());
        }
    }
}
