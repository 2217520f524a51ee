package com.baidu.mapframework.component.webview;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 网页 JS 发来的一条命令。消息为 JSON：{"func": 命令名, "param": 参数}
 */
public interface JsCommand {

    String KEY_FUNC = "func";
    String KEY_PARAM = "param";

    /**
     * @param handler ComWebView 的消息处理器，命令的结果通过它回到页面
     */
    void execute(String comId, ComWebView webView, String jsMsg, Handler handler);

    void release();

    /**
     * 命令名，无法解析时为空串
     */
    static String parseName(String jsMsg) {
        try {
            return new JSONObject(jsMsg).optString(KEY_FUNC);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 命令参数（对象参数转为 JSON 文本），无法解析时为空串
     */
    static String parseParam(String jsMsg) {
        try {
            Object param = new JSONObject(jsMsg).opt(KEY_PARAM);
            return param == null || param == JSONObject.NULL ? "" : param.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
