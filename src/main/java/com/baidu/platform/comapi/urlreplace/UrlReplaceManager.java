package com.baidu.platform.comapi.urlreplace;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug URL switching: groups of candidate server URLs, kept in the "url_replace" preferences.
 * With nothing saved the default groups apply (none).
 */
public class UrlReplaceManager {
    private static final UrlReplaceManager INSTANCE = new UrlReplaceManager();

    public static UrlReplaceManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = AppContextHolder.getContext();
        return c == null ? null : c.getSharedPreferences("url_replace", Context.MODE_PRIVATE);
    }

    public List<UrlModel> getDefaultUrlModels() {
        return new ArrayList<UrlModel>();
    }

    public List<UrlModel> getUrlModels() {
        SharedPreferences sp = prefs();
        String saved = sp == null ? null : sp.getString("models", null);
        if (saved == null) {
            return getDefaultUrlModels();
        }
        List<UrlModel> list = new ArrayList<UrlModel>();
        try {
            JSONArray arr = new JSONArray(saved);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                UrlModel m = new UrlModel();
                m.description = o.optString("description");
                m.functionPoint = o.optString("function");
                JSONArray urls = o.optJSONArray("urls");
                for (int j = 0; urls != null && j < urls.length(); j++) {
                    JSONObject u = urls.getJSONObject(j);
                    UrlNode node = new UrlNode();
                    node.url = u.optString("url");
                    node.selected = u.optBoolean("selected");
                    m.getUrls().add(node);
                }
                list.add(m);
            }
        } catch (JSONException e) {
            return getDefaultUrlModels();
        }
        return list;
    }

    public void saveUrlModels(List<UrlModel> models) {
        SharedPreferences sp = prefs();
        if (sp == null || models == null) {
            return;
        }
        JSONArray arr = new JSONArray();
        try {
            for (UrlModel m : models) {
                JSONObject o = new JSONObject();
                o.put("description", m.description);
                o.put("function", m.functionPoint);
                JSONArray urls = new JSONArray();
                for (UrlNode n : m.getUrls()) {
                    urls.put(new JSONObject().put("url", n.url).put("selected", n.selected));
                }
                o.put("urls", urls);
                arr.put(o);
            }
        } catch (JSONException ignored) {
        }
        sp.edit().putString("models", arr.toString()).apply();
    }
}
