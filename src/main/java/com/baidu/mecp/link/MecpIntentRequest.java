package com.baidu.mecp.link;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 广播中的MECP请求：extra "mecpdata" 为请求URI（baidumap/mecp/业务?qt=...&appid=...），
 * extra "responseaction" 为接入方接收结果的广播action
 */
public class MecpIntentRequest {
    public static final String EXTRA_DATA = "mecpdata";
    public static final String EXTRA_RESPONSE_ACTION = "responseaction";

    private final String data;
    private final String responseAction;

    public MecpIntentRequest(Intent intent) {
        this.data = intent == null ? null : intent.getStringExtra(EXTRA_DATA);
        this.responseAction = intent == null ? null : intent.getStringExtra(EXTRA_RESPONSE_ACTION);
    }

    public String getData() {
        return data;
    }

    public String getResponseAction() {
        return responseAction;
    }

    /**
     * 请求URI中的 appid 参数，没有时为null
     */
    public String getAppId() {
        if (TextUtils.isEmpty(data) || !data.contains("?")) {
            return null;
        }
        try {
            return Uri.parse("mecp://r/" + data.substring(data.indexOf('?'))).getQueryParameter("appid");
        } catch (Exception e) {
            return null;
        }
    }
}
