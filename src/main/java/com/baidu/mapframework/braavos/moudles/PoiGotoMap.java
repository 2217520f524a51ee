/*
 * Handles two web actions: forwarding a pipe message to WebViewPipe, and switching the map
 * screen's display mode by posting a ScreenConfig on the event bus.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.e.a.a.a.a.mode.ScreenConfig;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.component.webview.WebViewPipe;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiGotoMap extends BraavosModule {

    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext) throws JSONException {

        boolean handle = true;
        if ("webViewPipeInterface".equals(action)) {
            if (rawArgs != null && rawArgs.length() > 0) {
                // Only the first argument is forwarded, and it must be a JSON object;
                // getJSONObject throws otherwise.
                WebViewPipe.getInstance().handleMessage(rawArgs.getJSONObject(0));
                callbackContext.success();
            } else {
                // An empty pipe call is reported as unhandled and gets no callback reply.
                handle = false;
            }
        } else if ("gotomap".equals(action)) {
            if( rawArgs != null && rawArgs.length() != 0){
                JSONObject jsonObject = rawArgs.optJSONObject(0);
                //全屏
                if("full".equals(jsonObject.optString("mode"))){
                    BMEventBus.getInstance().post(new ScreenConfig(ScreenConfig.DisplayMode.FULL));
                }
                //卡片模式
                else if("card".equals(jsonObject.optString("mode"))){
                    BMEventBus.getInstance().post(new ScreenConfig(ScreenConfig.DisplayMode.CARD));
                }
                //半屏
                else if("half".equals(jsonObject.optString("mode"))){
                    BMEventBus.getInstance().post(new ScreenConfig(ScreenConfig.DisplayMode.HALF));
                }
                //非全屏，非卡片模式。默认半屏
                else{
                    // Any other or missing mode posts a default-constructed config.
                    BMEventBus.getInstance().post(new ScreenConfig());
                }
                callbackContext.success();
                handle = true;
            } else {
                // Unlike the pipe branch, gotomap without arguments still counts as handled, but
                // it answers with an error.
                callbackContext.error("error");
                handle = true;
            }
        } else {
            handle = false;
        }

        return handle;
    }
}
