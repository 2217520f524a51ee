// Stand-in for the outside JSON search client, which sends a JSON search request to the search
// servers through the native engine. No search server is there: each request gets an id and then
// fails with error 2 (network unavailable, result type 0), told on the main thread after request()
// returns.
package com.baidu.jsonsearch;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.micro.MessageMicro;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class JsonSearchClient {
    public static final int ERROR_NETWORK = 2;

    private static final JsonSearchClient INSTANCE = new JsonSearchClient();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(int requestId, int resultType, List<MessageMicro> data);

        void onFailed(int requestId, int resultType, int errorCode);
    }

    public static JsonSearchClient getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the request id; throws for an empty request.
     */
    public int request(String json, final Callback callback) throws JsonSearchException {
        if (json == null || json.length() == 0) {
            throw new JsonSearchException("empty request");
        }
        final int requestId = nextId.getAndIncrement();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(requestId, 0, ERROR_NETWORK);
                }
            }
        });
        return requestId;
    }
}
