// Stand-in for the outside account sign-in SDK: one of its option values.
package com.baidu.sapi2.utils.enums;

public enum FastLoginFeature {
    TX_WEIXIN_SSO, SINA_WEIBO_SSO, TX_QQ_WEBVIEW, TX_WEIBO_WEBVIEW
}
