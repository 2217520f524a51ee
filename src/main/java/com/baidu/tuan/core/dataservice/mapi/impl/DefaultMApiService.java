package com.baidu.tuan.core.dataservice.mapi.impl;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.cache.CacheResponse;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.gson.FloatAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.IntAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.LongAdapter;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.NameValuePair;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * MApi服务：附加公共参数，按缓存策略读写缓存，通过HTTP请求并把结果解析为请求指定的类型。
 * 结果中的错误号由 parseErrorMsg 读出，非空时请求按失败回调
 */
public class DefaultMApiService implements MApiService {
    private static final String TAG = "mapi";

    /**
     * 一次请求的会话信息
     */
    public static class Session {
        public long startMillis;
        public long serverLogId;
        public int contentLength = -1;
        public String dnsrIp = "";
    }

    protected final Context context;
    protected final String userAgent;
    protected final BasicParamsCreator paramsCreator;
    protected final StatisticsService statisticsService;
    private final HttpService httpService;
    private final MApiCacheService cacheService;
    private final Executor cacheExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final ConcurrentHashMap<MApiRequest, Handler> running = new ConcurrentHashMap<MApiRequest, Handler>();

    public DefaultMApiService(Context context, String userAgent, BasicParamsCreator paramsCreator,
                              StatisticsService statisticsService) {
        this.context = context;
        this.userAgent = userAgent;
        this.paramsCreator = paramsCreator;
        this.statisticsService = statisticsService;
        this.httpService = new DefaultHttpService(context, new ThreadPoolExecutor(2, 6, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
        this.cacheService = new MApiCacheService(context, paramsCreator);
    }

    /**
     * 分页参数名，为null时不处理分页
     */
    protected String pageIndexKey() {
        return null;
    }

    /**
     * 从结果中读出服务器错误，无错误时返回null
     */
    protected MApiMsg parseErrorMsg(Request request, Object result) {
        return null;
    }

    /**
     * 把返回的字节解析为cls类型；cls为null时返回字符串
     */
    protected Object parseBytes(byte[] resp, Class cls) throws Exception {
        String str = new String(resp, "UTF-8");
        if (cls == null || cls == String.class) {
            return str;
        }
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntAdapter())
                .registerTypeAdapter(Long.class, new LongAdapter())
                .registerTypeAdapter(Float.class, new FloatAdapter())
                .create();
        return gson.fromJson(str, cls);
    }

    protected Session getSession(Request request) {
        if (request instanceof MApiRequest) {
            return ((MApiRequest) request).session();
        }
        return null;
    }

    /**
     * 在后台把二级缓存裁剪到count条
     */
    public void asyncTrimToCount(final int count) {
        cacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cacheService.trimToCount(count);
                } catch (Exception e) {
                    Log.w(TAG, "trim cache failed", e);
                }
            }
        });
    }

    private void prepare(MApiRequest req) {
        req.appendBasicParams(paramsCreator);
        Session session = new Session();
        session.startMillis = SystemClock.elapsedRealtime();
        req.setSession(session);
    }

    private MApiResponse fromCache(MApiRequest req) {
        CacheType type = req.defaultCacheType();
        if (type == CacheType.DISABLED) {
            return null;
        }
        try {
            CacheResponse resp = cacheService.execSync(req);
            if (resp instanceof MApiCacheResponse && resp.result() != null) {
                return (MApiCacheResponse) resp;
            }
        } catch (Exception e) {
            Log.w(TAG, "read cache failed " + req.url(), e);
        }
        return null;
    }

    /**
     * 由HTTP结果生成MApi结果：解析数据、读出服务器错误，成功时写入缓存
     */
    private MApiResponse toMApiResponse(MApiRequest req, HttpResponse http) {
        Session session = req.session();
        long runloop = session == null ? 0 : SystemClock.elapsedRealtime() - session.startMillis;
        List<NameValuePair> headers = http == null ? null : http.headers();
        if (http == null || http.error() != null || !(http.result() instanceof byte[])) {
            return new BasicMApiResponse(http == null ? 0 : http.statusCode(), null, null, headers,
                    http == null ? "no response" : http.error(), false, runloop);
        }
        byte[] raw = (byte[]) http.result();
        if (session != null) {
            session.contentLength = raw.length;
        }
        if (http.statusCode() / 100 != 2) {
            return new BasicMApiResponse(http.statusCode(), raw, null, headers,
                    "http status " + http.statusCode(), false, runloop);
        }
        Object result;
        try {
            result = parseBytes(raw, req.resultClazz());
        } catch (Exception e) {
            return new BasicMApiResponse(http.statusCode(), raw, null, headers, e, false, runloop);
        }
        MApiMsg msg = parseErrorMsg(req, result);
        if (msg != null) {
            return new BasicMApiResponse(http.statusCode(), raw, result, headers, msg, false, runloop);
        }
        if (req.defaultCacheType() != CacheType.DISABLED) {
            long now = System.currentTimeMillis();
            cacheService.put(req, raw, now);
            cacheService.put(req, new MApiCacheResponse(now, raw, result, null), now);
        }
        return new BasicMApiResponse(http.statusCode(), raw, result, headers, null, false, runloop);
    }

    private boolean isSuccess(MApiResponse resp) {
        return resp != null && resp.error() == null && resp.result() != null;
    }

    @Override
    public void exec(final MApiRequest req, final RequestHandler<MApiRequest, MApiResponse> handler) {
        prepare(req);
        final Handler task = new Handler(req, handler);
        if (running.putIfAbsent(req, task) != null) {
            Log.e(TAG, "cannot exec duplicate request (same instance)");
            return;
        }
        if (handler != null) {
            handler.onRequestStart(req);
        }
        if (req.defaultCacheType() == CacheType.NORMAL || req.defaultCacheType() == CacheType.PERSISTENT
                || req.defaultCacheType() == CacheType.PREDICT) {
            MApiResponse cached = fromCache(req);
            if (cached != null) {
                running.remove(req, task);
                if (handler != null) {
                    handler.onRequestFinish(req, cached);
                }
                return;
            }
        }
        httpService.exec(req, task);
    }

    @Override
    public MApiResponse execSync(MApiRequest req) {
        prepare(req);
        if (req.defaultCacheType() == CacheType.NORMAL || req.defaultCacheType() == CacheType.PERSISTENT
                || req.defaultCacheType() == CacheType.PREDICT) {
            MApiResponse cached = fromCache(req);
            if (cached != null) {
                return cached;
            }
        }
        MApiResponse resp = toMApiResponse(req, httpService.execSync(req));
        if (!isSuccess(resp) && req.defaultCacheType() == CacheType.CRITICAL) {
            MApiResponse cached = fromCache(req);
            if (cached != null) {
                return cached;
            }
        }
        return resp;
    }

    @Override
    public void abort(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler,
                      boolean mayInterruptIfRunning) {
        Handler task = running.get(req);
        if (task != null && task.handler == handler) {
            running.remove(req, task);
            httpService.abort(req, task, mayInterruptIfRunning);
        }
    }

    /**
     * 把HTTP回调转为MApi回调
     */
    private class Handler implements RequestHandler<HttpRequest, HttpResponse> {
        final MApiRequest req;
        final RequestHandler<MApiRequest, MApiResponse> handler;

        Handler(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler) {
            this.req = req;
            this.handler = handler;
        }

        @Override
        public void onRequestStart(HttpRequest r) {
        }

        @Override
        public void onRequestProgress(HttpRequest r, int count, int total) {
            if (handler != null && running.get(req) == this) {
                handler.onRequestProgress(req, count, total);
            }
        }

        @Override
        public void onRequestFinish(HttpRequest r, HttpResponse resp) {
            deliver(resp);
        }

        @Override
        public void onRequestFailed(HttpRequest r, HttpResponse resp) {
            deliver(resp);
        }

        private void deliver(HttpResponse http) {
            if (!running.remove(req, this)) {
                return;
            }
            MApiResponse resp = toMApiResponse(req, http);
            if (!isSuccess(resp) && req.defaultCacheType() == CacheType.CRITICAL) {
                MApiResponse cached = fromCache(req);
                if (cached != null) {
                    resp = cached;
                }
            }
            if (handler == null) {
                return;
            }
            if (isSuccess(resp)) {
                handler.onRequestFinish(req, resp);
            } else {
                handler.onRequestFailed(req, resp);
            }
        }
    }
}
