package com.baidu.baidumaps.skinmanager.request;

import android.support.annotation.Keep;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

/**
 * 请求发送
 * <p/>
 */
@Keep
public interface BMSkinRequest {

    /**
     * 皮肤更新
     */
    void skinUpdate(String url, AsyncHttpResponseHandler responseHandler);
}
