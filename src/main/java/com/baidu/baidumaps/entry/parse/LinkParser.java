/*
 * Extracts the nativeUrl query parameter from a link and forwards its value to OpenApiUrlHandler;
 * a link without that key loads the "error" URL instead.
 */
package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;

import java.util.Map;

public class LinkParser extends ParserBase {

    public LinkParser(OpenApiController controller) {
        super(controller);
    }

    public void handleLink(String url) {
        Map<String, String> params = EntryUtils.parseUrlParams(url);
        if (!params.containsKey("nativeUrl")) {
            mController.loadUrl("error");
            return;
        }


        OpenApiUrlHandler urlHandler = new OpenApiUrlHandler(mController);
        // Only the nativeUrl value is handled; the link's other query parameters are dropped.
        urlHandler.handleUrl(params.get("nativeUrl"));
    }
}
