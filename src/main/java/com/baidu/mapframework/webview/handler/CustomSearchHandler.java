package com.baidu.mapframework.webview.handler;

import android.text.TextUtils;

import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 网页发起的关键词检索：参数 {"keyword": ...}，结果以 {"result_key": 结果表键} 回复，
 * 网页再按该键读取检索结果
 */
public class CustomSearchHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, final WebSDKMessage.MessageCallback callback) {
        String keyword = null;
        try {
            if (!TextUtils.isEmpty(message.param)) {
                keyword = new JSONObject(message.param).optString("keyword", null);
            }
        } catch (JSONException e) {
            keyword = null;
        }
        if (TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onResult(WebSDKMessage.ERROR, null);
            }
            return;
        }
        SearchControl.searchRequest(new OneSearchWrapper(keyword, new HashMap<String, Object>()), new SearchResponse() {
            @Override
            public void onSearchComplete(SearchResponseResult result) {
                if (callback == null) {
                    return;
                }
                JSONObject value = new JSONObject();
                try {
                    value.put("result_key", SearchControl.typeToResultKey(result.getResultType()));
                } catch (JSONException e) {
                    // ignore
                }
                callback.onResult(WebSDKMessage.SUCCESS, value);
            }

            @Override
            public void onSearchError(SearchError error) {
                if (callback != null) {
                    callback.onResult(WebSDKMessage.ERROR, null);
                }
            }
        });
    }
}
