/*
 * Adapts the ComponentExecutor hooks to one component, sharing a single ComEnvironment built in
 * the constructor. install only reports whether running/com.apk exists, start performs the actual
 * install, stop uninstalls, and createResult loads the ComRuntime through ComLoader.
 */
package com.baidu.mapframework.component3.install;

import android.content.Context;

import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.executor.ComponentExecutor;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.ComRuntime;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;

import org.jetbrains.annotations.NotNull;

public class ComInstaller extends ComponentExecutor {

    private static final String TAG = ComInstaller.class.getName();

    private final ComEnvironment environment;

    public ComInstaller(@NotNull Context context, @NotNull ComDescriptor descriptor) {
        super(context, descriptor);
        environment = new ComEnvironment(context, descriptor);
    }

    @Override
    public boolean install() throws ComLoadException {
        ComUtils.log(TAG, "isInstalled");
        // Performs no installation; true only when the unpacked com.apk is already present.
        return ComInstallUtil.isInstalled(environment);
    }

    @Override
    public void start() throws ComLoadException {
        ComUtils.log(TAG, "installComponent");
        ComInstallUtil.install(environment);
    }

    @Override
    public void stop() throws ComLoadException {
        ComUtils.log(TAG, "uninstallComponent");
        ComInstallUtil.uninstall(environment);
    }

    @Override
    public ComRuntime createResult() throws ComLoadException {
        ComUtils.log(TAG, "loadComponent");
        // Expects a prior successful start, since loading reads running/com.apk and the native
        // library directory.
        return ComLoader.load(environment);
    }
}
