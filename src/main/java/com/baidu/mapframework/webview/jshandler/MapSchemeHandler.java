package com.baidu.mapframework.webview.jshandler;

import android.webkit.JsPromptResult;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.core.JsHandler;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * bdapp://map及baidumap://map跳转url处理
 *
 */
public class MapSchemeHandler implements JsHandler {

    private static final String TAG = MapSchemeHandler.class.getName();

    @Override
    public boolean handleUrl(String url) {
        boolean intercepted = false;
        if(url.startsWith("bdapp://map") || url.startsWith("baidumap://map")){
            LogUtil2.debug(TAG, "onLoadUrl", url);
            // A new parser is built for each match, taking whichever container activity is current
            // at that moment.
            OpenApiUrlHandler parser = new OpenApiUrlHandler(
                    new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
            parser.handleUrl(url);
            // The URL counts as intercepted whatever the parser does with it.
            intercepted = true;
        }
        return intercepted;
    }

    @Override
    public boolean handlePrompt(String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return false;
    }
}
