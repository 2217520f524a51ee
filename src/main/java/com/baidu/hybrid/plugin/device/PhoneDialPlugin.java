/*
 * Opens the system dialer for a phone number sent by a hybrid page. execute passes the tel
 * argument to dial, which dials at once or, for a comma-separated list, first shows a chooser
 * dialog. dialNumber strips parentheses, checks the number and starts a DIAL intent from the
 * container activity. Success is reported as soon as dial returns, before the user picks or dials
 * anything.
 */
package com.baidu.hybrid.plugin.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONObject;

/**
 * 拨打电话插件
 *
 */
public class PhoneDialPlugin extends Service2 {


    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext hybridContainer, JSONObject jsonObject, ServiceCallback asyncCallback, Component component, String scheme) {
        if (jsonObject != null) {
            String tel = jsonObject.optString("tel");
            dial(tel);
            asyncCallback.onResult(ServiceResult.success());
        } else {
            asyncCallback.onResult(ServiceResult.failure());
        }
    }

    public void dial(String tel) {
        // Any exception raised while building or showing the dialog or starting the dialer is
        // caught and dropped, so the caller never sees an error.
        try {
            // A value such as "1234567,(010)7654321" becomes two dialog items, while a single
            // number skips the dialog.
            if (tel.contains(",")) {
                final String[] aryTelNumber = tel.split(",");
                new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity()).setTitle("拨打电话")
                        .setItems(aryTelNumber, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checks the chosen index against the item count before dialing
                                // that entry.
                                if (aryTelNumber != null && aryTelNumber.length > which) {
                                    dialNumber(aryTelNumber[which]);
                                }
                            }
                        }).show();
            } else {
                dialNumber(tel);
            }
        } catch (Exception e) {

        }
    }

    private void dialNumber(String strTemp) {
        // Blank entries, as from an empty tel argument or the middle of "1,,2", get a format toast
        // instead of an intent.
        if (strTemp == null || strTemp.trim().length() < 1) {
            MToast.show(AppContextHolder.getContext(), "电话格式不对");
            return;
        }
        String phoneNumber = strTemp.replace("(", "").replace(")", "").trim();
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            // ACTION_DIAL only fills in the dialer, and the user still has to place the call.
            Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
            TaskManagerFactory.getTaskManager().getContainerActivity().startActivity(myIntentDial);
        } else {
            MToast.show(AppContextHolder.getContext(), "电话格式不对");
        }
    }
}
