package com.baidu.tuan.core.accountservice;

/**
 * 获取短信动态密码的回调，需要图片验证码时回调 onCaptchaRequired
 */
public interface DynamicPwdCaptchaHandler {
    void onSuccess();

    void onCaptchaRequired();

    void onFailed(long errorCode, String errorMsg);
}
