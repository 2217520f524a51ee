/*
 * Posts message code 203 to the handler, carrying the parsed JSON parameter in obj, or obj null
 * when the parameter is empty. A non-empty parameter that fails to parse throws before the send,
 * so no message goes out.
 */
package com.baidu.mapframework.component.webview;

import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendParamCommand extends BaseCommand{

    @Override
    public void execute() {
        try {
            Message message = new Message();
            message.what = 203;
            String param= getParam();
            if(!TextUtils.isEmpty(param)) {
                message.obj = new JSONObject(getParam());
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
        }
    }
}
