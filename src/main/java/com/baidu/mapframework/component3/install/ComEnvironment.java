/*
 * Maps one ComDescriptor to every file location used during install and load. Each getter
 * recomputes its path from the descriptor and the app's files or cache directory on every call, so
 * no state is kept beyond the context and descriptor. The root directory holds the package copy
 * and the running directory, while dex optimisation output lives apart in the cache directory.
 */
package com.baidu.mapframework.component3.install;

import android.content.Context;

import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.runtime.ComDescriptor;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ComEnvironment {
    private final Context context;
    private final ComDescriptor descriptor;

    public ComEnvironment(Context context, ComDescriptor descriptor) {
        this.context = context;
        this.descriptor = descriptor;
    }

    public ComDescriptor getDescriptor() {
        return descriptor;
    }

    public Context getContext() {
        return context;
    }

    @NotNull
    public File getRootDir() {
        File rootDir = new File(
                ComConfig.getRuntimeDir(context),
                descriptor.getComId() + "_" + descriptor.getComVersion()
        );
        return ComUtils.prepareFile(rootDir);
    }

    @NotNull
    public File getPackageFile() {
        File packageFile;
        // Asset packages are copied into the root under the URI's last segment; other URIs point
        // at a file used in place.
        if (ComUtils.isAssetUri(descriptor.getComUri())) {
            packageFile = new File(getRootDir(), descriptor.getComUri().getLastPathSegment());
        } else {
            packageFile = new File(descriptor.getComUri().getPath());
        }
        return ComUtils.prepareFile(packageFile);
    }

    @NotNull
    public File getRunningDir() {
        File runningDir = new File(getRootDir(), "running");
        return ComUtils.prepareFile(runningDir);
    }

    @NotNull
    public File getApkFile() {
        // Not passed through prepareFile; ComInstallUtil treats its existence as the installed
        // marker.
        return new File(getRunningDir(), "com.apk");
    }

    @NotNull
    public File getDexOptDir() {
        File dexOptDir = new File(
                ComUtils.prepareFile(
                        new File(context.getCacheDir(), descriptor.getComId())
                ),
                descriptor.getComVersion()
        );
        return ComUtils.prepareFile(dexOptDir);
    }

    @NotNull
    public File getNativeLibDir() {
        return new File(getRunningDir(), "lib" + File.separator + "armeabi");
    }
}
