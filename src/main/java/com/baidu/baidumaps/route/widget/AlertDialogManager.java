/*
 * Keeps a single app-wide BMAlertDialog behind a lazily created singleton. showDialog dismisses
 * any dialog still showing, builds a new one from the title, view and cancel listener, and returns
 * it without showing it, so the caller calls show.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.mapframework.widget.BMAlertDialog;

public class AlertDialogManager {
    private BMAlertDialog dialog;

    private static AlertDialogManager instance;

    private AlertDialogManager() {

    }

    public static AlertDialogManager getInstance() {
        if (instance == null) {
            instance = new AlertDialogManager();
        }
        return instance;
    }

    public BMAlertDialog showDialog(Context context, String title, View showView, DialogInterface.OnCancelListener
            onCancelListener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BMAlertDialog.Builder(context).setTitle(title).setView(showView).setOnCancelListener
                (onCancelListener).create();
        return dialog;
    }

    /**
     * Goes through the static instance rather than this, so it closes the singleton's last built
     * dialog, and does nothing before any showDialog call.
     */
    public void dismiss() {
        if (instance != null) {
            if (instance.dialog != null) {
                instance.dialog.dismiss();
            }
        }
    }

}
