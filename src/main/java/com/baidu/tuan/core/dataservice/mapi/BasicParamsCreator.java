package com.baidu.tuan.core.dataservice.mapi;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 每个MApi请求附带的公共参数
 */
public interface BasicParamsCreator {
    List<NameValuePair> create();

    List<NameValuePair> create(MApiRequest request);

    /**
     * 计算缓存键时去掉的参数名
     */
    List<String> excludeParams();

    /**
     * 签名参数的名字
     */
    String signParamKey(MApiRequest request);
}
