package com.baidu.baidumaps.ugc.usercenter.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

/**
 * One shared progress dialog for the user-centre pages, and toasts that are shown only while the
 * app is in front (a sync result arriving in the background is dropped).
 */
public class LoadingDialogHelper {

    private static ProgressDialog progressDialog;

    /** Kind of route being fetched while the dialog shows (route favourites), 0 otherwise. */
    private static int sourceType;

    public static void setSourceType(int type) {
        sourceType = type;
    }

    /**
     * Shows the shared dialog with the given text, replacing one already shown. flags: 0 for a
     * dialog the user can cancel with back.
     */
    public static void showProgress(Context context, String title, String message, int flags) {
        dismissProgress();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(flags == 0);
        try {
            dialog.show();
            progressDialog = dialog;
        } catch (RuntimeException e) {
            progressDialog = null;
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // window already gone
            }
            progressDialog = null;
        }
        sourceType = 0;
    }

    public static void showToastIfForeground(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text) || !isForeground(context)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    private static boolean isForeground(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (pkg.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
