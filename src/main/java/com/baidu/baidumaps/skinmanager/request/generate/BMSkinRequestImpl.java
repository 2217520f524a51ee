/*
 * Provides the single BMSkinRequest implementation, which sends skin-update requests through a
 * HttpClientBuilder that it holds for its whole lifetime.
 */
package com.baidu.baidumaps.skinmanager.request.generate;

import android.support.annotation.Keep;

import com.baidu.baidumaps.skinmanager.request.BMSkinRequest;
import com.baidu.baidumaps.ugc.usercenter.http.HttpClientBuilder;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

/**
 * http请求实现
 * <p/>
 */
@Keep
public final class BMSkinRequestImpl implements BMSkinRequest {

    /**
     * 单例持有
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, so the instance is
         * created lazily, and class initialization guarantees it is created once.
         */
        public static final BMSkinRequest INSTANCE = new BMSkinRequestImpl();
    }

    private HttpClientBuilder mRetrofit = new HttpClientBuilder();

    private BMSkinRequestImpl() {
    }

    public static BMSkinRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }


    @Override
    public void skinUpdate(String url, AsyncHttpResponseHandler responseHandler) {
        // Builds a client on each call and passes null for the middle argument; the response goes
        // to the caller's handler.
        mRetrofit.build().request(url, null, responseHandler);
    }
}
