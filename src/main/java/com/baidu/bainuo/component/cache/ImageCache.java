/*
 * Implements the image CacheService over three layers: an LRU memory cache for bodies of at most
 * 20480 bytes, a DiskCache directory for all bodies, and an SQLite table that tracks each key with
 * its expiry E and last access time T. Two HandlerThreads split the work. dispatchHandler opens
 * the disk cache and stores or removes bytes, while writeHandler does all table updates. put reads
 * the expiry from the response headers, stores the bytes and queues a row write. Reads use only
 * memory and queue an access-time update. Removals clear memory and disk before deleting rows, and
 * a disk over its limit triggers trimming of the oldest quarter of rows, whose keys come back for
 * removal.
 */
package com.baidu.bainuo.component.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheResponse;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

/**
 * 图片缓存
 */
public class ImageCache implements CacheService{

    private static final String TAG = ImageCache.class.getSimpleName();
    /**
     * Used on the db thread and also, during construction, on the calling thread.
     */
    private SQLiteDatabase database;
    private HandlerThread cacheThread;
    /**
     * Handles codes 0 (open the disk cache), 1 (store a response) and 2 (remove keys from memory
     * and disk).
     */
    private CacheDispatchHandler dispatchHandler;
    private HandlerThread dbThread;
    /**
     * Handles codes 1 (upsert a row), 2 (trim the oldest rows), 3 (flush access times and purge
     * expired rows), 4 (delete rows) and 5 (record an access).
     */
    private CacheWriteHandler writeHandler;

    private String tableName;

    private ByteArrayCache memoryCache;
    /**
     * Null until code 0 runs on cacheThread, and it stays null if opening fails; until then size
     * falls back to the memory cache.
     */
    private DiskCache diskCache;
    /**
     * Entry limit passed to LruMemoryCache when it is created lazily.
     */
    private int maxMemoryEntries;

    private Context context;

    /**
     * 获取缓存器的实现方式
     */
    public final synchronized ByteArrayCache getMemoryCache () {
        if (this.memoryCache == null) {
            this.memoryCache = new LruMemoryCache(this.maxMemoryEntries);
        }
        return this.memoryCache;
    }

    /**
     * 设置缓存器的实现方式
     */
    public final void setMemoryCache (ByteArrayCache cache) {
        // Replacing the cache leaves entries in the previous one unreachable to every reader.
        this.memoryCache = cache;
    }



    /**
     * Starts both threads and queues disk-cache setup before touching the table, so the disk cache
     * opens asynchronously while the table check and creation below run synchronously on the
     * caller's thread.
     */
    public ImageCache(Context context,SQLiteDatabase database, String tableName, int maxMemoryEntries) {
        this.database = database;
        this.tableName = tableName;
        this.maxMemoryEntries = maxMemoryEntries;
        this.context = context;

        //内存与磁盘缓存处理线程
        this.cacheThread = new HandlerThread("comp_image_cache");
        this.cacheThread.start();

        this.dispatchHandler = new CacheDispatchHandler(cacheThread.getLooper());

        //初始化磁盘缓存
        this.dispatchHandler.sendEmptyMessage(0);

        //数据库&缓存分离
        this.dbThread = new HandlerThread("comp_image_db");
        this.dbThread.start();
        this.writeHandler = new CacheWriteHandler(dbThread.getLooper());

        Cursor cursor = null;
        try {
            //初始化缓存表
            StringBuilder sql = new StringBuilder();

            //检查表是否存在
            cursor = this.database.rawQuery("select * from sqlite_master where type=? and name=?", new String[]{
                    "table", this.tableName
            });
            boolean exist = false;
            if (cursor != null) {
                exist = cursor.moveToFirst();
                cursor.close();
            }

            // An existing table without column T gets that column, and every row is stamped with
            // the current time, so deleteOldest has access times to order by.
            if (exist) {
                sql.append("select * from ").append(this.tableName).append(" limit 1");
                cursor = this.database.rawQuery(sql.toString(), new String[]{});

                exist = false;
                if (cursor != null) {
                    // The column set is reported even when "limit 1" returns no rows, so an empty
                    // table is still probed correctly.
                    if (cursor.getColumnIndex("T") >= 0) {
                        exist = true;
                    }
                }
                if (!exist) {
                    sql.delete(0, sql.length());
                    sql.append("alter table ").append(this.tableName).append(" add column T INT8");
                    this.database.execSQL(sql.toString());

                    sql.delete(0, sql.length());
                    sql.append("update ").append(this.tableName).append(" set T=").append(System.currentTimeMillis());
                    this.database.execSQL(sql.toString());
                }
            }
        } catch (Exception ex) {

            // Any failure during the check or migration drops the table, so the CREATE below
            // rebuilds it empty and all tracked expiry and access data is lost.
            Log.e(TAG, "---initCacheTable---" + ex.getMessage());

            //删除缓存表
            this.database.execSQL(String.format("DROP TABLE IF EXISTS %1$s;", this.tableName));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // CREATE IF NOT EXISTS leaves an intact table alone. K is the primary key, so
        // database.replace keeps exactly one row per cache key.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        sql.append("K TEXT PRIMARY KEY, E INT8, T INT8);");

        this.database.execSQL(sql.toString());
    }


    @Override
    public com.baidu.tuan.core.dataservice.cache.CacheResponse execSync(Request request) {
        // Returns null on a miss or an empty body. The timestamp is the time of the lookup, not
        // the time the bytes were stored.
        com.baidu.tuan.core.dataservice.cache.CacheResponse response = null;
        byte[] data = this.loadBytes(request);
        if (data != null && data.length > 0) {
            response = new BlobCacheResponse(System.currentTimeMillis(), data, null);
        }
        return response;
    }

    @Override
    public void exec(Request request, RequestHandler handler) {
    }

    @Override
    public Object get(Request request) {
        return this.loadBytes(request);
    }

    /**
     * Looks up only an ImageRequest with a non-null key, and only in memory; disk files are never
     * read here. A hit sends code 5, so the access time is recorded on the db thread.
     */
    private byte[] loadBytes(Request request){
        byte[] data = null;
        if (request != null && (request instanceof ImageRequest)) {
            String cacheKey = ((ImageRequest) request).getCacheKey();
            if (cacheKey != null) {
                ByteArrayCache cache = this.memoryCache;
                if (cache != null) {
                    data = cache.get2(cacheKey);
                }
                if (data != null) {
                    Message message = this.writeHandler.obtainMessage(5, cacheKey);
                    this.writeHandler.sendMessage(message);
                }
            }
        }
        return data;
    }

    @Override
    public long getTime(Request request) {
        return -1;
    }

    @Override
    public boolean put(Request request, Object result, long expiryTime){
        // Returns true as soon as the message is queued, before the headers are parsed or anything
        // is stored. Returns false when the request is not an ImageRequest or the result is not an
        // HttpResponse.
        boolean success = true;
        if (request != null && (request instanceof ImageRequest) && result != null
                && (result instanceof HttpResponse)) {
            PendingResponse pendingResponse = new PendingResponse(request, (HttpResponse)result);

            Message message = this.dispatchHandler.obtainMessage(1, pendingResponse);
            this.dispatchHandler.sendMessage(message);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public void clear(){
        // Code 3 does not wipe everything. It flushes pending access times and then removes only
        // rows whose expiry has passed, together with their bytes.
        Message message = this.writeHandler.obtainMessage(3);
        this.writeHandler.sendMessage(message);
    }

    @Override
    public void remove(Request request) {
        // Null or empty keys are ignored. The key goes through dispatchHandler, so memory and disk
        // are cleared before the row is deleted.
        if (request != null && request instanceof ImageRequest) {
            String cacheKey = ((ImageRequest)request).getCacheKey();
            if (!TextUtils.isEmpty(cacheKey)) {
                ArrayList<String> keys = new ArrayList<String>();
                keys.add(cacheKey);
                Message message = this.dispatchHandler.obtainMessage(2, keys);
                this.dispatchHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void abort(Request request, RequestHandler handler, boolean mayInterruptIfRunning) {
        //No thing can do abort
    }


    @Override
    public boolean touch(Request request, long expiringTime) {
        // Always returns false, so an expiry is never extended through this call.
        return false;
    }

    @Override
    public long size(){
        // The unit depends on the layer: bytes on disk when the disk cache is open, otherwise
        // whatever size2 of the memory cache reports.
        long size = 0;
        if (this.diskCache != null) {
            // false reuses the cached total, which isOverLimit refreshes each time removeFromCache
            // runs.
            size = this.diskCache.calculateSize(false);
        } else {
            ByteArrayCache cache = this.memoryCache;
            if (cache != null) {
                size = cache.size2();
            } else {
                size = 0;
            }
        }
        return size;
    }

    /**
     * 缓存更新写入等
     */
    private final class CacheWriteHandler extends Handler {

        /**
         * Latest access time per cache key, waiting to be flushed. Only the db thread touches it,
         * so it needs no locking.
         */
        private HashMap<String, Long> accessTimes;

        public CacheWriteHandler (Looper looper) {
            super(looper);
            accessTimes = new HashMap<String, Long>();
        }

        @Override
        public final void handleMessage(Message message) {

            switch (message.what) {

                // The row is written with T set to now, so a freshly stored image counts as the
                // most recently accessed.
                case 1: {        //增加或更新数据库
                    PendingWrite pendingWrite = (PendingWrite)message.obj;

                    if (pendingWrite != null) {
                        ContentValues value = new ContentValues();
                        value.put("K", pendingWrite.request.getCacheKey());
                        value.put("E", pendingWrite.expiryTime);
                        value.put("T", System.currentTimeMillis());

                        ImageCache.this.database.replace(ImageCache.this.tableName, null, value);
                    }
                }
                break;

                // Trims by row count, chosen by access time; the actual bytes on disk are checked
                // only later, in removeFromCache.
                case 2: {        //删除最旧的缓存
                    this.deleteOldest();
                }
                break;

                case 3: {        //清空缓存
                    // force writes the pending times even when 50 or fewer are waiting.
                    this.flushAccessTimes(true);
                    this.deleteExpired();
                }
                break;

                case 4: {        //删除指定Key的缓存记录
                    ArrayList<String> keys = (ArrayList<String>)message.obj;
                    this.deleteKeys(keys);
                }
                break;

                // Access times are batched and only written once more than 50 distinct keys are
                // pending, which keeps most reads away from the database.
                case 5: {        //更新访问时间
                    String key = (String)message.obj;
                    if (!TextUtils.isEmpty(key)) {
                        this.accessTimes.put(key, System.currentTimeMillis());
                    }
                    this.flushAccessTimes(false);
                }
                break;

                default: break;
            }
        }

        /**
         * 更新时间入库
         * @param force 是否不论数量立即写入
         */
        private void flushAccessTimes(boolean force) {
            if (this.accessTimes.size() <= 0) {
                return;
            }
            // Example: with 50 pending keys and force false nothing is written; the 51st distinct
            // key triggers a flush of all 51.
            if (!force && this.accessTimes.size() <= 50) {
                return;
            }

            // All upserts share one transaction, so a failure midway rolls back the batch, but
            // entries already taken out of the map are not put back.
            ImageCache.this.database.beginTransaction();
            try {
                Iterator<String> iterator = this.accessTimes.keySet().iterator();
                String key;
                long accessTime;
                // A key with no row, or with E of 0, gets an expiry of now plus 86,400,000 ms (one
                // day). A flush can therefore create rows for keys that were read from memory but
                // have no row.
                long defaultExpiryTime = System.currentTimeMillis();
                defaultExpiryTime += (24 * 60 * 60 * 1000);
                long expiryTime;

                Cursor cursor;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    accessTime = this.accessTimes.get(key);
                    // Removing through the iterator avoids ConcurrentModificationException and
                    // leaves the map empty after a full pass.
                    iterator.remove();

                    cursor = ImageCache.this.database.query(ImageCache.this.tableName, new String[]{"E"}, "K = ?", new String[]{ key }, null, null, null);
                    expiryTime = 0;
                    if (cursor != null && cursor.moveToFirst()) {
                        expiryTime = cursor.getLong(0);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (expiryTime == 0) {
                        expiryTime = defaultExpiryTime;
                    }

                    ContentValues value = new ContentValues();
                    value.put("K", key);
                    value.put("E", expiryTime);
                    value.put("T", accessTime);

                    // replace rewrites the whole row, so the E read above is written back to keep
                    // the stored expiry.
                    ImageCache.this.database.replace(ImageCache.this.tableName, null, value);
                }

                ImageCache.this.database.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "---updateTime---" + ex.getMessage());
            } finally {
                try {
                    ImageCache.this.database.endTransaction();
                } catch (SQLiteException sex) {
                    Log.e(TAG, "---updateTime---" + sex.getMessage());
                }
            }
        }

        /**
         * 删除过期
         */
        private void deleteExpired(){
            // The condition is E <= now, so an entry that expires exactly now counts as expired.
            long check = System.currentTimeMillis();
            Cursor cursor = ImageCache.this.database.query(ImageCache.this.tableName, new String[]{"K"}, "E <= ?", new String[]{String.valueOf(check)}, null, null, null);
            if (cursor == null) {
                return;
            }

            try {
                ArrayList<String> keys = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    keys.add(key);
                }

                // Expired keys go to dispatchHandler code 2, which clears memory and disk and then
                // sends code 4 back here to delete the rows. Rows are not deleted directly at this
                // point.
                if (keys != null && keys.size() > 0) {
                    Message message = ImageCache.this.dispatchHandler.obtainMessage(2, keys);
                    ImageCache.this.dispatchHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                Log.e(TAG, "---clear---" + ex.getMessage());
            } finally {
                cursor.close();
            }
        }

        /**
         * 删除指定Keys
         */
        private void deleteKeys (ArrayList<String> keys) {
            if (keys == null || keys.size() <= 0) {
                return;
            }

            ImageCache.this.database.beginTransaction();
            try {
                // Every key is deleted inside one transaction, so either all the deletions commit
                // or none do.
                for (String key : keys) {
                    ImageCache.this.database.delete(ImageCache.this.tableName, "K = ?", new String[] { key });
                }
                ImageCache.this.database.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "---delete---" + ex.getMessage());
            } finally {
                try {
                    ImageCache.this.database.endTransaction();
                } catch (SQLiteException ex) {
                    Log.e(TAG, "---endTransaction---" + ex.getMessage());
                }
            }
        }

        /**
         * 裁剪缓存, 删除访问时间最早的四分之一
         */
        private void deleteOldest() {
            // Selects the quarter of rows with the smallest T. For example, 10 rows gives 10 / 4 =
            // 2, so the 2 least recently accessed rows are chosen. Fewer than 4 rows gives 0, and
            // nothing is trimmed.
            Cursor cursor = null;
            ArrayList<String> keys = null;
            try {
                cursor = ImageCache.this.database.query(ImageCache.this.tableName, new String[]{"count(*)"}, null, null, null, null, null);
                int size = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    size = cursor.getInt(0);
                    cursor.close();
                }

                size = size / 4;
                if (size <= 0) {
                    return;
                }

                // Ordered ascending by T and limited to that count. accessTime ends as the T of
                // the last selected row, which is the largest among them.
                cursor = ImageCache.this.database.query(ImageCache.this.tableName, new String[]{"K", "T"}, null, null, null, null, "T", String.valueOf(size));
                if (cursor == null) {
                    return;
                }

                String accessTime = null;
                if (cursor.moveToFirst()) {
                    do {
                        if (keys == null) {
                            keys = new ArrayList<String>();
                        }
                        String key = cursor.getString(0);
                        keys.add(key);

                        accessTime = cursor.getString(1);
                    } while (cursor.moveToNext());

                    if (accessTime != null) {
                        // Deletes rows with T strictly below that last value. Rows equal to it are
                        // deleted when their keys come back through code 4.
                        ImageCache.this.database.delete(ImageCache.this.tableName, "T < ?", new String[] { String.valueOf(accessTime) });
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "---deleteQuarter---" + ex.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Chosen keys go to dispatchHandler code 2. removeFromCache then sends code 4 and
            // checks the limit again, so trimming repeats by quarters until the disk is under its
            // limit or fewer than 4 rows remain.
            if (keys != null && keys.size() > 0) {
                Message message = ImageCache.this.dispatchHandler.obtainMessage(2, keys);
                ImageCache.this.dispatchHandler.sendMessage(message);
            }
        }
    }

    /**
     * 待写入缓存参数
     */
    private final class PendingWrite {
        public ImageRequest request;
        /**
         * Absolute expiry in epoch milliseconds. It is never 0, because code 1 of the dispatch
         * handler creates a PendingWrite only for a nonzero expiry.
         */
        public long expiryTime;

        public PendingWrite(ImageRequest request, long expiryTime) {
            this.request = request;
            this.expiryTime = expiryTime;
        }
    }

    /**
     * 缓存业务处理
     */
    private final class CacheDispatchHandler extends Handler {

        private SimpleDateFormat expiresFormat;

        public CacheDispatchHandler (Looper looper) {
            super(looper);
            // Parses Expires headers; the pattern has no space after the comma. It uses the US
            // locale and GMT. SimpleDateFormat is not thread-safe, and it is only used on this
            // handler's thread.
            expiresFormat = new SimpleDateFormat("EEE,d MMM yyyy HH:mm:ss z", Locale.US);
            expiresFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }


        @Override
        public final void handleMessage (Message message) {

            switch (message.what) {
                case 0: {    //初始化文件缓存
                    DiskCache diskCache = null;
                    try {
                        String dir = null;
                        File file = null;

                        // Uses the external cache directory when storage is mounted, otherwise the
                        // internal cache directory; either way the subfolder is named after the
                        // table.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            file = new File(context.getExternalCacheDir().getPath() + File.separator + ImageCache.this.tableName);
                        }
                        if (file != null) {
                            dir = file.getAbsolutePath();
                        } else {
                            file = new File(context.getCacheDir(), ImageCache.this.tableName);
                            dir = file.getAbsolutePath();
                        }

                        if (!TextUtils.isEmpty(dir)) {
                            diskCache = DiskCache.open(dir);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                        diskCache = null;
                    }
                    // Assigned on cacheThread; other threads reading diskCache can see null until
                    // this runs.
                    ImageCache.this.diskCache = diskCache;
                }
                break;

                case 1: {        //写入缓存
                    byte[] body = null;
                    PendingResponse pending = (PendingResponse) message.obj;
                    if (pending.request != null && pending.request instanceof ImageRequest) {
                        ImageRequest request = (ImageRequest) pending.request;

                        //计算过期时间
                        List<NameValuePair> headers = pending.response.headers();
                        String expires = null;
                        String cacheControl = null;
                        String originalSize = null;
                        String thumbnailSize = null;
                        if (headers != null && headers.size() > 0) {
                            for (NameValuePair pair : headers) {
                                String k = pair.getName();

                                if ("Cache-Control".equals(k)) {
                                    cacheControl = pair.getValue();
                                } else if ("Expires".equals(k)) {
                                    expires = pair.getValue();
                                } else if ("x-img-original-size".equals(k)) {
                                    originalSize = pair.getValue();
                                } else if ("x-img-thumnail-size".equals(k)) {
                                    thumbnailSize = pair.getValue();
                                }
                            }

                            // A "webp" statistics event with the URL and both size headers is sent
                            // only when this comparison matches and both headers are non-empty.
                            if ("image/webp".equals(request.getSourceUrl()) && !TextUtils.isEmpty(originalSize) && !TextUtils.isEmpty(thumbnailSize)) {
                                HashMap<String, Object> properties = new HashMap<>();
                                properties.put("url", request.url());
                                properties.put("original_size", originalSize);
                                properties.put("thumbnail_size", thumbnailSize);

                                ServiceManager.getInstance().getStatisticsService().onEvent("webp", "size", null, properties);
                            }
                        }
                        long expiryTime = 0;
                        try {
                            // max-age takes precedence over Expires. "max-age=3600" gives now +
                            // 3,600,000 ms. Anything after the number, such as a further
                            // directive, makes parseLong throw, and the catch leaves the expiry at
                            // 0.
                            if (!TextUtils.isEmpty(cacheControl) && cacheControl.startsWith("max-age=")) {
                                expiryTime = System.currentTimeMillis() + (Long.parseLong(cacheControl.substring("max-age=".length())) * 1000);
                            } else if (!TextUtils.isEmpty(expires)) {
                                expiryTime = expiresFormat.parse(expires).getTime();
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "---parseTime---" + ex.getMessage());
                            expiryTime = 0;
                        }

                        //写入数据库
                        if (expiryTime != 0) {
                            PendingWrite pendingWrite = new PendingWrite(request, expiryTime);
                            // The row write is queued before the bytes are stored, and the two
                            // threads then run independently of each other.
                            Message write = ImageCache.this.writeHandler.obtainMessage(1, pendingWrite);
                            ImageCache.this.writeHandler.sendMessage(write);

                            //写入内存/磁盘
                            String cacheKey = request.getCacheKey();
                            body = (byte[]) pending.response.result();

                            if (body != null) {
                                try {
                                    // Only bodies of at most 20480 bytes go into memory, and
                                    // getMemoryCache creates the LRU cache on first use. When the
                                    // disk cache is open, every body is also written to disk.
                                    if (body.length <= 20480) {    //不超过20K 放内存
                                        ImageCache.this.getMemoryCache().put2(cacheKey, body);
                                    }

                                    if (ImageCache.this.diskCache != null) {
                                        ImageCache.this.diskCache.put(cacheKey, body);
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, "---saveToCache---" + ex.getMessage());
                                }
                            }
                        }
                    }
                }
                break;

                case 2: {        //删除内存和磁盘缓存
                    ArrayList<String> keys = (ArrayList<String>) message.obj;
                    this.removeFromCache(keys);
                }
                break;

                default:
                    break;
            }
        }

        /**
         * Removes each key from memory and disk, then sends the whole list as code 4, so the rows
         * are deleted after the bytes. The limit check below runs even when the list is null or
         * empty.
         */
        private void removeFromCache(ArrayList<String> keys) {

            if (keys != null && keys.size() > 0) {
                try {
                    Message message;
                    ByteArrayCache memoryCache = ImageCache.this.memoryCache;
                    for (String key : keys) {
                        if (memoryCache != null) {
                            memoryCache.remove2(key);
                        }

                        if (ImageCache.this.diskCache != null) {
                            ImageCache.this.diskCache.remove(key);
                        }
                    }
                    message = ImageCache.this.writeHandler.obtainMessage(4, keys);
                    ImageCache.this.writeHandler.sendMessage(message);
                } catch (Exception ex) {
                    Log.e(TAG, "---deleteFromCache---" + ex.getMessage());
                }
            }

            // A disk over its limit sends code 2, so deleteOldest runs on the db thread and feeds
            // its chosen keys back here.
            if (ImageCache.this.diskCache != null && ImageCache.this.diskCache.isOverLimit()) {
                Message message = ImageCache.this.writeHandler.obtainMessage(2, keys);
                ImageCache.this.writeHandler.sendMessage(message);
            }
        }
    }

    /**
     * 待处理的请求与响应
     */
    private final class PendingResponse {
    /** The request. */
    public Request request;

    /** The response. */
    public HttpResponse response;

    /**
     * Instantiates a new pending response.
     *
     * @param request
     * the request
     * @param response
     * the response
     */
    public PendingResponse(Request request, HttpResponse response) {
        this.request = request;
        this.response = response;
    }
}


    /**
     * The Class LruMemoryCache.
     */
    static final class LruMemoryCache implements ByteArrayCache {
        /**
         * A raw LruCache, so get2 casts each value back to byte[].
         */
        private LruCache lruCache;

        /**
         * Instantiates a new lru memory cache.
         *
         * @param maxObjects
         * the max objects
         */
        public LruMemoryCache(int maxObjects) {
            this.lruCache = new SizedLruCache(this, maxObjects);
        }

        @Override
        public final byte[] get2(String key) {
            return (byte[]) this.lruCache.get(key);
        }

        @Override
        public final void put2(String key, byte[] value) {
            this.lruCache.put(key, value);
        }

        @Override
        public final void remove2(String key) {
            this.lruCache.remove(key);
        }

        @Override
        public final int size2() {
            // Returns whatever the underlying LruCache reports; ImageCache.size returns this value
            // when no disk cache is open.
            return this.lruCache.size();
        }

    }

}
