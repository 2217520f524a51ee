/*
 * Parses the parameter as JSON and posts it to the handler as message code 202. A parse failure is
 * logged and no message is sent.
 */
package com.baidu.mapframework.component.webview;

import android.os.Message;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class SendForwardCommand extends BaseCommand {

    @Override
    public void execute() {
        try {
            JSONObject param = new JSONObject(getParam());
            Message message = new Message();
            message.what = 202;
            message.obj = param;
            handler.sendMessage(message);
        } catch (JSONException e) {
            LogUtil2.error(SendForwardCommand.class.getSimpleName(), "exception", e);
        }
    }
}
