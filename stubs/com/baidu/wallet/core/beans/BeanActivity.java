// Stand-in for the outside wallet SDK's base page: an Activity that receives the answers of its
// wallet server requests (handleResponse / handleFailure) and shows the loading dialog (-1) and
// the prompt dialog (65520) by id.
package com.baidu.wallet.core.beans;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.utils.GlobalUtils;

public abstract class BeanActivity extends Activity implements IBeanResponseCallback {
    public static final int DIALOG_LOADING = -1;
    public static final int DIALOG_PROMPT = 65520;

    public Activity getActivity() {
        return this;
    }

    public abstract void handleResponse(int taskId, Object response, String extra);

    /** Closes the loading dialog and shows the message. */
    public void handleFailure(int taskId, int errorCode, String message) {
        GlobalUtils.safeDismissDialog(this, DIALOG_LOADING);
        GlobalUtils.toast(this, message);
    }

    public void initActionBar(String titleName) {
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object response, String tips) {
        handleResponse(beanId, response, tips);
    }

    @Override
    public void onBeanExecFailure(int beanId, int errorType, String errorMessage) {
        handleFailure(beanId, errorType, errorMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == DIALOG_LOADING) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            return dialog;
        } else if (id == DIALOG_PROMPT) {
            return new PromptDialog(this);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
}
