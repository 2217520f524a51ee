/*
 * Decides whether two JSON request descriptions count as the same request. The names in the first
 * object's "prehttpExclude" array form an exclusion set. When that set is non-empty, URLs are
 * compared by host, scheme, path and query pairs, and headers, params and body skip the excluded
 * names; otherwise URLs and fields must match exactly. matches runs the checks in a fixed order
 * (URL, cacheType, headers, params, body, respType, sidFlag) and stops at the first failure.
 * queryMatches, bodyMatches and jsonObjectMatches all read that one exclusion set.
 */
package com.baidu.bainuo.component.provider.cache2;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultRequestMatcher implements RequestMatcher {

    /**
     * Returns false for a null argument and for any exception, such as a missing "url" string,
     * which is caught and printed. Only json1 supplies the exclusion list, so swapping the
     * arguments can change the result.
     */
    @Override
    public boolean matches(JSONObject json1, JSONObject json2) {
        boolean matches = true;
        if (json1 == null || json2 == null) {
            return false;
        }
        try {
            // Stays null when json1 has no exclusion array or an empty one; each helper treats a
            // null set as a demand for exact comparison.
            Map<String, Object> collections = null;
            JSONArray exec = json1.optJSONArray("prehttpExclude");
            if (exec != null && exec.length() > 0) {
                int execLength = exec.length();
                collections = new HashMap<String, Object>(execLength);
                for (int i = 0; i < execLength; i++) {
                    // Only the keys are used: the map acts as a set of excluded names, so repeated
                    // names in the array collapse to one entry.
                    collections.put(exec.getString(i), new Object());
                }
            }
            String url1 = json1.getString("url");
            String url2 = json2.getString("url");
            if (collections != null && !collections.isEmpty()) {
                Uri uri1 = Uri.parse(url1);
                Uri uri2 = Uri.parse(url2);
                String h1 = uri1.getHost();
                String h2 = uri2.getHost();
                matches = !TextUtils.isEmpty(h1) && !TextUtils.isEmpty(h2) && h1.equals(h2)
                        && TextUtils.equals(uri1.getScheme(), uri2.getScheme())
                        && TextUtils.equals(uri1.getPath(), uri2.getPath())
                        && queryMatches(uri1.getQuery(), uri2.getQuery(), collections);
            } else {
                // Without exclusions the full URL strings must be identical, so reordered query
                // parameters fail.
                matches = url1.equals(url2);
            }
            if (matches) {
                // Both sides default to "disable", so a missing cacheType equals an explicit
                // "disable".
                if (!json1.optString("cacheType", "disable")
                        .equals(json2.optString("cacheType", "disable"))) {
                    return false;
                }
                // Headers missing on both sides count as a match; headers missing on only one side
                // are a mismatch.
                matches = jsonObjectMatches(json1.optJSONObject("headers"),
                        json2.optJSONObject("headers"), collections);
            }
            if (matches) {
                matches = jsonObjectMatches(json1.optJSONObject("params"),
                        json2.optJSONObject("params"), collections);
            }
            if (matches) {
                matches = bodyMatches(json1, json2, collections);
            }
            if (matches) {
                // respType defaults to "json" and sidFlag to false on both sides, so absent values
                // equal those defaults.
                matches = json1.optString("respType", "json").equals(
                        json2.optString("respType", "json"));
            }
            if (matches) {
                matches = json1.optBoolean("sidFlag", false) == json2.optBoolean("sidFlag", false);
            }
        } catch (Exception e) {
            matches = false;
            e.printStackTrace();
        }

        return matches;
    }

    /**
     * Compares '&'-separated pairs by position, so both strings need the same pair count and the
     * same names in the same order; a=1&b=2 against b=2&a=1 fails at the first pair even with
     * exclusions. A pair passes when neither side has '=', when its name is excluded, or when both
     * split into the same number of parts with equal second parts. Two empty strings match; one
     * empty and one non-empty never do.
     */
    private static boolean queryMatches(String q1, final String q2,
            Map<String, Object> collections) {
        boolean queryMatches = false;
        if (TextUtils.isEmpty(q1) && TextUtils.isEmpty(q2)) {
            queryMatches = true;
        } else if (!TextUtils.isEmpty(q1) && !TextUtils.isEmpty(q2)) {
            if (collections == null || collections.isEmpty()) {
                queryMatches = q1.equals(q2);
            } else {
                String[] s1 = q1.split("&");
                String[] s2 = q2.split("&");
                if (s1.length == s2.length) {
                    queryMatches = true;
                    for (int i = 0; i < s1.length; i++) {
                        String c1 = s1[i];
                        String c2 = s2[i];
                        String[] a1 = c1.split("=");
                        String[] a2 = c2.split("=");
                        if (a1.length > 0 && a2.length > 0
                                && a1[0].equals(a2[0])) {
                            // An excluded name passes whatever its values, so t=5 against a bare t
                            // passes when t is excluded.
                            if ((a1.length == 1 && a2.length == 1)
                                    || collections.containsKey(a1[0])
                                    || (a1.length == a2.length && a1[1]
                                    .equals(a2[1]))) {
                                continue;
                            }
                            queryMatches = false;
                            break;
                        } else {
                            queryMatches = false;
                            break;
                        }
                    }
                }
            }
        }
        return queryMatches;
    }

    /**
     * Chooses how to compare the "body" fields from json2's Content-Type header alone. If that
     * header contains "json" in any case, each body must be a JSONObject or a string that parses
     * to one, and jsonObjectMatches compares them; a parse failure or any other type returns
     * false. Otherwise the bodies are compared as strings: exactly without exclusions, or as
     * form-style pairs through queryMatches with them.
     */
    private boolean bodyMatches(JSONObject json1, JSONObject json2,
            Map<String, Object> collections) {
        boolean isMatches = false;
        Object obj1 = json1.opt("body");
        Object obj2 = json2.opt("body");
        // A body absent on both sides matches; a body absent on only one side does not.
        if (obj1 == null && obj2 == null) {
            isMatches = true;
        } else if (obj1 == null || obj2 == null) {
            isMatches = false;
        } else {
            boolean isJSON = false;
            JSONObject headers = json2
                    .optJSONObject("headers");
            if (headers != null) {
                String contentType = headers.optString(
                        "Content-Type", "");
                if (!TextUtils.isEmpty(contentType)) {
                    contentType = contentType.toLowerCase();
                    if (contentType.contains("json")) {
                        isJSON = true;
                    }
                }
            }
            if (isJSON) {
                if (obj2 instanceof String) {
                    try {
                        obj2 = new JSONObject((String) obj2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if (!(obj2 instanceof JSONObject)) {
                    return false;
                }
                if (obj1 instanceof String) {
                    try {
                        obj1 = new JSONObject((String) obj1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if (!(obj1 instanceof JSONObject)) {
                    return false;
                }
                isMatches = jsonObjectMatches((JSONObject) obj1,
                        (JSONObject) obj2, collections);
            } else {
                if (collections == null || collections.isEmpty()) {
                    isMatches = obj1.toString().equals(
                            obj2.toString());
                } else {
                    isMatches = queryMatches(obj1.toString(), obj2.toString(),
                            collections);
                }
            }
        }
        return isMatches;
    }

    /**
     * json比较方法，需递归解析
     */
    private boolean jsonObjectMatches(JSONObject json1, JSONObject json2,
            Map<String, Object> collections) {
        boolean matches = false;
        if (json1 == null && json2 == null) {
            matches = true;
        } else if (json1 == null || json2 == null) {
            matches = false;
        } else {
            // Counts start from each object's length and drop per key, so excluded keys can leave
            // both totals. Without exclusions, unequal lengths fail at once.
            int jsonLen1 = json1.length();
            int jsonLen2 = json2.length();
            if (jsonLen1 != jsonLen2
                    && (collections == null || collections.isEmpty())) {
                matches = false;
            } else {
                // json2's keys are walked, and each compared key decrements both counts; excluded
                // keys found only in json1 are subtracted afterwards. For
                // example, with t excluded, json1 {a,b,t} and json2 {a,t} go from counts 3,2 to
                // 2,1 to 1,0, so they do not match.
                for (Iterator<String> iter = json2.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    // excluded keys are not compared, only removed from the counts
                    if (collections != null && collections.containsKey(key)) {
                        if (json1.opt(key) != null) {
                            --jsonLen1;
                        }
                        if (json2.opt(key) != null) {
                            --jsonLen2;
                        }
                        continue;
                    }
                    Object obj1 = json1.opt(key);
                    Object obj2 = json2.opt(key);
                    if (obj1 == null && obj2 == null) {
                        matches = true;
                    } else if (obj1 == null || obj2 == null) {
                        return false;
                    } else {
                        // Nested objects recurse with the same exclusion set, so an excluded name
                        // is skipped at any depth. Arrays of equal length use JSONArray.equals,
                        // which ignores exclusions. Other values use equals.
                        if (obj1 instanceof JSONObject
                                && obj2 instanceof JSONObject) {
                            JSONObject tmp1 = (JSONObject) obj1;
                            JSONObject tmp2 = (JSONObject) obj2;
                            matches = jsonObjectMatches(tmp1, tmp2,
                                    collections);
                        } else if (obj1 instanceof JSONArray
                                && obj2 instanceof JSONArray) {
                            JSONArray tmp1 = (JSONArray) obj1;
                            JSONArray tmp2 = (JSONArray) obj2;

                            if ((tmp1 == null && tmp2 == null)) {
                                matches = true;
                            } else {
                                if (tmp1 == null
                                        || tmp2 == null
                                        || tmp1.length() != tmp2.length()) {
                                    return false;
                                } else {
                                    matches = tmp1.equals(tmp2);
                                }
                            }
                        } else {
                            matches = obj1.equals(obj2);
                        }
                    }
                    // The first differing key ends the whole comparison.
                    if (!matches) {
                        return false;
                    }
                    --jsonLen1;
                    --jsonLen2;
                }
                for (Iterator<String> iter = json1.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    if (collections != null && collections.containsKey(key) && !json2.has(key)) {
                        --jsonLen1;
                    }
                }
                // json2's count ends at zero, so the counts are equal only when json1 has no
                // non-excluded key that json2 lacks.
                matches = jsonLen1 == jsonLen2;
            }
        }
        return matches;
    }
}
