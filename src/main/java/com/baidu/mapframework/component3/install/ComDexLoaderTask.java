/*
 * Builds the component's DexClassLoader as a Callable so ComLoader can run it on an executor and
 * bound the wait with a timeout. It first makes sure the dex optimisation directory exists, then
 * creates the loader from the APK or patch path, that directory and the native library path.
 */
package com.baidu.mapframework.component3.install;

import android.content.Context;

import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public class ComDexLoaderTask implements Callable<DexClassLoader> {

    private static final String TAG = ComDexLoaderTask.class.getName();
    private final Context context;
    private final String apkPath;
    private final String dexOptPath;
    private final String nativePath;

    public ComDexLoaderTask(@NotNull Context context,
                            @NotNull String apkPath,
                            @NotNull String dexOptPath,
                            @NotNull String nativePath) {
        this.context = context;
        this.apkPath = apkPath;
        this.dexOptPath = dexOptPath;
        this.nativePath = nativePath;
    }

    @Override
    public DexClassLoader call() throws Exception {
        ComUtils.log(TAG, "call");
        File dexOptDir = new File(dexOptPath);
        boolean isDexOptDirOK = dexOptDir.exists();
        if (!isDexOptDirOK) {
            isDexOptDirOK = dexOptDir.mkdirs();
        }
        // Fails when the directory neither existed nor could be created; run inside a FutureTask,
        // this reaches ComLoader wrapped in an ExecutionException.
        if (!isDexOptDirOK) {
            throw new ComLoadException("call dex优化目录创建失败");
        }
        return new DexClassLoader(apkPath, dexOptPath, nativePath, context.getClassLoader());
    }
}
