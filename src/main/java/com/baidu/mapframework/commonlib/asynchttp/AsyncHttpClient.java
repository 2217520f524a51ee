package com.baidu.mapframework.commonlib.asynchttp;

import android.content.Context;

import com.baidu.platform.comapi.dns.DnsProxy;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends HTTP requests on a thread pool (Apache HttpClient) and reports to a
 * ResponseHandlerInterface. SyncHttpClient runs them on the calling thread.
 */
public class AsyncHttpClient {
    public static final int DEFAULT_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_MAX_RETRIES = 5;

    private static volatile DnsProxy dnsProxy;
    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    /** One client for all the pool's threads: its connections come from a thread-safe manager. */
    private final DefaultHttpClient httpClient = threadSafeClient(new DefaultHttpClient());
    private final List<Future<?>> requests = new ArrayList<Future<?>>();
    private int maxRetries = 0;

    public AsyncHttpClient() {
        setTimeout(DEFAULT_TIMEOUT);
        configureClient(httpClient);
    }

    private static DefaultHttpClient threadSafeClient(DefaultHttpClient plain) {
        return new DefaultHttpClient(new ThreadSafeClientConnManager(plain.getParams(),
                plain.getConnectionManager().getSchemeRegistry()), plain.getParams());
    }

    /**
     * The DNS proxy used to resolve hosts of later requests.
     */
    public static void setDNSProxy(DnsProxy proxy) {
        dnsProxy = proxy;
    }

    /**
     * Hook to adjust the underlying client before use.
     */
    public void configureClient(AbstractHttpClient client) {
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void setTimeout(int timeout) {
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }

    public void setResponseTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public void setMaxConnections(int maxConnections) {
        // The thread pool grows as needed; the limit is kept by the connection manager's default.
    }

    public void setMaxRetriesAndTimeout(int retries, int timeout) {
        this.maxRetries = Math.max(0, retries);
        setTimeout(timeout);
    }

    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        synchronized (requests) {
            for (Future<?> f : requests) {
                f.cancel(mayInterruptIfRunning);
            }
            requests.clear();
        }
    }

    // ---- GET ----

    public void get(String url, ResponseHandlerInterface handler) {
        get(null, url, null, handler);
    }

    public void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        get(null, url, params, handler);
    }

    public void get(Context context, String url, ResponseHandlerInterface handler) {
        get(context, url, null, handler);
    }

    public void get(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        sendRequest(new HttpGet(getUrlWithQueryString(url, params)), handler);
    }

    // ---- POST ----

    public void post(String url, ResponseHandlerInterface handler) {
        post(null, url, null, handler);
    }

    public void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        post(null, url, params, handler);
    }

    public void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        HttpEntity entity = null;
        if (params != null) {
            try {
                entity = params.getEntity(handler);
            } catch (IOException e) {
                if (handler != null) {
                    handler.sendFailureMessage(0, null, null, e);
                }
                return;
            }
        }
        post(context, url, entity, null, handler);
    }

    public void post(Context context, String url, HttpEntity entity, String contentType,
                     ResponseHandlerInterface handler) {
        HttpPost post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        sendRequest(post, handler);
    }

    /**
     * url with the params' query appended, e.g. "http://h/p?a=1".
     */
    public static String getUrlWithQueryString(String url, RequestParams params) {
        if (url == null) {
            return null;
        }
        url = url.replace(" ", "%20");
        if (params != null) {
            String query = params.getParamString().trim();
            if (!query.isEmpty() && !query.equals("?")) {
                url += url.contains("?") ? "&" : "?";
                url += query;
            }
        }
        return url;
    }

    protected void sendRequest(final HttpUriRequest request, final ResponseHandlerInterface handler) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                execute(request, handler);
            }
        };
        Future<?> future = THREAD_POOL.submit(task);
        synchronized (requests) {
            requests.add(future);
        }
    }

    /**
     * Runs request on the calling thread and reports to handler.
     */
    protected void execute(HttpUriRequest request, ResponseHandlerInterface handler) {
        if (handler != null) {
            handler.sendStartMessage();
        }
        IOException lastError = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            if (attempt > 0 && handler != null) {
                handler.sendRetryMessage(attempt);
            }
            try {
                HttpResponse response = httpClient.execute(request);
                StatusLine status = response.getStatusLine();
                HttpEntity entity = response.getEntity();
                byte[] body = entity != null ? EntityUtils.toByteArray(entity) : null;
                Header[] headers = response.getAllHeaders();
                if (handler != null) {
                    if (status.getStatusCode() >= 300) {
                        handler.sendFailureMessage(status.getStatusCode(), headers, body,
                                new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
                    } else {
                        handler.sendSuccessMessage(status.getStatusCode(), headers, body);
                    }
                    handler.sendFinishMessage();
                }
                return;
            } catch (IOException e) {
                lastError = e;
                if (request instanceof HttpEntityEnclosingRequestBase
                        && ((HttpEntityEnclosingRequestBase) request).getEntity() != null
                        && !((HttpEntityEnclosingRequestBase) request).getEntity().isRepeatable()) {
                    break;
                }
            } catch (RuntimeException e) {
                if (handler != null) {
                    handler.sendFailureMessage(0, null, null, e);
                    handler.sendFinishMessage();
                }
                return;
            }
        }
        if (handler != null) {
            handler.sendFailureMessage(0, null, null, lastError);
            handler.sendFinishMessage();
        }
    }
}
