/*
 * Tracks one dialog at a time for an Activity. showConfirm and showProgress each call dismiss
 * first, then show a new dialog and store it in the dialog field, which dismiss later closes and
 * clears. Confirm buttons report the user's choice to the ProviderCallback through OkClickListener
 * and CancelClickListener.
 */
package com.baidu.bainuo.component.context.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.baidu.bainuo.component.context.CompWebFragment;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 
 * Dialog管理UI组件
 * 
 */
public class DialogView implements Bridgeable {

    private static final String TAG = DialogView.class.getSimpleName();
    
    private Activity activity;
    
    /**
     * The dialog currently shown; null after a dismiss that got past the alive check.
     */
    private Dialog dialog;

    /**
     * 构造DialogView
     * @param activity Activity上下文
     */
    public DialogView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 销毁dialog
     */
    public void dismiss() {
        // When the activity is no longer alive, it returns before touching the dialog, so the
        // field keeps its reference.
        if (!CompWebFragment.isActivityAlive(this.activity)) {
            return;
        }

        try {
            if (this.dialog != null) {
                // A ProgressDialog or AlertDialog is dismissed here; the reference is cleared either way.
                if (this.dialog instanceof ProgressDialog || this.dialog instanceof AlertDialog) {
                    this.dialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
        dialog = null;
    }


    /**
     * 显示确认对话框
     */
    public void showConfirm(JSONObject param, Service2.ProviderCallback cb) {
        dismiss();

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // optString yields an empty string for a missing key, so an absent title or message shows
        // as empty.
        alertDialog.setTitle(param.optString("title"));
        alertDialog.setMessage(param.optString("message"));
        String txt = param.optString("ok");
        // A button is added only when its label is non-empty; the callback is handed only to the
        // button listeners, so it hears only about clicks.
        if(!TextUtils.isEmpty(txt)){
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, txt,
                    new OkClickListener(this,cb));
        }

        String ignore = param.optString("cancel");
        if(!TextUtils.isEmpty(ignore)){
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ignore,
                    new CancelClickListener(this, cb));
        }
        alertDialog.show();
        // Stored after show so the next dismiss can close it.
        this.dialog = alertDialog;
    }

    /**
     * 显示进度条对话框 由 type 字段指定
     */
    public void showProgress(JSONObject param) {
        dismiss();
        ProgressDialog dialog = new ProgressDialog(activity);
        // A null param or a missing message key falls back to the default loading text.
        dialog.setMessage(param != null ? param.optString("message", "正在加载中，请稍候...") : "正在加载中，请稍候...");
        // Not cancelable, so it stays until dismiss is called.
        dialog.setCancelable(false);
        dialog.show();
        // Type 2 swaps the content for a bare ProgressBar; this runs after show() because the
        // dialog installs its own layout when first shown, which would replace a content view set
        // earlier.
        if (param != null && param.optInt("type") == 2) {
            dialog.setContentView(new ProgressBar(activity));
        }
        this.dialog = dialog;
    }
}
