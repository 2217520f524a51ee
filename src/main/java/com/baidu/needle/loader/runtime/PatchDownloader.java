package com.baidu.needle.loader.runtime;

import android.os.Build;

import com.baidu.needle.loader.util.NeedleLog;
import com.baidu.needle.loader.util.PatchFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载补丁包，校验md5，解压到 load/${version}，优化dex，并保存为新配置（下次启动时切换）
 */
public class PatchDownloader {
    private static final int TIMEOUT_MS = 30000;

    private final String version;
    private final String md5;
    private final String url;
    /**
     * 下载成功后补丁包中的配置
     */
    public PatchConfigStore.PatchConfig config;

    public PatchDownloader(String version, String md5, String url) {
        this.version = version;
        this.md5 = md5;
        this.url = url;
    }

    public boolean download() {
        File zipFile = new File(PatchPaths.downloadDir, version + ".zip");
        PatchConfigStore.ComConfig comConfig = PatchConfigStore.getInstance().createConfig(version, Build.FINGERPRINT, true);
        File versionDir = new File(comConfig.versionPath);
        try {
            if (!fetch(zipFile)) {
                StatsReporter.report("needle_downloader_fetch_failed");
                return false;
            }
            if (!md5.equalsIgnoreCase(PatchFileUtils.md5(zipFile))) {
                StatsReporter.report("needle_downloader_md5_error");
                return false;
            }
            PatchFileUtils.deleteFile(versionDir);
            PatchFileUtils.unzip(zipFile, versionDir);

            PatchConfigStore.PatchConfig patchConfig = PatchConfigStore.getInstance().getPatchConfig(comConfig);
            if (patchConfig == null || !PatchFileUtils.isPatchComplete(patchConfig)) {
                StatsReporter.report("needle_downloader_incomplete");
                PatchFileUtils.deleteFile(versionDir);
                return false;
            }
            Map<String, String> dexPathMap = new HashMap<String, String>();
            new File(comConfig.optDexDir).mkdirs();
            for (String dexName : patchConfig.dexNames) {
                dexPathMap.put(comConfig.dexDir + File.separator + dexName, comConfig.optDexDir);
            }
            if (!DexOptimizer.optimizeAll(dexPathMap)) {
                PatchFileUtils.deleteFile(versionDir);
                return false;
            }
            PatchConfigStore.getInstance().saveConfig(comConfig);
            config = patchConfig;
            return true;
        } catch (Exception e) {
            NeedleLog.error("download patch failed: " + e);
            StatsReporter.report(e);
            PatchFileUtils.deleteFile(versionDir);
            return false;
        } finally {
            PatchFileUtils.deleteFile(zipFile);
        }
    }

    private boolean fetch(File target) throws java.io.IOException {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } finally {
            PatchFileUtils.closeQuietly(in);
            PatchFileUtils.closeQuietly(out);
            connection.disconnect();
        }
    }
}
