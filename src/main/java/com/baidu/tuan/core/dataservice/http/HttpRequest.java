package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.dataservice.Request;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

/**
 * HTTP请求：方法、请求体、请求头与超时设置
 */
public interface HttpRequest extends Request {
    String method();

    InputStream input();

    List<NameValuePair> headers();

    HttpParams httpParams();

    /**
     * 实际发出请求时使用的url（可能经过https升级或降级）
     */
    void setLastRequestUrl(String url);

    String getLastRequestUrl();

    /**
     * 切换请求的协议：true时使用https，false时使用http
     */
    void useHttps(boolean https);

    /**
     * https请求失败时是否允许自动降级为http
     */
    boolean autoFallbackToHttp();
}
