// Stand-in for the native search engine (JNI), which talks to the search servers. It keeps each
// request's JSON and answers from answers it is given per "qt" (setAnswer); with no answer for a
// request it reports error 2 (network unavailable). Answers arrive as engine message 2000.
package com.baidu.platform.comjni.map.searchengine;

import com.baidu.platform.comapi.exception.ServiceException;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NASearchEngine {
    public static final int MSG_SEARCH_RESULT = 2000;
    public static final int ERROR_NETWORK = 2;

    /** A prepared answer: result type, format (0 JSON, 1 protobuf) and the data. */
    public static class Answer {
        public final int resultType;
        public final int format;
        public final String json;
        public final byte[] bytes;

        public Answer(int resultType, String json) {
            this.resultType = resultType;
            this.format = 0;
            this.json = json;
            this.bytes = null;
        }

        public Answer(int resultType, byte[] bytes) {
            this.resultType = resultType;
            this.format = 1;
            this.json = null;
            this.bytes = bytes;
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<String, Answer> ANSWERS = new ConcurrentHashMap<String, Answer>();

    private final Map<Integer, String> requests = new ConcurrentHashMap<Integer, String>();
    private final Map<Integer, Answer> results = new ConcurrentHashMap<Integer, Answer>();
    private int cacheSize;
    private String offlinePath;
    private byte[] lastEngineData;

    /** Gives the engine the answer for requests of one "qt". */
    public static void setAnswer(String qt, Answer answer) {
        if (answer == null) {
            ANSWERS.remove(qt);
        } else {
            ANSWERS.put(qt, answer);
        }
    }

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
        int id = NEXT_ID.getAndIncrement();
        requests.put(id, json);
        Answer answer = ANSWERS.get(qtOf(json));
        if (answer != null) {
            results.put(id, answer);
            MessageProxy.dispatchMessage(MSG_SEARCH_RESULT, 0, id, new int[]{answer.resultType, answer.format});
        } else {
            MessageProxy.dispatchMessage(MSG_SEARCH_RESULT, ERROR_NETWORK, id, new int[]{0, 0});
        }
        return id;
    }

    private static String qtOf(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject p = o.optJSONObject("param");
            String qt = p != null ? p.optString("qt", null) : null;
            return qt != null ? qt : o.optString("qt", "");
        } catch (Exception e) {
            return "";
        }
    }

    public String getRequest(int requestId) {
        return requests.get(requestId);
    }

    public boolean cancelRequest(int requestId) {
        requests.remove(requestId);
        return results.remove(requestId) != null;
    }

    public String getJsonResult(int requestId) {
        Answer a = results.get(requestId);
        return a == null || a.json == null ? "" : a.json;
    }

    public byte[] getByteArrayResult(int requestId) throws ServiceException {
        Answer a = results.get(requestId);
        if (a == null || a.bytes == null) {
            throw new ServiceException("no result for request " + requestId);
        }
        return a.bytes;
    }

    /** Data the Java side hands back to the engine (from a result's magic message). */
    public void requestData(byte[] data) {
        lastEngineData = data;
    }
}
