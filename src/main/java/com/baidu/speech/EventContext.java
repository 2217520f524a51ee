package com.baidu.speech;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * The context speech recognition runs in, with its helpers: loading grammars, audio power and
 * JSON lookups.
 */
public class EventContext extends ContextWrapper {
    public EventContext(Context base) {
        super(base);
    }

    /**
     * Loads a JSON grammar. The uri is the JSON itself (base64-coded when isBase64), or a file
     * ("file://...") or asset ("asset:///...") holding it.
     */
    public JSONObject loadJsonFromUri(String uri, boolean gzip, boolean isBase64) throws IOException, JSONException {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        String text;
        if (uri.startsWith("file://")) {
            text = readAll(maybeGunzip(new FileInputStream(uri.substring("file://".length())), gzip));
        } else if (uri.startsWith("asset:///")) {
            text = readAll(maybeGunzip(getAssets().open(uri.substring("asset:///".length())), gzip));
        } else if (isBase64) {
            text = readAll(maybeGunzip(new ByteArrayInputStream(Base64.decode(uri, Base64.DEFAULT)), gzip));
        } else {
            text = uri;
        }
        return new JSONObject(text);
    }

    private static InputStream maybeGunzip(InputStream in, boolean gzip) throws IOException {
        if (!gzip) {
            return in;
        }
        try {
            return new GZIPInputStream(in);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Loudness (0-100) of 16-bit little-endian PCM: the root mean square scaled to the full
     * range. Only the first count samples are used.
     */
    public float computePower(byte[] data, int count) {
        if (data == null || count <= 0) {
            return 0;
        }
        int samples = Math.min(count, data.length / 2);
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        return (float) Math.min(100.0, rms * 100.0 / 32768.0);
    }

    public String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(items.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Finds the first value stored under key anywhere in the JSON tree; null when absent.
     */
    public Object searchItemFromJson(Object json, String key) {
        if (json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            if (obj.has(key)) {
                return obj.opt(key);
            }
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                Object found = searchItemFromJson(obj.opt(keys.next()), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (json instanceof JSONArray) {
            JSONArray arr = (JSONArray) json;
            for (int i = 0; i < arr.length(); i++) {
                Object found = searchItemFromJson(arr.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
