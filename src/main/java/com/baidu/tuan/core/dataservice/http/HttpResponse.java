package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.dataservice.Response;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * HTTP结果：状态码（0表示请求没有完成）与响应头
 */
public interface HttpResponse extends Response {
    int statusCode();

    List<NameValuePair> headers();
}
