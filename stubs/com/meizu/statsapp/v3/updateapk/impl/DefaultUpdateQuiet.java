// Stand-in for the silent plugin updater of the outside usage stats SDK. No update server is
// there: every update ends FAILED and downloads nothing.
package com.meizu.statsapp.v3.updateapk.impl;

import android.content.Context;

import com.meizu.statsapp.v3.updateapk.interfaces.IUpdateQuiet;
import com.meizu.statsapp.v3.updateapk.interfaces.IUpdateQuietListener;
import com.meizu.statsapp.v3.updateapk.interfaces.UpdateQuietStatus;
import com.meizu.statsapp.v3.updateapk.interfaces.check.IChecker;
import com.meizu.statsapp.v3.updateapk.interfaces.check.ICheckInfo;

public class DefaultUpdateQuiet implements IUpdateQuiet {
    private final String packageName;
    private final String versionName;

    public DefaultUpdateQuiet(Context context, String packageName, String versionName, String apkPath) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public void asyncUpdate(IUpdateQuietListener listener) {
        if (listener != null) {
            listener.onStatus(this, UpdateQuietStatus.FAILED);
        }
    }

    @Override
    public IChecker getChecker() {
        return new IChecker() {
            @Override
            public ICheckInfo getCheckInfo() {
                return new ICheckInfo() {
                    @Override
                    public String getVersionName() {
                        return versionName;
                    }
                };
            }
        };
    }
}
