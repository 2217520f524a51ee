/*
 * Startup tip warning that storage is nearly full. shouldPrompt reads the available bytes of the
 * current storage and, below the threshold, returns promptEnabled. buildDialog creates an alert
 * whose OK button calls confirm, while the cancel button and back-cancel both call dismissTip.
 * show displays that alert after the base show runs.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;

public class StorageFullDialog extends StartupTip{

    BMAlertDialog dialog;
    BMAlertDialog.Builder builder;

    public StorageFullDialog( Context context) {
        super(context);
    }

    @Override
    protected void show(){
        super.show();
        // buildDialog must have run first, or dialog is null.
        dialog.show();
    }

    @Override
    boolean isRequired() {
        // False means the startup flow may skip this tip.
        return false;
    }

    @Override
    boolean shouldPrompt() {
        long bytesAvail = StorageSettings.getInstance().getCurrentStorage().getAvailableBytes();
        // A result of -1 never prompts. The threshold is 15728640 bytes (15 × 1024 × 1024), so
        // 10,000,000 free bytes would return promptEnabled.
        if (bytesAvail != -1L && bytesAvail < 15728640L){
            return promptEnabled;
        }

        return false;
    }

    @Override
    void buildDialog() {

        builder = new BMAlertDialog.Builder(context);
        builder.setTitle(R.string.normal_tip_title);
        builder.setMessage(R.string.sdcard_full_tip);
        builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                confirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dismissTip();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissTip();
            }
        });

        dialog = builder.create();
    }
}
