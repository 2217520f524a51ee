package com.baidu.tuan.core.accountservice;

/**
 * 动态密码登录与设置密码的回调
 */
public interface DynamicPwdHandler {
    void onSuccess();

    void onFailed(long errorCode, String errorMsg);
}
