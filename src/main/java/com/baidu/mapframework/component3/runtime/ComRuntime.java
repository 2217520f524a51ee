/*
 * Immutable holder of what a loaded component runs with: its class loader, its AssetManager and
 * its running directory, as assembled by ComLoader.load.
 */
package com.baidu.mapframework.component3.runtime;

import android.content.res.AssetManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * 组件运行所需的环境提供者.
 */
public class ComRuntime {

    /**
     * From ComLoader this is a DexClassLoader whose parent is the host app's class loader, so
     * lookups go to the host first under standard delegation.
     */
    private final ClassLoader classLoader;
    private final AssetManager assetManager;
    private final File runningDir;

    public ComRuntime(@NotNull ClassLoader classLoader,
                      @NotNull AssetManager assetManager,
                      @NotNull File runningDir) {
        this.classLoader = classLoader;
        this.assetManager = assetManager;
        this.runningDir = runningDir;
    }

    /**
     * @return 组件ClassLoader。
     */
    @NotNull
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * @return 组件资源访问接口。
     */
    @NotNull
    public AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * @return 组件运行时文件夹。
     */
    @NotNull
    public File getRunningDir() {
        return runningDir;
    }

    @Override
    public String toString() {
        // Prints each field through its own toString.
        return new StringBuilder("ComRuntime{")
                .append("classLoader=").append(classLoader)
                .append(", assetManager=").append(assetManager)
                .append(", runningDir=").append(runningDir)
                .append("}").toString();
    }
}
