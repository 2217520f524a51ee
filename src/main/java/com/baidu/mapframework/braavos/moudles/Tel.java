/*
 * Lets the web side open the phone dialer. The tel action passes its first argument to execute,
 * which either offers a chooser for comma-separated numbers or dials a single one. Dialing only
 * opens the system dialer with the validated number filled in.
 */
package com.baidu.mapframework.braavos.moudles;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.stats.StatisticsManager;

import org.json.JSONArray;
import org.json.JSONException;

public class Tel extends BraavosModule {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
        if ("tel".equals(action)) {
            // optString yields an empty string for a missing element, so an empty array reaches
            // execute with "", which dialNumber rejects with a toast.
            if (args != null && args.optString(0) != null) {
                execute(args.optString(0));
            }
            // Success is reported whether or not a number was valid or dialed.
            callback.success();
            return true;
        }
        return false;
    }

    public void execute(String strTelNumber) {

        try {
            if (strTelNumber.contains(",")) {
                // For "123, 456" the dialog lists "123" and " 456"; dialNumber later trims the
                // leading space.
                final String[] aryTelNumber = strTelNumber.split(",");
                new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity())
                        .setTitle("拨打电话")
                        .setItems(aryTelNumber, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (aryTelNumber != null && aryTelNumber.length > which) {
                                    dialNumber(aryTelNumber[which]);
                                }
                            }
                        }).show();
            } else {
                dialNumber(strTelNumber);
            }
        } catch (Exception e) {
        }

    }

    private void dialNumber(String strTemp) {
        // The click is counted before validation, so rejected numbers are counted too.
        StatisticsManager.getInstance().recordEvent("scnl_tel_clk");
        if (strTemp != null && strTemp.trim().length() >= 1) {
            // Parentheses are removed, so "(12)345" becomes "12345" before the global-number
            // check.
            String phoneNumber = strTemp.replace("(", "").replace(")", "").trim();
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) == true) {
                Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                TaskManagerFactory.getTaskManager().getContainerActivity().startActivity(myIntentDial);
            } else {
                MToast.show(BaiduMapApplication.getInstance(), "电话格式不对");
            }
        } else {
            MToast.show(BaiduMapApplication.getInstance(), "电话格式不对");
        }
    }
}
