package com.baidu.mapframework.component2.message.base;

import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

public interface RequestHandler {
    /**
     * Only 0 means success; other codes are failures defined by each component.
     */
    int STATUS_CODE_OK = 0;

    /**
     * 回调通知请求的状态，以及结果
     *
     * @param statusCode 请求状态，成功为 {@link #STATUS_CODE_OK}
     * @param bundle     返回的结果
     */
    void onRespond(int statusCode, @Nullable Bundle bundle);
}
