/*
 * Takes the command parameter as a phone number string and opens the platform dialer with it.
 * Nothing happens when the device has no network connection. A comma-separated parameter is split
 * and shown as a titled list dialog so the user picks one number, while a single number goes
 * straight to dial(). dial() records a click statistic, strips parentheses, and starts the dial
 * intent only when the platform accepts the result as a global phone number; otherwise it shows a
 * format-error toast. Any exception in execute is logged rather than thrown.
 */
package com.baidu.mapframework.component.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * 拨打电话组件
 *
 */
public class DialPhoneCommand extends BaseCommand {

    @Override
    public void execute() {
        try {
            final String strTelNumber = getParam();
            // The network check comes before any parsing, so an offline call neither dials nor
            // shows the picker dialog.
            if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
                return;
            }

            // Example: "010-1234,(020)5678" becomes two list items; picking the second passes
            // "(020)5678" to dial(), which strips the parentheses to give "0205678".
            if (strTelNumber.contains(",")) {
                final String[] aryTelNumber = strTelNumber.split(",");
                new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity())
                        .setTitle("拨打电话")
                        .setItems(aryTelNumber, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checks the tapped index against the array length before dialing.
                                if (aryTelNumber != null && aryTelNumber.length > which) {
                                    dial(aryTelNumber[which]);
                                }
                            }
                        }).show();
            } else {
                dial(strTelNumber);
            }
        } catch (Exception e) {
            LogUtil2.error(DialPhoneCommand.class.getSimpleName(), "exception", e);
        }

    }

    private void dial(final String strTemp) {
        // The click is recorded before validation, so rejected numbers are counted too.
        StatisticsManager.getInstance().recordEvent("scnl_tel_clk");
        if (strTemp == null || strTemp.trim().length() < 1) {
            MToast.show(AppContextHolder.getContext(), "电话格式不对");
            return;
        }
        //去掉括号
        String phoneNumber = strTemp.replace("(", "").replace(")", "").trim();
        //判断是不是全球号码
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
            TaskManagerFactory.getTaskManager().getContainerActivity().startActivity(myIntentDial);
        } else {
            MToast.show(AppContextHolder.getContext(), "电话格式不对");
        }
    }
}
