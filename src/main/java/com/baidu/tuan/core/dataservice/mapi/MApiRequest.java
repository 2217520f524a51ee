package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import java.util.List;

/**
 * MApi请求：附带公共参数，结果按resultClazz解析，并可缓存
 */
public interface MApiRequest extends HttpRequest {
    CacheType defaultCacheType();

    Class<?> resultClazz();

    MApiResultParser parser();

    /**
     * 去掉易变参数后的缓存键，未计算时为null
     */
    String cacheUrl();

    void setCacheUrl(String cacheUrl);

    /**
     * 计算缓存键时必须保留的参数名
     */
    List<String> params();

    /**
     * 把公共参数附加到url（GET）或请求体（POST），只进行一次
     */
    void appendBasicParams(BasicParamsCreator creator);

    DefaultMApiService.Session session();

    void setSession(DefaultMApiService.Session session);
}
