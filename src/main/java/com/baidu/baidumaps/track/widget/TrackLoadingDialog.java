package com.baidu.baidumaps.track.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Spinner dialog of the footprint pages; back cancels it and tells the listener, if any.
 */
public class TrackLoadingDialog extends ProgressDialog {

    private final Context owner;

    public TrackLoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        this.owner = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            setOnCancelListener(cancelListener);
        }
    }

    /** Shows the dialog with the text, unless its window is gone. */
    public void showMessage(String message) {
        setMessage(message);
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }
}
