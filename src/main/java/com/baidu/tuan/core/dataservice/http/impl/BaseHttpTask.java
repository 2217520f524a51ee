package com.baidu.tuan.core.dataservice.http.impl;

import android.os.AsyncTask;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.journal.Journal;
import com.baidu.tuan.core.dataservice.http.journal.impl.JournalImpl;

import java.io.IOException;

/**
 * 在线程池中执行一个HTTP请求，并在主线程回调开始、进度与结果
 */
public abstract class BaseHttpTask extends AsyncTask<Void, Void, HttpResponse> {

    /**
     * 记录时间线所用的时钟
     */
    public interface Clock {
        long currentTimeMillis();
    }

    protected static final Clock SYSTEM_CLOCK = new Clock() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    protected final HttpService httpService;
    protected final HttpRequest httpRequest;
    protected final RequestHandler<HttpRequest, HttpResponse> handler;
    protected final RequestInterceptor<HttpRequest, HttpResponse> interceptor;
    protected final Journal journal = new JournalImpl();
    protected Clock clock = SYSTEM_CLOCK;

    public BaseHttpTask(HttpService http, HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
        this(http, req, handler, null);
    }

    public BaseHttpTask(HttpService http, HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler,
                        RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        this.httpService = http;
        this.httpRequest = req;
        this.handler = handler;
        this.interceptor = interceptor;
    }

    public abstract HttpResponse execRequest(HttpRequest req) throws IOException;

    @Override
    protected void onPreExecute() {
        if (handler != null) {
            handler.onRequestStart(httpRequest);
        }
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {
        try {
            return execRequest(httpRequest);
        } catch (Exception e) {
            return new BasicHttpResponse(0, null, null, e);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (handler == null) {
            return;
        }
        long sent = journal.progress().getSentBytes();
        long received = journal.progress().getReceivedBytes();
        if (received > 0) {
            handler.onRequestProgress(httpRequest, (int) received, (int) journal.progress().getResponseContentLength());
        } else {
            handler.onRequestProgress(httpRequest, (int) sent, (int) journal.progress().getRequestContentLength());
        }
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        onResult(result);
    }

    /**
     * 结果在主线程回调；状态码为2xx且有数据时为成功
     */
    protected void onResult(HttpResponse result) {
        if (handler == null) {
            return;
        }
        if (result != null && result.error() == null && result.statusCode() / 100 == 2) {
            handler.onRequestFinish(httpRequest, result);
        } else {
            handler.onRequestFailed(httpRequest, result);
        }
    }

    /**
     * 按数据类型累计本次请求的流量（见 TrafficStatsManager 的 TYPE_*）
     */
    protected void recordTraffic(HttpResponse response, String dataType) {
        com.baidu.tuan.core.dataservice.http.journal.Summary summary = journal.summary();
        com.baidu.tuan.core.util.TrafficStatsManager.getInstance().saveTypedDataInSession(dataType,
                summary.getRequestHeaderBytes(), summary.getRequestBodyBytes(),
                summary.getResponseHeaderBytes(), summary.getResponseBodyBytes());
    }

    protected void publishProgress() {
        super.publishProgress();
    }
}
