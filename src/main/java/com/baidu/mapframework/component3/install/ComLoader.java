/*
 * Turns an installed component into a ComRuntime. The class loader is built by a ComDexLoaderTask
 * on the shared app executor while the caller waits up to five seconds, then an AssetManager is
 * created by reflection over running/com.apk. A dex registered in ComPatchRegistry replaces
 * com.apk as the code source, but resources always come from com.apk.
 */
package com.baidu.mapframework.component3.install;

import android.content.res.AssetManager;

import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.exception2.ComInstallException;
import com.baidu.mapframework.component3.exception2.ComUnavailableException;
import com.baidu.mapframework.component3.runtime.ComRuntime;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;
import com.baidu.platform.basic.BMExecutorsManager;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

public class ComLoader {
    private static final String TAG = ComLoader.class.getName();
    /**
     * 5 * 1000 = 5000 ms, the longest the caller blocks waiting for the class loader.
     */
    private static final long TIMEOUT_MS = 5 * 1000;

    private static final java.util.concurrent.ExecutorService EXECUTOR = BMExecutorsManager.APP_COMMON_EXECUTOR_SERVICE;

    public static ComRuntime load(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "load " + environment.getDescriptor());
        DexClassLoader dexClassLoader = createDexClassLoader(environment);
        AssetManager assetManager = createAssetManager(environment);
        // The runtime's working directory is the running directory, the same one the native
        // libraries come from.
        return new ComRuntime(dexClassLoader, assetManager, environment.getRunningDir());
    }

    private static DexClassLoader createDexClassLoader(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "createDexClassLoader " + environment.getDescriptor());
        // Paths are resolved on the calling thread before the task is queued.
        FutureTask<DexClassLoader> dexClassLoaderFutureTask = new FutureTask<>(
                new ComDexLoaderTask(
                        environment.getContext(),
                        ComPatchRegistry.resolveDexFile(environment).getAbsolutePath(),
                        environment.getDexOptDir().getAbsolutePath(),
                        environment.getNativeLibDir().getAbsolutePath()
                )
        );
        try {
            EXECUTOR.execute(dexClassLoaderFutureTask);
            // The calling thread blocks here; the task itself runs on the executor.
            return dexClassLoaderFutureTask.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // The task is not cancelled on timeout, so it may still finish on the executor after
            // this is thrown.
            throw new ComInstallException("createDexClassLoader DexLoader超时", e);
        } catch (InterruptedException e) {
            throw new ComLoadException("createDexClassLoader interrupted : " + e.getMessage(), e);
        } catch (ExecutionException e) {
            // Wraps failures thrown inside ComDexLoaderTask, such as the dex optimisation
            // directory not being creatable.
            throw new ComLoadException("createDexClassLoader execute failed : " + e.getMessage(), e);
        } catch (Throwable e) {
            throw new ComLoadException("createDexClassLoader unknown exception : " + e.getMessage(), e);
        }
    }

    private static AssetManager createAssetManager(@NotNull ComEnvironment environment)
            throws ComUnavailableException {
        ComUtils.log(TAG, "createAssetManager " + environment.getDescriptor());
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            // addAssetPath is looked up by name at runtime; any failure in these reflective calls
            // becomes ComUnavailableException.
            Method addAssetPath = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, environment.getApkFile().getAbsolutePath());
            return assetManager;
        } catch (Throwable e) {
            throw new ComUnavailableException("createAssetManager 反射构建asset失败 : " + e.getMessage(), e);
        }
    }
}
