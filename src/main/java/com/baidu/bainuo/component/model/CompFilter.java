/*
 * Holds regular-expression include and exclude lists read from a JSON object with an "enable" flag
 * and "include" and "exclude" arrays. The arrays are read only when the flag is true, and the
 * compiled Pattern lists are built lazily on the first request and reused afterwards. toString
 * writes the same JSON shape back out and leaves out empty lists.
 */
package com.baidu.bainuo.component.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CompFilter {
    private String[] excludes;
    private ArrayList excludePatterns;
    private boolean enabled;
    private String[] includes;
    private ArrayList includePatterns;

    public CompFilter(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public CompFilter(JSONObject jsonObject) throws JSONException {
        // When "enable" is missing or false, both arrays stay null and neither key is required;
        // when it is true, getJSONArray throws JSONException if either key is missing or is not an
        // array.
        enabled = jsonObject.optBoolean("enable", false);
        if (enabled) {
            includes = parseStringArray(jsonObject.getJSONArray("include"));
            excludes = parseStringArray(jsonObject.getJSONArray("exclude"));
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final synchronized ArrayList getExcludePatterns() {
        // The list is compiled once and stays null when there are no excludes; a malformed
        // expression throws PatternSyntaxException here, not in the constructor.
        if (this.excludes != null && this.excludes.length > 0 && this.excludePatterns == null) {
            this.excludePatterns = new ArrayList();
            for (String pattern : excludes) {
                excludePatterns.add(Pattern.compile(pattern));
            }
        }
        return this.excludePatterns;
    }

    public final synchronized ArrayList getIncludePatterns() {
        // Same lazy, single compilation as getExcludePatterns, applied to the include expressions.
        if (this.includes != null && this.includes.length > 0 && this.includePatterns == null) {
            this.includePatterns = new ArrayList();
            for (String pattern : includes) {
                includePatterns.add(Pattern.compile(pattern));
            }
        }
        return this.includePatterns;
    }

    @Override
    public final String toString() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("enable", enabled);
            if (includes != null && includes.length > 0) {
                JSONArray jSONArray = new JSONArray();
                for (String value : includes) {
                    jSONArray.put(value);
                }
                jSONObject.put("include", jSONArray);
            }
            if (excludes != null && excludes.length > 0) {
                JSONArray jSONArray = new JSONArray();
                for (String value : excludes) {
                    jSONArray.put(value);
                }
                jSONObject.put("exclude", jSONArray);
            }
            return jSONObject.toString();
        } catch (Exception e) {
            // If building the JSON fails, the default Object representation is returned.
            e.printStackTrace();
            return super.toString();
        }
    }


    private static String[] parseStringArray(JSONArray jSONArray) throws JSONException {
        if (jSONArray != null) {
            int length = jSONArray.length();
            if (length > 0) {
                String string;
                ArrayList arrayList = new ArrayList();
                int i = 0;
                while (i < length) {
                    string = jSONArray.getString(i);
                    // Empty strings are dropped: ["a", "", "b"] becomes {"a", "b"}, and an array
                    // holding only empty strings gives null, just like an absent or empty array.
                    if (!TextUtils.isEmpty(string)) {
                        arrayList.add(string);
                    }
                    i++;
                }
                if (arrayList.size() > 0) {
                    return (String[]) arrayList.toArray(new String[0]);
                }
            }
        }
        return null;
    }
}
