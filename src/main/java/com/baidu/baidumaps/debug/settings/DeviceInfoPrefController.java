package com.baidu.baidumaps.debug.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.baidu.android.cpufeatures.CPUFeatures;
import com.baidu.baidumaps.debug.BuildInfo;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Fills the device and app info screen and wires two buttons that copy the app data directory or
 * an APK to external storage on a worker thread.
 */
public class DeviceInfoPrefController extends PrefController {
    public DeviceInfoPrefController(@org.b.a.d PreferenceScreen screen) {
        super(screen);
    }

    /**
     * Worker threads post here so that toasts and the activity start run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void refresh() {
        Context context = screen.getContext();
        // With no context, nothing is filled and no click listener is set.
        if (context != null) {
            screen.findPreference("app_package").setSummary(context.getPackageName());
            screen.findPreference("app_version")
                    .setSummary(SysOSAPIv2.getInstance().getBlankVersionName() + "-"
                            + SysOSAPIv2.getInstance().getVersionCode());
            screen.findPreference("app_channel").setSummary(SysOSAPIv2.getInstance().getChannel());
            screen.findPreference("app_oem").setSummary(SysOSAPIv2.getInstance().getOem());
            screen.findPreference("app_build_number").setSummary(BuildInfo.getBuildNumber());
            screen.findPreference("app_cuid").setSummary(SysOSAPIv2.getInstance().getCuid());

            screen.findPreference("os_version")
                    .setSummary(SysOSAPIv2.getInstance().getOSVersion() + "|" + Build.VERSION.RELEASE);
            screen.findPreference("model_number").setSummary(Build.MODEL);
            screen.findPreference("sdk_version").setSummary(Build.VERSION.SDK_INT + "");

            screen.findPreference("screen_params")
                    .setSummary(SysOSAPIv2.getInstance().getScreenWidth() + "x"
                            + SysOSAPIv2.getInstance().getScreenHeight()
                            + " density:" + SysOSAPIv2.getInstance().getDensityDpi());

            screen.findPreference("cpu_info").setSummary(CPUFeatures.getCpuInfo()
                    + " core count:" + CPUFeatures.getCoreCount());

            screen.findPreference("net_type").setSummary(SysOSAPIv2.getInstance().getNetType());
            screen.findPreference("mac_address").setSummary(SysOSAPIv2.getInstance().getMacAddress());

            // IP 地址
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The IP summary is only set when both the wifi service and its connection info are
            // available.
            if (wifiManager != null) {
                WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                if (wifiinfo != null) {
                    screen.findPreference("ip_address").setSummary(formatIpAddress(wifiinfo.getIpAddress()));
                }
            }

            // 源码版本
            InputStream is = null;
            AssetManager assetManager = context.getAssets();
            // The asset holds the baseline revision on its first line and the engine revision on
            // its second. Each prefix is stripped. A missing asset or read error is ignored, and a
            // missing line leaves its summary unchanged.
            try {
                is = assetManager.open("source_ver");
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String baselineRevision = rd.readLine();
                String engineRevision = rd.readLine();
                if (baselineRevision != null) {
                    screen.findPreference("baseline_revision").setSummary(baselineRevision.replaceAll("baseline_revision=", ""));
                }
                if (engineRevision != null) {
                    screen.findPreference("engine_revision").setSummary(engineRevision.replaceAll("engine_revision=", ""));
                }
            } catch (Exception e2) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }

            // Same layout as above with the so and jar lines. The stream variable is reused; the
            // previous stream was already closed in the finally above.
            try {
                is = assetManager.open("navi_ver");
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String naviSoInfo = rd.readLine();
                String naviJarInfo = rd.readLine();
                if (naviSoInfo != null) {
                    screen.findPreference("navi_so_info").setSummary(naviSoInfo.replaceAll("so_info=", ""));
                }
                if (naviJarInfo != null) {
                    screen.findPreference("navi_jar_info").setSummary(naviJarInfo.replaceAll("jar_info=", ""));
                }
            } catch (Exception e2) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }

            screen.findPreference("phone_info_string").setSummary(SysOSAPIv2.getInstance().getPhoneInfoUrl());

            // folders
            final File sourceFiles = screen.getContext().getFilesDir().getParentFile();
            String apkPath = null;
            // apkPath stays null if that package is not installed, and the copy_apk click then
            // does nothing.
            try {
                apkPath = screen.getContext()
                        .getPackageManager()
                        .getPackageInfo("com.baidu.BaiduMap.meizu", 0)
                        .applicationInfo.publicSourceDir;
            } catch (PackageManager.NameNotFoundException e) {
            }
            final File apkFile = apkPath == null ? null : new File(apkPath);
            final File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "ExampleMap-backup");
            // The backup directory is created on every refresh, before any button is clicked. An
            // IOException from preparing it is ignored.
            try {
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                FileUtils.prepareDirectory(destDir);
            } catch (IOException e) {
            }

            Preference copyFiles = screen.findPreference("copy_files");
            copyFiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // With no source directory the click is still consumed, but nothing is shown
                    // or copied.
                    if (sourceFiles != null) {
                        Toast.makeText(AppContextHolder.getContext(), "正在拷贝本地存储文件...", Toast.LENGTH_LONG).show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // On IOException a failure toast replaces the completion toast and
                                // the directory is not opened.
                                try {
                                    FileUtils.copyDirectory(sourceFiles, new File(destDir.getAbsolutePath(),
                                            sourceFiles.getName()));
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AppContextHolder.getContext(),
                                                    "拷贝 App 本地文件到" + destDir.getAbsolutePath() + "完成",
                                                    Toast.LENGTH_LONG).show();
                                            openDirectory(destDir.getAbsolutePath());
                                        }
                                    });
                                } catch (IOException e) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AppContextHolder.getContext(),
                                                    "拷贝 App 本地文件失败", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });

            Preference copyApk = screen.findPreference("copy_apk");
            copyApk.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (apkFile != null) {
                        Toast.makeText(AppContextHolder.getContext(), "正在拷贝 APK 文件 ...", Toast.LENGTH_LONG).show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileUtils.copyFile(apkFile, new File(destDir.getAbsolutePath(),
                                            apkFile.getName()));
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AppContextHolder.getContext(),
                                                    "拷贝 APK 到" + destDir.getAbsolutePath() + "完成",
                                                    Toast.LENGTH_LONG).show();
                                            openDirectory(destDir.getAbsolutePath());
                                        }
                                    });
                                } catch (IOException e) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AppContextHolder.getContext(),
                                                    "拷贝 APK 失败", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Only called on the main thread, after a copy has finished. It asks for content starting at
     * the path, accepting any type.
     */
    private void openDirectory(String filePath) {
        final File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.fromFile(file), "*/*");
        screen.getContext().startActivity(intent);
    }

    private String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                + (ipAddress >> 24 & 0xFF);
    }
}
