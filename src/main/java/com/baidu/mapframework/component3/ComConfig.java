/*
 * Holds the framework's fixed settings and lays out its working directories under the app's
 * private files directory, all below component3.
 */
package com.baidu.mapframework.component3;

import android.content.Context;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ComConfig {
    /**
     * 打印组件化框架的日志信息
     */
    public static final boolean DEBUG = false;
    /**
     * 当前框架所支持的组件化规范版本
     */
    public static final String VERSION = "6.0.1";

    /**
     * 当前框架的打包版本
     */
    public static final int BUILD_CODE = 621133959;

    /**
     * 控制新的组件化加载框架是否使用
     */
    public static final boolean ENABLED = true;

    /**
     * 每次集成升级后强制重建组件文件.
     */
    public static final boolean FORCE_REINSTALL = false;

    /**
     * 框架内部使用的数据缓存区Buffer大小.
     */
    public static final int BUFFER_SIZE = 4 * 1024;

    @NotNull
    public static File getRuntimeDir(Context context) {
        // Root for installed components; ComEnvironment nests each one here as id_version.
        return new File(context.getFilesDir(), "component3/runtime");
    }

    public static File getUpdateDir(Context context) {
        return new File(context.getFilesDir(), "component3/update");
    }

    /**
     * These only build paths; nothing here creates the directories on disk.
     */
    public static File getUpdateTmpDir(Context context) {
        return new File(context.getFilesDir(), "component3/update_tmp");
    }

    public static File getSignTmpDir(Context context) {
        return new File(context.getFilesDir(), "component3/sign_tmp");
    }

    /**
     * Key names for entries in coms-config.json: id, version and uri.
     */
    public interface ComConfigKeys {
        String CONFIG_FILE_NAME = "coms-config.json";

        String KEY_ID = "id";
        String KEY_VERSION = "version";
        String KEY_URI = "uri";
    }

}
