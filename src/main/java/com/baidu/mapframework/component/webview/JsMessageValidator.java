package com.baidu.mapframework.component.webview;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 检查 JS 消息是否为带命令名的 JSON 对象
 */
public final class JsMessageValidator {

    private JsMessageValidator() {
    }

    public static boolean isValid(String jsMsg) {
        if (TextUtils.isEmpty(jsMsg)) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(new JSONObject(jsMsg).optString(JsCommand.KEY_FUNC));
        } catch (Exception e) {
            return false;
        }
    }
}
