/*
 * Treats an intent as an open-API call when its data URI text starts with one of four prefixes,
 * two web ones and two app schemes, and passes the full text to OpenApiUrlHandler.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class OpenApiHandler extends BaseIntentHandler implements ObjectHandler {

    private static final String HTTP_PREFIX = "http://api.map.baidu.com/";

    private static final String HTTPS_PREFIX = "https://api.map.baidu.com/";

    private static final String BDAPP_PREFIX = "bdapp://map/";

    private static final String BAIDUMAP_PREFIX = "baidumap://";

    public OpenApiHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        if (intent.getData() != null) {
            String data = intent.getData().toString();
            // Matching is a plain case-sensitive prefix test on the whole URI string, so a web
            // address that lacks the trailing slash of its prefix, or that uses an upper-case
            // scheme, falls through to false.
            if (data.startsWith(HTTP_PREFIX) || data.startsWith(HTTPS_PREFIX)
                    || data.startsWith(BDAPP_PREFIX) || data.startsWith(BAIDUMAP_PREFIX)) {
                OpenApiUrlHandler openApiParser = new OpenApiUrlHandler(mController);
                openApiParser.handleUrl(data);
                return true;
            }
        }
        return false;
    }
}
