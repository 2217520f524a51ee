/*
 * Answers mapi requests from three layers: a 25-entry in-memory LRU of parsed responses, and two
 * SQLite blob tables in the same mapi.db file under the app cache directory. Table "c0" holds
 * CRITICAL or PERSISTENT requests and "c1" holds all others. Every lookup first turns an
 * MApiRequest into a cache key: it appends the basic params, then strips excluded query params
 * into cacheUrl, so the memory and disk layers agree on keys. Disk hits are parsed from JSON with
 * Gson and then kept in memory; NORMAL entries older than five minutes come back without a result.
 * A separate map records when request keys were last prefetched, so callers can skip a repeat
 * prefetch inside that same five-minute window.
 */
package com.baidu.tuan.core.dataservice.mapi.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.util.LruCache;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.cache.CacheResponse;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheResponse;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheService;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.gson.FloatAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.IntAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.LongAdapter;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.Profiler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MApiCacheService implements CacheService {
    private static final String logTag = "mapi";
    private Context context;
    private BasicParamsCreator paramsCreator;
    /**
     * Opened lazily by getPersistentCache and getSecondaryCache and set to null by close(), so the
     * next access reopens the database.
     */
    private MyBlobCacheService persistentCache;
    private MyBlobCacheService secondaryCache;
    /**
     * Created once and never replaced; close() and clear() only empty it.
     */
    private final MApiMemCacheService memCache;

    public MApiCacheService(Context ctx, BasicParamsCreator creator) {
        // Every entry weighs 1 in the LRU, so 25 is a count of responses, not bytes.
        memCache = new MApiMemCacheService(25);
        context = ctx;
        paramsCreator = creator;
    }

    public static File getCacheFile(Context ctx) {
        return new File(ctx.getCacheDir(), "mapi.db");
    }

    /**
     * After close() both disk caches reopen on the next call that reaches them, such as size(),
     * clear() or a routed request.
     */
    public synchronized void close() {
        if (persistentCache != null) {
            persistentCache.close();
            persistentCache = null;
        }
        if (secondaryCache != null) {
            secondaryCache.close();
            secondaryCache = null;
        }
        memCache.clear();
    }

    /**
     * Trims only table c1, and only if it is already open; otherwise it returns 0 without opening
     * the database.
     */
    public int trimToCount(int maxCount) {
        return secondaryCache != null ? secondaryCache.trimToCount(maxCount) : 0;
    }

    /**
     * Sum of both tables' sizes as BlobCacheService reports them; opens the database if needed and
     * leaves out the memory layer.
     */
    @Override
    public long size() {
        return getPersistentCache().size() + getSecondaryCache().size();
    }

    /**
     * Synchronized so concurrent first calls build a single wrapper. If the database cannot be
     * opened, the error is logged and the wrapper is still built around a null database and kept,
     * so the open is not retried until close().
     */
    private synchronized BlobCacheService getPersistentCache() {
        if (this.persistentCache == null) {
            File cf = getCacheFile(context);
            SQLiteDatabase db = null;

            try {
                db = SQLiteDatabase.openOrCreateDatabase(cf, (SQLiteDatabase.CursorFactory) null);
            } catch (Exception e) {
                Log.e(logTag, "cannot open database " + cf.getAbsolutePath(), e);
            }

            this.persistentCache = new MApiCacheService.MyBlobCacheService(db, "c0");
        }

        return this.persistentCache;
    }

    /**
     * Same lazy-open rule as getPersistentCache, but for table c1; it opens its own SQLiteDatabase
     * handle on the same file.
     */
    private synchronized BlobCacheService getSecondaryCache() {
        if (this.secondaryCache == null) {
            File cf = getCacheFile(context);
            SQLiteDatabase db = null;

            try {
                db = SQLiteDatabase.openOrCreateDatabase(cf, (SQLiteDatabase.CursorFactory) null);
            } catch (Exception e) {
                Log.e(logTag, "cannot open database " + cf.getAbsolutePath(), e);
            }

            this.secondaryCache = new MApiCacheService.MyBlobCacheService(db, "c1");
        }

        return this.secondaryCache;
    }

    /**
     * Only MApiRequests whose defaultCacheType is CRITICAL or PERSISTENT go to c0; NORMAL and
     * other types, and any non-mapi Request, go to c1.
     */
    private CacheService pickCache(Request req) {
        if (req instanceof MApiRequest) {
            MApiRequest mr = (MApiRequest) req;
            switch (mr.defaultCacheType()) {
                case CRITICAL:
                case PERSISTENT:
                    return getPersistentCache();
            }
        }

        return getSecondaryCache();
    }

    /**
     * Builds the key the same way the caches do, then reports whether that key was marked within
     * normalExpireMs - 100, that is 299,900 ms. A mark that is found but older is removed, so the
     * map also shrinks on lookup. For example, a mark at 10,000 ms of elapsed time counts until
     * 309,899 ms.
     */
    boolean isPredicted(MApiRequest req) {
        long t1 = SystemClock.elapsedRealtime();
        String key;
        req.appendBasicParams(paramsCreator);
        excludeParams(req);
        key = req.cacheUrl();
        if (key == null)
            key = req.url();

        Long time = predictTimes.get(key);
        long now = SystemClock.elapsedRealtime();
        Log.d("predict", "quick cache test cost " + (now - t1) + " ms");
        if (time != null) {
            if (now - time < MApiCacheService.normalExpireMs - 100)
                return true;

            predictTimes.remove(key);
        }

        return false;
    }

    /**
     * Records the current elapsed-realtime for the request's key. It uses cacheUrl only if it is
     * already set, and otherwise the plain url, without calling excludeParams itself. So it
     * matches the key isPredicted computes only when cacheUrl was already built for this request.
     */
    void markPredicted(MApiRequest req) {
        if (req == null)
            return;

        String key = req.cacheUrl();
        long now = SystemClock.elapsedRealtime();
        predictTimes.put(key != null ? key : req.url(), now);

        // Once 240 or more keys are held, each insert also sweeps out marks older than 299,900 ms.
        // With now at 1,000,000, after is 700,100, and any entry stamped below that goes. Fresh
        // marks stay, so the map can still hold more than 240 keys.
        if (predictTimes.size() >= maxPredictKeys) {
            long after = now - normalExpireMs + 100;
            for (Iterator<Map.Entry<String, Long>> it = predictTimes.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry<String, Long> entry = it.next();
                if (entry.getValue() < after) {
                    Log.d("predict", "remove key " + entry.getKey());
                    it.remove();
                }
            }
        }
    }

    /**
     * Five minutes (300,000 ms): the age limit for NORMAL disk entries and the span for which a
     * prefetch mark stays valid.
     */
    static final long normalExpireMs = 5 * 60 * 1000;
    static final long longExpireMs = 12 * 3600 * 1000;

    static final int maxPredictKeys = 240;

    /**
     * Maps a key (cacheUrl or url) to the elapsedRealtime millis of its last prefetch mark.
     */
    private final HashMap<String, Long> predictTimes = new HashMap<String, Long>(321);

    /**
     * Blob table wrapper that normalizes MApiRequest keys before storing and turns stored bytes
     * into parsed results on read.
     */
    class MyBlobCacheService extends BlobCacheService {
        public MyBlobCacheService(SQLiteDatabase db, String cacheName) {
            super(db, cacheName);
        }

        /**
         * Null keys are refused with a warning; MApiRequests are stored under their excluded-param
         * key, and other requests as given.
         */
        public boolean put(Request key, Object val, long time) {
            boolean result;

            if (key == null) {
                Log.w(logTag, "put with an empty key!");
                result = false;
            } else if (key instanceof MApiRequest) {
                MApiRequest req = (MApiRequest) key;
                req.appendBasicParams(paramsCreator);
                result = super.put(excludeParams(req), val, time);
            } else {
                result = super.put(key, val, time);
            }

            return result;
        }

        @Override
        public BlobCacheResponse execSync(Request req) {
            if (Profiler.sEnable)
                Profiler.beginSection("MApiCacheService.execSync " + Profiler.shortName(req));

            MApiRequest mr = (MApiRequest) req;
            // Key preparation must happen before the memory lookup so that memCache and the table
            // use the same cacheUrl.
            mr.appendBasicParams(paramsCreator);
            excludeParams(mr);

            // A memory hit returns without touching SQLite or the expiry check below.
            CacheResponse resp = memCache.execSync(req);
            MApiCacheResponse cacheResp;

            if (resp != null) {
                Log.d(logTag, "mapi cache get mem " + req.url());

                cacheResp = (MApiCacheResponse) resp;
            } else {
                resp = super.execSync(mr);
                long time = resp.time();
                // Only NORMAL entries expire here, and a negative age (stored time ahead of the
                // wall clock) also counts as expired. For example, stored at 1,000,000 and read at
                // 1,400,000 gives dt 400,000 > 300,000, so the bytes are not parsed and the
                // response carries only the time.
                if (mr.defaultCacheType() == CacheType.NORMAL) {
                    long dt = System.currentTimeMillis() - time;
                    if (dt < 0 || dt > normalExpireMs) {
                        if (Log.isLoggable(3))
                            Log.d(logTag, "expired, skip parse (cache.NORMAL) " + req.url());
                        if (Profiler.sEnable)
                            Profiler.endSection("MApiCacheService.execSync " + Profiler.shortName(req));
                        return new MApiCacheResponse(time, null, null, null);
                    }
                }

                try {
                    // The parsed result and raw bytes are cached in memory together, so later hits
                    // skip both SQLite and Gson. A parse failure is not cached; it is reported
                    // through the response's error argument.
                    Object result = parseResult(((byte[]) resp.result()), mr.resultClazz());
                    if (Profiler.sEnable)
                        Profiler.endSection("MApiCacheService.execSync " + Profiler.shortName(req));
                    cacheResp = new MApiCacheResponse(time, ((byte[]) resp.result()), result, null);
                    memCache.put(req, cacheResp, 0);
                } catch (Throwable e) {
                    if (Profiler.sEnable)
                        Profiler.endSection("MApiCacheService.execSync " + Profiler.shortName(req));
                    cacheResp = new MApiCacheResponse(time, null, null, e);
                }
            }

            return cacheResp;
        }

        /**
         * Decodes the bytes with the platform default charset. If clazz is given, it tries Gson
         * with the project's Integer, Long and Float adapters and falls back to the plain string
         * on any failure, so a non-JSON payload comes back as a String rather than an error.
         */
        protected Object parseResult(byte[] bytes, Class<?> clazz) {
            if (Profiler.sEnable)
                Profiler.beginSection("MApiCacheService.getResult");

            String jsonStr = new String(bytes);
            if (clazz != null) {
                try {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(Integer.class, new IntAdapter());
                    builder.registerTypeAdapter(Long.class, new LongAdapter());
                    builder.registerTypeAdapter(Float.class, new FloatAdapter());
                    Gson gson = builder.create();
                    Object obj = gson.fromJson(jsonStr, clazz);
                    if (Profiler.sEnable)
                        Profiler.endSection("MApiCacheService.getResult");
                    return obj;
                } catch (Throwable t) {
                    //not json string
                }
            }

            if (Profiler.sEnable)
                Profiler.endSection("MApiCacheService.getResult");
            return jsonStr;
        }
    }

    /**
     * Memory layer keyed by the same cacheUrl as the tables; it stores only MApiCacheResponse
     * values, and every LruCache access is guarded by lock.
     */
    class MApiMemCacheService implements CacheService {
        private final byte lock[] = new byte[0];
        private final LruCache<String, MApiCacheResponse> lruCache;

        public MApiMemCacheService(int maxSize) {
            lruCache = new LruCache<String, MApiCacheResponse>(maxSize) {
                @Override
                protected int sizeOf(String key, MApiCacheResponse value) {
                    return weigh(key, value);
                }

                protected int weigh(String key, MApiCacheResponse value) {
                    return 1;
                }
            };
        }

        /**
         * exec and abort do nothing here; this layer is only read synchronously.
         */
        @Override
        public void exec(Request req, RequestHandler<Request, CacheResponse> handler) {
        }

        @Override
        public void abort(Request req, RequestHandler<Request, CacheResponse> handler, boolean mayInterruptIfRunning) {
        }

        @Override
        public CacheResponse execSync(Request req) {
            if (Profiler.sEnable)
                Profiler.beginSection("MApiMemCacheService.execSync" + Profiler.shortName(req));

            String key = getCacheKey(req);
            CacheResponse response;

            synchronized (lock) {
                response = lruCache.get(key);
            }
            Log.d(logTag, "execSync key: " + key);

            if (Profiler.sEnable)
                Profiler.endSection("MApiMemCacheService.execSync" + Profiler.shortName(req));

            return response;
        }

        @Override
        public Object get(Request key) {
            String k = getCacheKey(key);
            if (k == null) {
                return null;
            } else {
                synchronized (lock) {
                    return lruCache.get(k);
                }
            }
        }

        /**
         * Appends the basic params and builds cacheUrl on the request as a side effect, so a later
         * disk lookup reuses it. Non-mapi requests are logged and keyed by their url.
         */
        private String getCacheKey(Request key) {
            String k = null;
            if (key instanceof MApiRequest) {
                MApiRequest mApiRequest = (MApiRequest) key;
                mApiRequest.appendBasicParams(paramsCreator);
                excludeParams(mApiRequest);
                k = mApiRequest.cacheUrl();
            } else {
                Log.e(logTag, "getCacheKey: " + key.getClass().getSimpleName());
            }

            if (k == null)
                k = key.url();
            return k;
        }

        @Override
        public long getTime(Request key) {
            CacheResponse resp = (CacheResponse) get(key);
            return resp == null ? -1 : resp.time();
        }

        @Override
        public long size() {
            synchronized (lock) {
                return lruCache.size();
            }
        }

        /**
         * Only MApiCacheResponse values are stored; the time argument is ignored because entries
         * carry their own time.
         */
        @Override
        public boolean put(Request key, Object val, long time) {
            boolean result = false;
            Log.d(logTag, "Mem.put " + val.getClass().getSimpleName() + " " + key.url());
            if (val != null)
                if (!(val instanceof MApiCacheResponse))
                    return false;
                else {
                    String k = getCacheKey(key);
                    if (k != null)
                        synchronized (lock) {
                            lruCache.put(k, (MApiCacheResponse) val);
                            result = true;
                        }
                }

            return result;
        }

        /**
         * Memory entries have no timestamp to refresh, so touch always reports false.
         */
        @Override
        public boolean touch(Request key, long time) {
            return false;
        }

        @Override
        public void remove(Request key) {
            String k = getCacheKey(key);
            if (k != null) {
                synchronized (lock) {
                    lruCache.remove(k);
                }
            }
        }

        @Override
        public void clear() {
            synchronized (lock) {
                lruCache.evictAll();
            }
        }
    }

    /**
     * exec, execSync and abort go straight to the routed table; memory is consulted only inside
     * MyBlobCacheService.execSync.
     */
    @Override
    public void exec(Request req, RequestHandler<Request, CacheResponse> handler) {
        pickCache(req).exec(req, handler);
    }

    @Override
    public CacheResponse execSync(Request req) {
        return pickCache(req).execSync(req);
    }

    @Override
    public void abort(Request req, RequestHandler<Request, CacheResponse> handler, boolean mayInterruptIfRunning) {
        pickCache(req).abort(req, handler, mayInterruptIfRunning);
    }

    /**
     * Checks memory first. On a miss it uses the routed table's get, which bypasses the parsing
     * done in execSync.
     */
    @Override
    public Object get(Request key) {
        Object obj = memCache.get(key);
        if (obj == null)
            obj = pickCache(key).get(key);
        else if (Log.isLoggable(3))
            Log.d(logTag, "mapi cache get mem " + key.url());
        return obj;
    }

    @Override
    public long getTime(Request key) {
        long time = pickCache(key).getTime(key);
        return time;
    }

    /**
     * Responses go only to memory: an MApiResponse is wrapped with its raw data and parsed result,
     * and an MApiCacheResponse is stored as is. Any other value, such as raw bytes, is written to
     * the routed table; null is refused.
     */
    @Override
    public boolean put(Request key, Object val, long time) {
        boolean result;
        if (val == null)
            result = false;
        else if (val instanceof MApiResponse) {
            MApiResponse mApiResponse = (MApiResponse) val;
            MApiCacheResponse cache = new MApiCacheResponse(time, mApiResponse.rawData(), mApiResponse.result(), null);
            result = memCache.put(key, cache, time);
        } else if (val instanceof MApiCacheResponse)
            result = memCache.put(key, val, time);
        else
            result = pickCache(key).put(key, val, time);

        return result;
    }

    @Override
    public boolean touch(Request key, long time) {
        return pickCache(key).touch(key, time);
    }

    /**
     * Removes the entry from memory as well as from the table, so a parsed copy is not served
     * after deletion.
     */
    @Override
    public void remove(Request key) {
        if (Profiler.sEnable)
            Profiler.beginSection("MApiCacheService.remove " + Profiler.shortName(key));
        if (Log.isLoggable(3))
            Log.d(logTag, "mapi cache delete " + key.url());
        memCache.remove(key);
        pickCache(key).remove(key);
        if (Profiler.sEnable)
            Profiler.endSection("MApiCacheService.remove " + Profiler.shortName(key));
    }

    /**
     * Clearing opens both tables if they are closed.
     */
    @Override
    public void clear() {
        Log.i(logTag, "mapi cache clear");
        memCache.clear();
        getPersistentCache().clear();
        getSecondaryCache().clear();
    }

    /**
     * 去掉排除列表中的url参数,重新组装缓存url(cacheUrl)
     *
     * @param req          mapi请求
     * @return 设置了cacheUrl的mapi请求
     */
    private MApiRequest excludeParams(MApiRequest req) {
        if (Profiler.sEnable)
            Profiler.beginSection("MApiCacheService.excludeParam " + Profiler.shortName(req));

        // Without a params creator no cacheUrl is set, so keys fall back to the plain url.
        if (paramsCreator == null) {
            if (Profiler.sEnable)
                Profiler.endSection("MApiCacheService.excludeParam " + Profiler.shortName(req));
            return req;
        }

        //cacheUrl已组装
        if (req.cacheUrl() != null) {
            // cacheUrl is built once per request; later calls reuse the first result.
            if (Profiler.sEnable)
                Profiler.endSection("MApiCacheService.excludeParam " + Profiler.shortName(req));
            return req;
        }

        List<String> explist = paramsCreator.excludeParams();
        List<String> rules = req.params();
        Uri uri = Uri.parse(req.url());
        String query = uri.getQuery();
        StringBuilder sb = null;
        if (query != null) {
            String[] qs = query.split("&");
            sb = new StringBuilder();
            int i = 0;
            for (String item : qs) {
                boolean keep = true;
                for (String exparam : explist) {
                    // Matching is by a name= prefix, and only the first excluded name that matches
                    // is considered.
                    if (item.startsWith(exparam + "=")) {
                        keep = false;
                        //一些页面的参数的必须参数
                        if (rules != null && !exparam.equals("s")) {
                            for (String rule : rules) {
                                if (rule.equals(exparam)) {
                                    keep = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }

                if (keep) {
                    if (i > 0)
                        sb.append("&").append(item);
                    else
                        sb.append(item);
                    i++;
                }
            }
        }

        StringBuilder skey = new StringBuilder();
        skey.append("http://");
        skey.append(uri.getHost());
        if (uri.getPort() != -1)
            skey.append(":").append(uri.getPort());
        skey.append(uri.getPath());
        // A query whose every item is dropped still adds a bare '?', so that key differs from the
        // key of a URL with no query.
        if (sb != null)
            skey.append("?").append(sb.toString());

        // Stored on the request itself, which is why the callers above can read cacheUrl() right
        // after this call.
        req.setCacheUrl(skey.toString());
        Log.i(logTag, "exclude (Cache Url) " + req.cacheUrl());

        if (Profiler.sEnable)
            Profiler.endSection("MApiCacheService.excludeParam " + Profiler.shortName(req));

        return req;
    }
}
