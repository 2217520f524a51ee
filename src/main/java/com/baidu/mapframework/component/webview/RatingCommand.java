/*
 * Reads param.base_params.rating from the JSON parameter and posts message code 210 to the
 * handler, with the rating in arg1 and the base_params object in obj. If either nested object is
 * missing, the resulting exception is caught inside, and the message is still sent with rating 0
 * and obj null. Only a parameter that cannot be parsed as JSON stops the send.
 */
package com.baidu.mapframework.component.webview;

import android.os.Message;

import org.json.JSONObject;

public class RatingCommand extends BaseCommand {

    @Override
    public void execute() {

        try {
            JSONObject pa = new JSONObject(getParam());
            JSONObject tempparam = null;
            int rating = 0;
            try {
                tempparam = pa.optJSONObject("param");
                tempparam = tempparam.optJSONObject("base_params");
                rating = tempparam.optInt("rating");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message handlerMessage = new Message();
            handlerMessage.what = 210;
            handlerMessage.arg1 = rating;
            handlerMessage.obj = tempparam;
            this.handler.sendMessage(handlerMessage);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

}
