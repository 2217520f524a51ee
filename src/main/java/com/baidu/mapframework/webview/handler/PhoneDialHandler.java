/*
 * Dials a phone number sent by a web page, or lets the user choose one when the param holds a
 * comma-separated list. Each chosen number goes through dialNumber, which logs a statistic, strips
 * parentheses, validates the number and opens the system dialer. The callback is never used, so
 * the page gets no reply.
 */
package com.baidu.mapframework.webview.handler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhoneDialHandler implements IWebSDKMessageHandler {

    private static final String TAG = PhoneDialHandler.class.getName();

    @Override
    public void handleMessage(@NotNull WebSDKMessage message, @Nullable WebSDKMessage.MessageCallback callback) {
        if (!TextUtils.isEmpty(message.param)) {
            try {
                final String strTelNumber = message.param;
                // "a,b" becomes two dialog items. String.split drops trailing empty pieces, so
                // "a,b," also gives two, while "a,,b" keeps an empty item that dialNumber rejects
                // with a toast.
                if (strTelNumber.contains(",")) {
                    final String[] aryTelNumber = strTelNumber.split(",");
                    new BMAlertDialog.Builder(
                            TaskManagerFactory.getTaskManager().getContainerActivity())
                            .setTitle("拨打电话")
                            .setItems(aryTelNumber, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Guards the index against the item array before dialing.
                                    if(aryTelNumber.length > which) {
                                        dialNumber(aryTelNumber[which]);
                                    }
                                }
                            }).show();
                } else {
                    dialNumber(strTelNumber);
                }

            } catch (Exception e) {
                // Only errors raised while building or showing the dialog land here. The click
                // runs later, outside this try.
                LogUtil.e(TAG, "handleMessage", e);
            }
        }
    }

    private void dialNumber(String strTemp) {
        // The click statistic is logged before validation, so invalid numbers are counted too.
        StatisticsManager
                .getInstance().addLog("scnl_tel_clk");

        if ((strTemp == null) || (strTemp.trim().length() < 1)) {
            MToast.show(AppContextHolder.getContext(),
                    "电话格式不对");
        } else {
            // "(010)12345678" becomes "010 12345678" only after the trim; the cleaned string must
            // then pass PhoneNumberUtils.isGlobalPhoneNumber.
            String phoneNumber = strTemp.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");
            phoneNumber = phoneNumber.trim();
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the call to
                // the user, so no call permission is needed.
                Intent myIntentDial = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + phoneNumber));
                TaskManagerFactory.getTaskManager().getContainerActivity()
                        .startActivity(myIntentDial);
            } else {
                // 显示错误 电话号码不规范
                MToast.show(AppContextHolder.getContext(),
                        "电话格式不对");
            }
        }
    }
}
