package com.baidu.baidumaps.common.hotword;

import android.content.Context;

import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The quick-search words last received for the located city, kept in the app's files as JSON
 * ({"cityid": n, "primary": [..], "normal": [..]}, each word a text or an object with "word",
 * "show", "color", "adv", "hot", "new", "vsign"). load reads the file at start, refresh reads
 * it again when the app comes back.
 */
public class HotWordCache {
    static final String CACHE_FILE = "nearby_hotwords.json";
    private static final HotWordCache INSTANCE = new HotWordCache();

    private HotWordResult result;

    public static HotWordCache getInstance() {
        return INSTANCE;
    }

    private HotWordCache() {
    }

    public synchronized HotWordResult getResult() {
        return result;
    }

    public void load() {
        HotWordResult loaded = readCache();
        synchronized (this) {
            result = loaded;
        }
    }

    public void refresh() {
        load();
    }

    public synchronized void release() {
        result = null;
    }

    private HotWordResult readCache() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), CACHE_FILE);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return parse(new JSONObject(out.toString("UTF-8")));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    static HotWordResult parse(JSONObject json) {
        HotWordResult parsed = new HotWordResult(json.optInt("cityid"));
        addWords(parsed.getPrimaryWords(), json.optJSONArray("primary"));
        addWords(parsed.getNormalWords(), json.optJSONArray("normal"));
        return parsed;
    }

    private static void addWords(java.util.Set<HotWord> target, JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            HotWord word;
            if (item == null) {
                word = new HotWord(array.optString(i));
            } else {
                word = new HotWord(item.optString("word"));
                word.setShowText(item.optString("show", null));
                word.setSearchKey(item.optString("key", null));
                if (item.has("color")) {
                    word.setTextColor((int) item.optLong("color", HotWord.DEFAULT_TEXT_COLOR));
                }
                word.setAdv(item.optBoolean("adv"));
                word.setHot(item.optBoolean("hot"));
                word.setNew(item.optBoolean("new"));
                word.setVSign(item.optString("vsign", null));
            }
            if (word.getWord() != null && word.getWord().length() > 0) {
                target.add(word);
            }
        }
    }
}
