// Stand-in for the native message-centre engine (JNI). It keeps the parameters set on it
// (token, enable, registration) and answers them back; the message server is not there.
package com.baidu.platform.comjni.map.msgcenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class NAMsgCenter {
    private long handle;
    private final JSONObject params = new JSONObject();
    private String registration;

    public long create() {
        handle = System.identityHashCode(this) | 1L;
        return handle;
    }

    public int release() {
        handle = 0;
        return 0;
    }

    public boolean startup() {
        return handle != 0;
    }

    public synchronized boolean setCenterParam(String json) {
        try {
            JSONObject in = new JSONObject(json);
            Iterator<String> keys = in.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                params.put(k, in.get(k));
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Answers the stored values of the keys named in the input JSON. */
    public synchronized String getCenterParam(String json) {
        JSONObject out = new JSONObject();
        try {
            JSONObject in = new JSONObject(json);
            Iterator<String> keys = in.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, params.has(k) ? params.get(k) : in.get(k));
            }
        } catch (JSONException e) {
            return "";
        }
        return out.toString();
    }

    public boolean regMsgCenter(String json) {
        registration = json;
        return true;
    }

    /** The token server is not there: no token is fetched. */
    public boolean fetchAccessToken() {
        return false;
    }

    public boolean cancelRequest() {
        return true;
    }
}
