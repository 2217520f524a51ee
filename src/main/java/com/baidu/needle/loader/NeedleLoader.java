/*
 * Decides at startup which patch version to load and injects it. tryLoad reads the current config
 * and, in the main process only, may promote a newer complete download while deleting other
 * versions. It then checks the device fingerprint, the enabled flag and patch verification before
 * calling PatchInjector.loadPatch, recording each outcome as a boolean extra on intentResult.
 * After a successful load it fills soMap with native library name to full path. A failed
 * verification triggers cleanup that drops the config, any pending copy of the same version, and
 * the files.
 */
package com.baidu.needle.loader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.needle.loader.classloader.PatchInjector;
import com.baidu.needle.loader.runtime.PatchConfigStore;
import com.baidu.needle.loader.runtime.PatchPaths;
import com.baidu.needle.loader.util.ContextUtils;
import com.baidu.needle.loader.util.PatchFileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * <p/>
 * 提供应用启动时加载补丁的入口
 */
public class NeedleLoader {

    /**
     * Only the main process switches to a new version or deletes files; other processes return at
     * once when no current version is recorded.
     */
    public static void tryLoad(Application app, Intent intentResult, HashMap<String, String> soMap) {
        // 0，初始化补丁加载的工作目录
        PatchPaths.getInstance().init(app);
        // 1，获取补丁配置
        PatchConfigStore.ComConfig config = PatchConfigStore.getInstance().getCurrentConfig();
        PatchConfigStore.PatchConfig patchConfig = null;
        // A config whose version is empty counts as no current patch.
        if (config != null && !TextUtils.isEmpty(config.version)) {
            patchConfig = PatchConfigStore.getInstance().getPatchConfig(config);
        } else {
            if (!ContextUtils.isMainProcess(app)) {
                return;
            }
        }

        // 有新的补丁时，尝试切换到新版本
        if (ContextUtils.isMainProcess(app)) {
            PatchConfigStore.ComConfig newConfig = PatchConfigStore.getInstance().getNewConfig();
            // config may still be null here, when the main process has no current patch, and it is
            // passed to isNewerConfig as is.
            if (PatchFileUtils.isNewerConfig(config, newConfig)) {
                // 获取与当前补丁版本相匹配的详细信息
                PatchConfigStore.PatchConfig newPatchConfig = PatchConfigStore.getInstance().getPatchConfig(newConfig);

                // 只有文件是完整的，才能将其加载起来用作下次使用
                if (PatchFileUtils.isPatchComplete(newPatchConfig)) {
                    config = newConfig;
                    patchConfig = newPatchConfig;
                    // Persists newConfig as current and clears load state before deleting the
                    // other versions, and runs only after the completeness check above.
                    cleanOldVersions(app, config);
                }
            }
        }
        // Both are null when there is neither a current nor a complete new patch; patchConfig is
        // also null if getPatchConfig finds no details, and then nothing loads.
        if (config != null && patchConfig != null) {
            // 2，fingerprint改变了就不再加载dex了
            if (PatchFileUtils.isFingerprintCheckNeeded() && !Build.FINGERPRINT.equals(config.fingerprint)) {
                // fingerprint变化时发送广播，在广播处理中load补丁
                intentResult.putExtra("needle_finger_print_changed", true);
                // No dex is injected on this path; the broadcast uses the action NeedleService
                // handles and carries the version it compares against.
                Intent intent = new Intent("com.baidu.needle.FINGER_PRINT_CHANGED");
                intent.putExtra("version", config.version);
                app.sendBroadcast(intent);
            } else {
                if (!config.enabled) {
                    // 补丁已被禁用
                    intentResult.putExtra("needle_crash_disable", true);
                } else if (PatchFileUtils.verifyPatch(app, config, patchConfig, intentResult)) {
                    // 校验通过
                    if (patchConfig.dexDestruct == 1) {
                        // 代表该patch需要卸载自己
                        intentResult.putExtra("needle_dex_destruct", true);
                    } else {
                        /* 4，根据对应版本配置文件执行补丁加载 */
                        boolean loadSuccess = PatchInjector.loadPatch(app, config, patchConfig, intentResult);
                        // soMap may be null; each path is soDir, separator, name, e.g. soDir a/so
                        // and libfoo.so give a/so/libfoo.so.
                        if (loadSuccess && soMap != null) {
                            // load成功时，记下需要加载的so文件
                            for (String soName : patchConfig.soNames) {
                                soMap.put(soName, config.soDir + File.separator + soName);
                            }
                        }
                    }
                } else {
                    // 校验失败时，删除当前已下载的补丁
                    cleanOnVerifyError(app, config, intentResult);
                }
            }

        }
    }

    /**
     * 将新版本保存为当前配置，并删掉其他版本的补丁文件
     * @param context 上下文
     * @param config 当前使用的补丁版本配置
     */
    private static void cleanOldVersions(Context context, PatchConfigStore.ComConfig config) {
        // Entries are compared by File equality with config.versionPath, so only an entry whose
        // path matches it exactly survives the deletion loop.
        PatchConfigStore.getInstance().saveCurrentConfig(config);
        ContextUtils.clearLoadState(context);
        File currentConfigFile = new File(config.versionPath);
        File loadDir = new File(PatchPaths.loadDir);
        for (File f : loadDir.listFiles()) {
            if (!f.equals(currentConfigFile)) {
                PatchFileUtils.deleteFile(f);
            }
        }
    }

    /**
     * 补丁校验失败时，清理该补丁，
     * 为接收后续补丁准备空间
     *
     * @param context 上下文
     * @param config 需要清理的补丁的配置
     * @param intent 返回错误
     */
    private static void cleanOnVerifyError(Context context, PatchConfigStore.ComConfig config, Intent intent) {
        // Any exception during cleanup is swallowed, leaving whichever steps had already run.
        try {
            if (config == null) {
                return;
            }
            // Outside the main process nothing is deleted; that process just skips loading.
            if (!ContextUtils.isMainProcess(context)) {
                return;
            }
            // 主动清理
            intent.putExtra("needle_verify_error_clean", true);
            if (!TextUtils.isEmpty(config.version)) {
                intent.putExtra("needle_verify_error_clean_version", config.version);
            }
            // 1. 清理加载状态
            ContextUtils.clearLoadState(context);
            // 2. 清理配置 config / 以及 回到初始状态
            discardCurrentPatch(config);
            // 3. 删除当前版本的补丁文件
            File loadDir = new File(config.versionPath);
            // Because discardCurrentPatch ran first, a pending new config with this same version
            // is gone too and cannot be promoted again on the next start.
            PatchFileUtils.deleteFile(loadDir);

            // 4. 重置config
            PatchConfigStore.getInstance().clearCurrentConfig();
        } catch (Exception e) {
            // 清理错误直接忽略
        }
    }

    /**
     * 新下发的补丁与需要丢弃的版本相同时，一并丢弃
     * @param config 需要丢弃的老版本补丁
     */
    private static void discardCurrentPatch(PatchConfigStore.ComConfig config) {
        PatchConfigStore.ComConfig newConfig = PatchConfigStore.getInstance().getNewConfig();
        if (newConfig == null || TextUtils.isEmpty(newConfig.version)) {
            return ;
        }
        // Exact string match, so only the same version is dropped; a pending config with a
        // different version is kept.
        if (config.version.equals(newConfig.version)) {
            // 丢弃下发的补丁配置
            PatchConfigStore.getInstance().clearNewConfig();
        }

    }
}
