/*
 * Wraps one listener callback as a Runnable: run passes the key, the result's success flag and the
 * result itself to onFinished.
 */
package com.baidu.bainuo.component.download;

import com.baidu.bainuo.component.install.ComponentLoader;

final class NotifyRunnable implements Runnable {
    final ComponentInstaller installer;
    final ComponentLoader.LoadListener listener;
    final String key;
    final ComponentInstaller.InstallResult result;

    NotifyRunnable(ComponentInstaller installer, ComponentLoader.LoadListener listener, String key, ComponentInstaller.InstallResult result) {
        this.installer = installer;
        this.listener = listener;
        this.key = key;
        this.result = result;
    }

    @Override
    public final void run() {
        // listener and result must be non-null; either being null throws NullPointerException when
        // run.
        this.listener.onFinished(this.key, this.result.isSuccess(), this.result);
    }
}
