package com.baidu.mapframework.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.platform.comapi.util.LogUtil2;

/**
 * The one progress dialog of the app: showing a new one dismisses the one before.
 */
public class MProgressDialog {
    private static final String TAG = "MProgressDialog";
    private static CommonDialogFragment current;

    private MProgressDialog() {
    }

    public static void show(FragmentActivity activity, DialogInterface.OnCancelListener cancelListener) {
        show(activity, null, null, cancelListener);
    }

    public static void show(FragmentActivity activity, String title, String message) {
        show(activity, title, message, null);
    }

    public static void show(FragmentActivity activity, String title, String message,
                            DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonDialogFragment fragment = CommonDialogFragment.createWithMessageAndCancel(title, message, cancelListener);
        try {
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            current = fragment;
        } catch (Exception e) {
            LogUtil2.logException(TAG, "show", e);
        }
    }

    /** Shows the given layout as the progress dialog. */
    public static void show(FragmentActivity activity, int layoutResId, DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonDialogFragment fragment = CommonDialogFragment.createWithLayout(layoutResId, cancelListener);
        try {
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            current = fragment;
        } catch (Exception e) {
            LogUtil2.logException(TAG, "show", e);
        }
    }

    /** Dismisses on the main thread (callers on a worker, such as engine callbacks, post it there). */
    public static void dismiss() {
        final CommonDialogFragment fragment = current;
        current = null;
        if (fragment != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                fragment.dismiss();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.dismiss();
                    }
                });
            }
        }
    }
}
