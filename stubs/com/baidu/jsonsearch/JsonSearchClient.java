// Stand-in for the outside JSON search client, which sends a JSON search request (url, param,
// result type) to the search servers through the native engine. It fetches the request on a
// worker thread from the server its url names (the stand-in server, standin.server.MapServer) and
// tells the framed pb messages of the answer on the main thread, with the result type the answer's
// "Result-Type" header names (else the one asked for); error 2 (network unavailable)
// when the server can't be reached or answers with an error.
package com.baidu.jsonsearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class JsonSearchClient {
    public static final int ERROR_NETWORK = 2;

    private static final JsonSearchClient INSTANCE = new JsonSearchClient();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "json-search");
        t.setDaemon(true);
        return t;
    });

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
    public int request(final String json, final Callback callback) throws JsonSearchException {
        if (json == null || json.length() == 0) {
            throw new JsonSearchException("empty request");
        }
        final int requestId = nextId.getAndIncrement();
        worker.execute(() -> {
            int resultType = 0;
            List<MessageMicro> data = null;
            try {
                JSONObject o = new JSONObject(json);
                resultType = o.optInt("result_type");
                StringBuilder url = new StringBuilder(o.getString("url"));
                JSONObject param = o.optJSONObject("param");
                for (Iterator<String> keys = param == null ? null : param.keys(); keys != null && keys.hasNext(); ) {
                    String k = keys.next();
                    url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(k, "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.get(k)), "UTF-8"));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(15000);
                if (c.getResponseCode() == 200) {
                    resultType = c.getHeaderFieldInt("Result-Type", resultType);
                    try (InputStream in = c.getInputStream()) {
                        data = ProtobufUtils.getMessageLiteList(ProtobufUtils.readStream(in));
                    }
                }
            } catch (Exception e) {
                data = null;
            }
            final int type = resultType;
            final List<MessageMicro> answer = data;
            handler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (answer == null || answer.isEmpty()) {
                    callback.onFailed(requestId, type, ERROR_NETWORK);
                } else {
                    callback.onSuccess(requestId, type, answer);
                }
            });
        });
        return requestId;
    }
}
