/*
 * Runs as an IntentService handling three actions: downloading a patch, asking the server for an
 * update after a crash, and loading dex files after a fingerprint change. Intents are handled one
 * at a time on the service's worker thread, and any exception from a handler is swallowed. On
 * creation it enters the foreground and, on newer releases, starts InnerService. When
 * IntentService finishes its queue and destroys the service, onDestroy kills the whole process.
 */
package com.baidu.needle.loader;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.needle.loader.runtime.PatchConfigStore;
import com.baidu.needle.loader.runtime.PatchDownloader;
import com.baidu.needle.loader.runtime.PatchPaths;
import com.baidu.needle.loader.runtime.StatsReporter;
import com.baidu.needle.loader.util.NeedleLog;
import com.baidu.needle.loader.util.PatchFileUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NeedleService extends IntentService {
    public NeedleService() {
        super("needle_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startKeepAlive();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without an action is dropped; unknown actions fall through with no effect.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        try {
            if ("com.baidu.needle.PATCH_DOWNLOAD".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                String md5 = intent.getStringExtra("md5");
                String version = intent.getStringExtra("version");//整包补丁的版本号
                downloadPatch(url, md5, version);
            } else if ("com.baidu.needle.CRASH_REQUEST_UPDATE".equals(intent.getAction())) {
                String cuid = intent.getStringExtra("cuid");
                requestUpdate(cuid);
            } else if ("com.baidu.needle.FINGER_PRINT_CHANGED".equals(intent.getAction())) {
                String version = intent.getStringExtra("version");//整包version
                loadPatchForFingerprint(version);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 根据url与md5文件下载并检验补丁，需要立刻应用时向主进程发送广播
     * @param version 整包版本号
     */
    private void downloadPatch(String url, String md5, String version) {
        // All three values are required; any empty one ends the request without downloading.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(version)) {
            return;
        }
        NeedleLog.info("service start download");
        // PatchPaths is initialized here too, before the downloader is built, in the same way as
        // in tryLoad.
        PatchPaths.getInstance().init((Application)getApplicationContext());

        PatchDownloader downloader = new PatchDownloader(version, md5, url);

        boolean success = downloader.download();
        if (success) {
            NeedleLog.info("service download success");
            StatsReporter.report("needle_downloader_success");
            // config is read only after a successful download; applyNow equal to 1 is the only
            // value that sends NEW_PATCH to the main process.
            if (downloader.config != null && downloader.config.applyNow == 1) {
                // 仅在需要立刻应用.
                notifyNewPatch();
            }
        }
        NeedleLog.info("service download done");
    }

    /**
     * 向server请求更新文件
     */
    private void requestUpdate(String cuid) throws Exception {
        // 拉取配置
        String update = PatchFileUtils.fetchUpdate(getApplicationContext(), URLEncoder.encode(cuid, "UTF-8"));
        // cuid is URL-encoded as UTF-8 before the fetch; a null cuid makes encode throw, which
        // onHandleIntent swallows.
        if (!TextUtils.isEmpty(update)) {
            JSONObject object = new JSONObject(update);
            JSONObject fileInfo = object.optJSONObject("content");
            if (fileInfo != null) {
                // 去更新补丁
                String url = fileInfo.getString("file");
                String md5 = fileInfo.getString("md5sum");
                String pcfgv = fileInfo.getString("version");
                downloadPatch(url, md5, pcfgv);
            }
        }
    }

    /**
     * fingerprint变化后重新加载补丁dex，并保存新的fingerprint
     * @param version 版本号
     */
    private void loadPatchForFingerprint(String version) throws Exception {
        // Prefers a pending new config over the current one.
        PatchConfigStore.ComConfig config = PatchConfigStore.getInstance().getNewConfig();
        if (config == null) {
            config = PatchConfigStore.getInstance().getCurrentConfig();
        }
        if (config != null) {
            // 配置版本不低于广播中的版本时，可执行load
            PatchConfigStore.PatchConfig patchConfig = PatchConfigStore.getInstance().getPatchConfig(config);
            // Versions are compared as strings with compareTo, so for example "10" against "9" is
            // negative and loading is skipped.
            if (patchConfig != null
                    && config.version.compareTo(version) >= 0
                    && !Build.FINGERPRINT.equals(config.fingerprint)) {
                // 如果校验通过，加载dex补丁文件
                boolean verify = PatchFileUtils.verifyPatch(getApplicationContext(), config, patchConfig, new Intent());
                if (verify) {
                    for (String dexName : patchConfig.dexNames) {
                        String sourceFile = config.dexDir + File.separator + dexName;
                        String optimizeFile = config.optDexDir + File.separator + dexName;
                        // The returned DexFile is not kept or used further here; the optimized
                        // output goes under optDexDir.
                        DexFile.loadDex(sourceFile, optimizeFile, 0);
                    }
                }
                // 保存最新配置
                PatchConfigStore.ComConfig newConfig = PatchConfigStore.getInstance().createConfig(config.version, Build.FINGERPRINT, true);
                PatchConfigStore.getInstance().saveConfig(newConfig);
            }
        }
    }

    /**
     * 通知主进程有新的补丁
     */
    private void notifyNewPatch() {
        Intent intent = new Intent("com.baidu.needle.NEW_PATCH");
        PatchPaths.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kills the whole process this service runs in, not just the service.
        try {
            // 完成工作后，结束自己所在的进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            NeedleLog.error("needle_service kill failed");
        }
    }

    /**
     * 启动NeedleService时启动一个增强进程优先级的service
     */
    private void startKeepAlive() {
        try {
            Notification notification = new Notification();
            // Both branches call startForeground with an empty Notification; from JELLY_BEAN_MR2
            // on it also starts InnerService, which uses the same notification id. Any Throwable
            // is ignored and the service stays in the background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(InnerService.NOTIFICATION_ID, notification);
            } else {
                // 提高优先级
                startForeground(InnerService.NOTIFICATION_ID, notification);
                startService(new Intent(this, InnerService.class));
            }
        } catch (Throwable throwable) {
            // ignored
        }
    }

    /**
     * 以相同的id进入前台后立即停止自身
     */
    public static class InnerService extends Service {
        public static final int NOTIFICATION_ID = -1027829398;
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                startForeground(NOTIFICATION_ID, new Notification());
                stopSelf();
            } catch (Throwable throwable) {
                // ignored
            }
        }

        @Override
        public void onDestroy() {
            try {
                // stopForeground(true) also removes the notification; exceptions are ignored so
                // super.onDestroy still runs.
                stopForeground(true);
            } catch (Exception e) {
                // ignored
            }
            super.onDestroy();
        }
    }
}
