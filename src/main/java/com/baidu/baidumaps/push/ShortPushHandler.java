/*
 * Handles short-link pushes, reusing UndefinedPushHandler's notification and bundle and overriding
 * only the click. The url extra is resolved through ShareUrlParser when the controller is an
 * EntryController; otherwise, or when url is missing, the empty URL is loaded. The arrival is
 * logged on every path.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class ShortPushHandler extends UndefinedPushHandler{

    public ShortPushHandler(Context context){
        super(context);
    }
    
    @Override
    public void handleRequest(Bundle bundle, OpenApiController controller) {
        logClick(bundle);
        if (null != bundle && bundle.containsKey("url")) {
            if(controller instanceof EntryController){
                ShareUrlParser jMapParser = new ShareUrlParser((EntryController) controller);
                jMapParser.handleShortUrl(bundle.getString("url"));
            }else{
                controller.loadUrl("");
            }
            logArrive(bundle);
        } else {
            controller.loadUrl("");
            logArrive(bundle);
        }
    }
}
