package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.dataservice.DataService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;

public interface HttpService extends DataService<HttpRequest, HttpResponse> {
    void exec(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler,
              RequestInterceptor<HttpRequest, HttpResponse> interceptor);

    NetworkInfoHelper networkInfo();

    void close();
}
