package com.baidu.tuan.core.accountservice;

import android.graphics.Bitmap;

public interface CaptchaHandler {
    void onSuccess(Bitmap captcha);

    void onFailed(long errorCode, String errorMsg);
}
