// Stand-in for the native search engine (JNI), which talks to the search servers. Each request's
// JSON names the url, its query ("param"), a POST body ("post"), the data format and the result
// type; the engine fetches it on a worker thread from the server the url names (the stand-in
// server, standin.server.MapServer) and hands the answer on as engine message 2000. Error 2
// (network unavailable) when the server can't be reached or answers with an error. The server's
// "Result-Type" header names the result type it answered (a city for a one-search), its
// "Search-Error" header the error the server reports instead (11: no result).
package com.baidu.platform.comjni.map.searchengine;

import com.baidu.platform.comapi.exception.ServiceException;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NASearchEngine {
    public static final int MSG_SEARCH_RESULT = 2000;
    public static final int ERROR_NETWORK = 2;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService WORKER = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "search-engine");
        t.setDaemon(true);
        return t;
    });

    private final Map<Integer, String> requests = new ConcurrentHashMap<Integer, String>();
    private final Map<Integer, byte[]> results = new ConcurrentHashMap<Integer, byte[]>();
    private int cacheSize;
    private String offlinePath;
    private byte[] lastEngineData;

    public boolean init(int cacheSize) {
        this.cacheSize = cacheSize;
        return true;
    }

    public void updateOfflineSearchPath(String path) {
        offlinePath = path;
    }

    public int request(String json) throws ServiceException {
        if (json == null) {
            throw new ServiceException("empty request");
        }
        final int id = NEXT_ID.getAndIncrement();
        requests.put(id, json);
        WORKER.execute(() -> fetch(id, json));
        return id;
    }

    private void fetch(int id, String json) {
        int resultType = 0;
        int format = 0;
        try {
            JSONObject o = new JSONObject(json);
            resultType = o.optInt("result_type");
            format = "pb".equals(o.optString("data_format")) ? 1 : 0;
            StringBuilder url = new StringBuilder(o.getString("url"));
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(form(o.optJSONObject("param")));
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            JSONObject post = o.optJSONObject("post");
            if (post != null || "post".equals(o.optString("method"))) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form(post).getBytes("UTF-8"));
                }
            }
            if (c.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + c.getResponseCode());
            }
            resultType = c.getHeaderFieldInt("Result-Type", resultType);
            int error = c.getHeaderFieldInt("Search-Error", 0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!requests.containsKey(id)) {
                return;
            }
            results.put(id, out.toByteArray());
            MessageProxy.dispatchMessage(MSG_SEARCH_RESULT, error, id, new int[]{resultType, format});
        } catch (Exception e) {
            if (requests.containsKey(id)) {
                MessageProxy.dispatchMessage(MSG_SEARCH_RESULT, ERROR_NETWORK, id, new int[]{resultType, format});
            }
        }
    }

    private static String form(JSONObject params) throws Exception {
        StringBuilder s = new StringBuilder();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String k = keys.next();
                if (s.length() > 0) {
                    s.append('&');
                }
                s.append(URLEncoder.encode(k, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(k)), "UTF-8"));
            }
        }
        return s.toString();
    }

    public String getRequest(int requestId) {
        return requests.get(requestId);
    }

    public boolean cancelRequest(int requestId) {
        requests.remove(requestId);
        return results.remove(requestId) != null;
    }

    public String getJsonResult(int requestId) {
        byte[] r = results.get(requestId);
        return r == null ? "" : new String(r, java.nio.charset.StandardCharsets.UTF_8);
    }

    public byte[] getByteArrayResult(int requestId) throws ServiceException {
        byte[] r = results.get(requestId);
        if (r == null) {
            throw new ServiceException("no result for request " + requestId);
        }
        return r;
    }

    /** Data the Java side hands back to the engine (from a result's magic message). */
    public void requestData(byte[] data) {
        lastEngineData = data;
    }
}
