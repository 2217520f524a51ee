package com.meizu.update.display;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meizu.update.UpdateInfo;
import com.meizu.update.component.UpdateCallback;

import java.io.File;

/**
 * Hands a downloaded update package to the system installer and reports to the listener: 0 when
 * the installer was started, 2 when the file is missing or no installer is there.
 */
public class CarNaviHolder {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Context rootView;
    private UpdateCallback listener;
    private UpdateInfo updateInfo;
    private String path;

    public CarNaviHolder(Context rootView, UpdateCallback listener, UpdateInfo updateInfo, String path) {
        this.rootView = rootView;
        this.listener = listener;
        this.updateInfo = updateInfo;
        this.path = path;
    }

    public void install() {
        int result = 2;
        if (path != null) {
            File apk = new File(path);
            if (apk.isFile()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    rootView.startActivity(intent);
                    result = 0;
                } catch (ActivityNotFoundException e) {
                    result = 2;
                }
            }
        }
        if (listener != null) {
            listener.onUpdateResult(result, updateInfo);
        }
    }
}
