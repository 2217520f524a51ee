package com.baidu.needle.loader.runtime;

import android.text.TextUtils;

import com.baidu.needle.loader.util.NeedleLog;
import com.baidu.needle.loader.util.PatchFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 补丁配置的读写
 * <p/>
 * config_current.json：当前使用的补丁版本；config_new.json：新下载、下次启动时切换的版本。
 * 每个版本解压在 load/${version} 下，其中 patch.json 描述补丁的内容（dex、so、校验值）。
 * 没有任何配置文件时，读到的配置为null，应用按正常方式启动。
 */
public class PatchConfigStore {
    public static final String PATCH_INFO_FILE = "patch.json";
    public static final String DEX_DIR = "dex";
    public static final String OPT_DEX_DIR = "odex";
    public static final String SO_DIR = "lib";

    private static final String KEY_VERSION = "version";
    private static final String KEY_FINGERPRINT = "fingerprint";
    private static final String KEY_ENABLED = "enabled";

    public static PatchConfigStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PatchConfigStore() {
    }

    private static class InstanceHolder {
        static final PatchConfigStore INSTANCE = new PatchConfigStore();
    }

    /**
     * 一个补丁版本在磁盘上的目录
     */
    public static class ComPatchConfig {
        // ${loadDir}/${version}
        public String versionPath = "";
        // 补丁dex所在目录
        public String loadDir = "";
        // dex优化输出目录
        public String defaultDexOptPath = "";
    }

    /**
     * 补丁版本的配置：版本号、生成时的系统指纹、是否启用
     */
    public static class ComConfig extends ComPatchConfig {
        public String version = "";
        public String fingerprint = "";
        public boolean enabled = true;
        public String dexDir = "";
        public String optDexDir = "";
        public String soDir = "";
    }

    /**
     * 补丁包内 patch.json 描述的内容
     */
    public static class PatchConfig {
        public String patchVersion = "";
        // 补丁dex加载后 ClassLoader 应得到的指纹
        public String expectedHash = "";
        // 补丁适用的应用版本，为空时不限制
        public String appVersion = "";
        // 为1时表示补丁需要卸载自己
        public int dexDestruct = 0;
        // 为1时表示下载后需要尽快生效
        public int applyNow = 0;
        public List<String> dexNames = new ArrayList<String>();
        public List<String> soNames = new ArrayList<String>();
        // 文件名到md5的对应
        public Map<String, String> md5s = new HashMap<String, String>();
        public String dexDir = "";
        public String soDir = "";
    }

    public ComConfig getCurrentConfig() {
        return readConfig(PatchPaths.currentConfigPath);
    }

    public ComConfig getNewConfig() {
        return readConfig(PatchPaths.newConfigPath);
    }

    public void saveCurrentConfig(ComConfig config) {
        writeConfig(PatchPaths.currentConfigPath, config);
    }

    /**
     * 保存为新配置，下次启动时切换
     */
    public void saveConfig(ComConfig config) {
        writeConfig(PatchPaths.newConfigPath, config);
    }

    public void clearCurrentConfig() {
        deleteConfig(PatchPaths.currentConfigPath);
    }

    public void clearNewConfig() {
        deleteConfig(PatchPaths.newConfigPath);
    }

    public ComConfig createConfig(String version, String fingerprint, boolean enabled) {
        ComConfig config = new ComConfig();
        config.version = version == null ? "" : version;
        config.fingerprint = fingerprint == null ? "" : fingerprint;
        config.enabled = enabled;
        fillPaths(config);
        return config;
    }

    /**
     * 读取该版本目录下的 patch.json，不存在或无法解析时返回null
     */
    public PatchConfig getPatchConfig(ComConfig config) {
        if (config == null || TextUtils.isEmpty(config.version)) {
            return null;
        }
        File infoFile = new File(config.versionPath, PATCH_INFO_FILE);
        if (!infoFile.isFile()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(PatchFileUtils.readFile(infoFile));
            PatchConfig patchConfig = new PatchConfig();
            patchConfig.patchVersion = json.optString("patchVersion", config.version);
            patchConfig.expectedHash = json.optString("hash", "");
            patchConfig.appVersion = json.optString("appVersion", "");
            patchConfig.dexDestruct = json.optInt("dexDestruct", 0);
            patchConfig.applyNow = json.optInt("applyNow", 0);
            readNames(json.optJSONArray("dex"), patchConfig.dexNames);
            readNames(json.optJSONArray("so"), patchConfig.soNames);
            JSONObject md5s = json.optJSONObject("md5");
            if (md5s != null) {
                Iterator<String> keys = md5s.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    patchConfig.md5s.put(key, md5s.optString(key));
                }
            }
            patchConfig.dexDir = config.dexDir;
            patchConfig.soDir = config.soDir;
            return patchConfig;
        } catch (Exception e) {
            NeedleLog.warn("read patch config failed: " + e);
            return null;
        }
    }

    private static void readNames(JSONArray array, List<String> out) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String name = array.optString(i);
            if (!TextUtils.isEmpty(name)) {
                out.add(name);
            }
        }
    }

    private static void fillPaths(ComConfig config) {
        config.versionPath = PatchPaths.loadDir + File.separator + config.version;
        config.dexDir = config.versionPath + File.separator + DEX_DIR;
        config.optDexDir = config.versionPath + File.separator + OPT_DEX_DIR;
        config.soDir = config.versionPath + File.separator + SO_DIR;
        config.loadDir = config.dexDir;
        config.defaultDexOptPath = config.optDexDir;
    }

    private ComConfig readConfig(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(PatchFileUtils.readFile(file));
            return createConfig(json.optString(KEY_VERSION, ""), json.optString(KEY_FINGERPRINT, ""),
                    json.optBoolean(KEY_ENABLED, true));
        } catch (Exception e) {
            NeedleLog.warn("read config failed: " + path);
            return null;
        }
    }

    private void writeConfig(String path, ComConfig config) {
        if (TextUtils.isEmpty(path) || config == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_VERSION, config.version);
            json.put(KEY_FINGERPRINT, config.fingerprint);
            json.put(KEY_ENABLED, config.enabled);
            PatchFileUtils.writeFile(new File(path), json.toString());
        } catch (Exception e) {
            NeedleLog.error("write config failed: " + path);
        }
    }

    private void deleteConfig(String path) {
        if (!TextUtils.isEmpty(path)) {
            PatchFileUtils.deleteFile(new File(path));
        }
    }
}
