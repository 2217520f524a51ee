// Stand-in for the outside offline (international) search engine, which answers from offline data
// packages through native code. No offline data is there: each request gets an id and then fails
// with error 2, told on the main thread after request() returns.
package com.baidu.offlinesearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.jsonsearch.JsonSearchClient;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineApi {
    public static final int ERROR_NO_DATA = 2;

    private static final OfflineApi INSTANCE = new OfflineApi();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<Integer> pending = ConcurrentHashMap.newKeySet();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The search callback of JsonSearchClient under this name. */
    public interface Callback extends JsonSearchClient.Callback {
    }

    public static OfflineApi getInstance() {
        return INSTANCE;
    }

    public int request(String json, final Callback callback) throws OfflineException {
        if (json == null || json.length() == 0) {
            throw new OfflineException("empty request");
        }
        final int requestId = nextId.getAndIncrement();
        pending.add(requestId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(requestId) && callback != null) {
                    callback.onFailed(requestId, 0, ERROR_NO_DATA);
                }
            }
        });
        return requestId;
    }

    public void cancel(int requestId) {
        pending.remove(requestId);
    }
}
