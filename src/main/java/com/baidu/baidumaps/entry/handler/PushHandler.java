/*
 * Turns a push notification string into an in-app request. The string is unwrapped, its type is
 * parsed for the HWNOTIFICATION channel, and a type-specific handler parses it, converts it to a
 * bundle and, if the timestamp is accepted, handles the request through the controller. Every
 * failed step instead calls loadUrl on the controller with an empty string.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.push.BasePushHandler;
import com.baidu.baidumaps.push.PushUtils;
import com.baidu.baidumaps.push2.PushMessage;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;

public class PushHandler {

    /**
     * This class does not extend BaseHandler, so the constructor sets the mode but never registers
     * the handler through redirectTo.
     */
    private OpenApiController controller;

    public PushHandler(OpenApiController aController, EntryMode mode) {
        controller = aController;
        aController.setMode(mode);
    }

    public void handlePush(String pushStr) {
        if (TextUtils.isEmpty(pushStr)) {
            controller.loadUrl("");
            return;
        }
        pushStr = EntryUtils.extractPushContent(pushStr);
        String pushType = PushUtils.parsePushType(pushStr, PushMessage.PushChannel.HWNOTIFICATION);
        BasePushHandler pushHandler = PushUtils.createHandler(controller.getActivity(), pushType);
        if (pushHandler != null) {
            PushMessage pushMessage = pushHandler.parseMessage(pushStr, PushMessage.PushChannel.HWNOTIFICATION);
            // An unparsed or invalid message stops here with no arrival report; arrival is
            // reported for each valid message, even one whose tag is empty.
            if (pushMessage == null || !pushMessage.valid) {
                controller.loadUrl("");
            } else {
                PushUtils.reportArrive(pushMessage.msgInfo, pushMessage.messageId);
                if (TextUtils.isEmpty(pushMessage.tag)) {
                    controller.loadUrl("");
                } else {
                    Bundle param = pushHandler.toBundle(pushMessage);
                    if (param != null && param.containsKey("push_type")) {
                        // timestamp defaults to -1 when absent; the request is handled only if the
                        // push handler's saveTimestamp accepts it.
                        long timestamp = param.getLong("timestamp", -1);
                        Context context = controller.getActivity();
                        if (pushHandler.saveTimestamp(context, timestamp)) {
                            pushHandler.handleRequest(param, controller);
                        } else {
                            controller.loadUrl("");
                        }
                    } else {
                        controller.loadUrl("");
                    }
                    //添加消息中心消息状态更新
                    boolean isUpdate = PushUtils.updateMsgState(pushMessage.messageCode, BaiduMapApplication.getInstance());
                    // Runs for every valid tagged message whether or not the request above was
                    // handled; the message center refreshes only when updateMsgState returns true.
                    if (isUpdate) {
                        MessageCenter.getInstance().refresh();
                    }
                }
            }
        } else {
            controller.loadUrl("");
        }
    }

}
