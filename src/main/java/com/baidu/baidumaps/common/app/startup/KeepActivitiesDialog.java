/*
 * Startup tip asking the user to switch off the system "don't keep activities" developer option.
 * buildDialog builds an alert. Its positive button opens the developer settings screen and then
 * calls confirm, while the negative button and cancelling both call dismissTip. show runs the base
 * show and then displays the built dialog, so buildDialog has to run first. shouldPrompt says yes
 * only when ScreenHelper reports availability and tipShown is false, and then returns
 * promptEnabled.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.ScreenHelper;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.vi.VIContext;

public class KeepActivitiesDialog extends StartupTip{

    BMAlertDialog dialog;
    BMAlertDialog.Builder builder;

    /**
     * While true, shouldPrompt returns false whatever promptEnabled holds.
     */
    public boolean tipShown = false;

    public KeepActivitiesDialog( Context context) {
        super(context);
    }

    @Override
    protected void show(){
        super.show();
        dialog.show();
    }

    DialogInterface.OnClickListener goToSettingsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            // The plain settings action is tried first. Only ActivityNotFoundException leads to a
            // retry with the com.android.settings-prefixed action. Any other failure, or a failed
            // retry, is ignored, and confirm still runs.
            try {
                Intent intent = new Intent(
                        "android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                // Lets startActivity succeed even when VIContext's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VIContext.getContext().startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    try {
                        Intent intent = new Intent(
                                "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        VIContext.getContext().startActivity(intent);
                    } catch (Exception ex) {

                    }
                }

            }
            confirm();
        }
    };

    DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dismissTip();
        }
    };

    boolean isRequired() {
        // False means the startup flow may skip this tip.
        return false;
    }

    boolean shouldPrompt() {
        if (ScreenHelper.isAvailable(BaiduMapApplication.getInstance().getApplicationContext()) && !tipShown)
            return promptEnabled;
        return false;
    }

    @Override
    void buildDialog() {

        builder = new BMAlertDialog.Builder(context);
        builder.setTitle("“不保留活动”选项设置");
        builder.setMessage("检测到系统设置中的“不保留活动”选项被开启，为保证软件的正常运行，请您关闭此选项");
        builder.setPositiveButton("现在就去设置", goToSettingsListener);
        builder.setNegativeButton("下次再说", laterListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissTip();
            }
        });

        // Kept in the field for show. If show is called before this, dialog is null.
        dialog = builder.create();
    }

    public static void main(String[] args) {

    }
}
