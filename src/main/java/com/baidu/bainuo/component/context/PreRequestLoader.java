/*
 * Sends a component page's configured preload requests as soon as its intent arrives. preload
 * resolves the intent to a component and page, then rebuilds the static preloadCache from account,
 * env, device, location, query parameters and a timestamp. For each preload entry it fills
 * placeholders in the params and url, signs the fields named sign, and hands the result to the
 * prehttp service asynchronously. Placeholders take the form BNJS key SJNB and are expanded by
 * replacePlaceholders against the cache. The cache, load flags, sign mode and parser state are all
 * static and shared by every call.
 */
package com.baidu.bainuo.component.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.bainuo.component.loader.ComponentParser;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.ServiceHub;
import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.SignTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类通过load地址中的占位符来找到请求体的表达式，执行请求。
 *
 */
public class PreRequestLoader implements Bridgeable {

    /**
     * Keys are dotted names such as account.isLogin, env.cuid, device.os and location.<field>,
     * plus bare query parameter names and timestamp; values are written into templates through
     * toString.
     */
    static Map preloadCache = new HashMap();

    /**
     * Bit 1 is set once env fields are stored and bit 2 once device fields are; preload clears it
     * along with the cache, so both groups are written on each run.
     */
    static int loadedFlags = 0;

    /**
     * The mode passed to SignTool.sign: 1 for component movie, 2 for maphotel, 0 for any other. It
     * is set on every run that resolves a page, before any signing happens.
     */
    static int signMode = 0;

    static public void preload(Intent intent) {

        // 1、解析出url对应的模块与页面。
        String string = null;
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null)
                string = data.toString();
        } else {
            return;
        }
        // Only non-empty data urls that do not start with http are preloaded, so web urls and
        // intents without data stop here.
        if (!TextUtils.isEmpty(string) && !string.startsWith("http")) {

            // If no component or no page resolves, the call ends without touching the cache.
            Pair componentPageInfo = ComponentParser.resolveComponentPage(intent, null);
            if (componentPageInfo.first == null || componentPageInfo.second == null) {
                return;
            }

            Component component = (Component)componentPageInfo.first;
            PageInfo pageInfo = (PageInfo)componentPageInfo.second;
            // 判断签名方式
            if (component.getId().equals("movie")) {
                signMode = 1;
            }
            else if (component.getId().equals("maphotel")) {
                signMode = 2;
            }
            else {
                signMode = 0;
            }

            // 2、解析出需要预加载的请求。
            JSONArray preloads = pageInfo.getPreloadOverride();

            // A missing or empty preload array, or an unregistered prehttp service, also returns
            // before the cache is cleared, so the previous run's values remain.
            if (preloads != null) {
                int len = preloads.length();
                if (len <= 0)
                    return;

                // 检查prehttp服务是否存在。
                if (ServiceHub.getInstance().getService("prehttp") == null)
                    return;

                // 3、初始化编译所需要的map。
                preloadCache.clear();
                loadedFlags = 0;
                // 3.1、将登陆信息添加进去。
                // 3.1.1、获取account信息
                JSONObject accountInfo = null;

                // The account service is called with signing on, and its result string is reparsed
                // to take the data object. On any failure a lone isLogin false stands in, so
                // templates can still read account.isLogin.
                try {
                    String newString = HybridBridge.getInstance().invokeService(null, "account",
                            "getAccount", null, component, pageInfo == null ? null : pageInfo.getName(), true)
                            .toString();
                    JSONObject jsonObject = new JSONObject(newString);
                    accountInfo = jsonObject.getJSONObject("data");
                } catch (Exception e) {
                    try {
                        accountInfo = new JSONObject();
                        accountInfo.put("isLogin", false);
                    } catch (Exception e2) {
                        Log.e("PreJsRequestLoader", "预加载模块不能获得account信息");
                        accountInfo = null;
                    }
                }

                // 添加到预加载的map
                if (accountInfo != null) {
                    // Each account field gets an account. prefix; e.g. the fallback stores
                    // account.isLogin as false.
                    Iterator ite = accountInfo.keys();
                    while (ite.hasNext()) {
                        String key = (String)ite.next();
                        preloadCache.put("account." + key, accountInfo.opt(key));
                    }
                }

                // 3.2、设置环境相关的字段。
                if ((loadedFlags & 1) == 0) {
                    try {
                        // A throw from any getter skips the env fields after it, yet bit 1 is
                        // still set below.
                        preloadCache.put("env.cuid", AppEnvironment.getFallbackId());
                        preloadCache.put("env.appName", AppEnvironment.getAppName());
                        preloadCache.put("env.appVersion", AppEnvironment.getAppVersion());
                        preloadCache.put("env.appChannel", AppEnvironment.getUserAgent());
                    } catch (Exception e) {
                        Log.e("PreJsRequestLoader", "预加载模块不能获得env信息");
                    }
                    loadedFlags |= 1;
                }

                try {
                    // sidList is read on every run, outside the flag check, and is empty when
                    // never stored.
                    preloadCache.put("env.sidList", AppEnvironment.getApplicationContext()
                            .getSharedPreferences("comps", Context.MODE_PRIVATE)
                            .getString("sidList", ""));
                } catch (Exception e) {
                    Log.e("PreJsRequestLoader", "BNJS.env参数中的可变sidList，获取不到");
                }
                // 3.3、设置device信息。
                if ((loadedFlags & 2) == 0) {
                    preloadCache.put("device.name", AppEnvironment.getDeviceModel());
                    preloadCache.put("device.platform", "Android");
                    preloadCache.put("device.os", AppEnvironment.getSdkVersion());
                    preloadCache.put("device.screenWidth", AppEnvironment.getScreenWidth());
                    preloadCache.put("device.screenHeight", AppEnvironment.getScreenHeight());
                    loadedFlags |= 2;
                }

                // 3.4、设置地理位置。
                String newString = null;
                // If the location call throws, newString stays null, the parse below fails inside
                // its own catch, and no location keys are added.
                try {
                    newString = HybridBridge.getInstance().invokeService(null, "location", "getLocation",
                            null, component, pageInfo == null ? null : pageInfo.getName(), true).toString();
                } catch (Exception e) {
                }
                JSONObject locationInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(newString);
                    locationInfo = jsonObject.getJSONObject("data");

                    if (locationInfo != null) {
                        Iterator ite = locationInfo.keys();
                        while (ite.hasNext()) {
                            String key = (String)ite.next();
                            preloadCache.put("location." + key, locationInfo.opt(key));
                        }
                    }
                } catch (Exception e) {
                    Log.e("PreJsRequestLoader", "预请求模块不能获得location信息");
                }

                // 3.5、设置参数。
                JSONObject params = null;
                // Query parameters go in under bare names after the earlier entries, so a query
                // key named env.cuid replaces that entry. The timestamp written next replaces any
                // query key named timestamp.
                params = buildParams(intent);
                if (params != null) {
                    Iterator ite = params.keys();
                    while (ite.hasNext()) {
                        String key = (String)ite.next();
                        preloadCache.put(key, params.opt(key));
                    }
                }

                // 3.6、设置时间戳
                preloadCache.put("timestamp", System.currentTimeMillis());

                // 执行请求
                try {
                    // Each entry is read as an object with url, params, cacheType and action; an
                    // entry that throws ends the loop, and later entries are not sent.
                    for (int i = 0; i < len; i++) {
                        JSONObject preload = preloads.getJSONObject(i);

                        // The result has the shape {"params": {...}} with placeholders filled;
                        // url, cacheType and _sequence are added beside params.
                        JSONObject preparamObject = signParams(preload.optJSONObject("params"));
                        String url = preload.optString("url");
                        String cacheType = preload.optString("cacheType");

                        // Entries whose url does not start with http are skipped silently.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            Uri preuri = Uri.parse(url);
                            // 对url进行签名
                            preuri = signUri(preuri);
                            preparamObject.put("url", preuri);
                            if (!TextUtils.isEmpty(cacheType)) {
                                preparamObject.put("cacheType", cacheType);
                            }
                            // The launching intent's _sequence extra, or -1 when it is absent,
                            // travels with every request of this run.
                            preparamObject.put("_sequence",
                                    intent.getLongExtra("_sequence", -1));
                            // No callback is given, so preload returns without waiting for any
                            // response.
                            HybridBridge.getInstance().invokeServiceAsync(null,
                                    "prehttp",
                                    preload.optString("action"),
                                    preparamObject, component, pageInfo.getName(), null);
                        }
                    }
                } catch (Exception e) {
                    Log.e("PreJsRequestLoader", "请求预加载异常");
                }
            }
        }
    }

    /**
     * Rebuilds the url with each non-empty query value placeholder-expanded; a sign value is
     * expanded and then signed with signMode. Pairs without = are kept verbatim, and empty values
     * become key=. Example: ?a=BNJS device.os SJNB&sign=BNJS timestamp SJNB gives a=<os
     * value>&sign=<signature of the timestamp>. Only the scheme, host, a positive port and the
     * path are kept around the new query, so user info and any fragment are dropped. A url with no
     * query comes back unchanged.
     */
    private static Uri signUri(Uri preUri) {
        if (preUri != null) {
            String query = preUri.getQuery();
            if (TextUtils.isEmpty(query))
                return preUri;
            String[] pairs = query.split("&");
            String[] newPairs = new String[pairs.length];
            int j = 0;
            for (String pair : pairs) {
                if (!pair.contains("=")) {
                    newPairs[j++] = pair;
                    continue;
                }
                // The limit of 2 keeps any later = in the value; e.g. k=a=b gives key k and value
                // a=b.
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && !TextUtils.isEmpty(kv[1])) {
                    if (kv[0].equals("sign")) {
                        newPairs[j++] = kv[0] + "="
                                + SignTool.sign(replacePlaceholders(kv[1], preloadCache), signMode);
                    } else {
                        newPairs[j++] = kv[0] + "=" + replacePlaceholders(kv[1], preloadCache);
                    }
                } else {
                    newPairs[j++] = kv[0] + "=";
                }
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < newPairs.length; i++) {
                if (i == 0)
                    sb.append(newPairs[i]);
                else {
                    sb.append("&" + newPairs[i]);
                }
            }
            // Expanded values are inserted without URL encoding.
            preUri = Uri
                    .parse(preUri.getScheme() + "://" + preUri.getHost()
                            + (preUri.getPort() > 0 ? ":" + preUri.getPort() : "") + preUri.getPath()
                            + "?" + sb);
        }
        return preUri;
    }

    /*
     * 给预加载的模块传递的params签名
     */
    private static JSONObject signParams(JSONObject params) {
        // Signing uses the raw cache, while the rest of the JSON text is filled from an escaped
        // copy. A null input yields an object without a params key, because JSONObject.put with
        // null removes the key. Any failure is logged, and the object built so far is returned,
        // possibly empty but never null.
        JSONObject result = null;
        try {
            result = new JSONObject();
            if (params == null) {
                result.put("params", null);
            } else {
                // Only a non-empty sign field triggers signing: its expanded template is signed
                // and put back under sign, while other keys are copied unchanged.
                String originalParams = params.optString("sign");
                if (!TextUtils.isEmpty(originalParams)) {
                    String sign = SignTool.sign(replacePlaceholders(originalParams, preloadCache), signMode);
                    Iterator ite = params.keys();
                    JSONObject signObj = new JSONObject();
                    while (ite.hasNext()) {
                        String key = (String)ite.next();
                        if (key.equals("sign")) {
                            signObj.put(key, sign);
                        }
                        else {
                            signObj.put(key, params.opt(key));
                        }
                    }
                    params = signObj;
                }
                String paramsString = params.toString();
                // Escaping keeps the JSON parseable when a placeholder sits inside a quoted field;
                // e.g. a value a"b is inserted as a\"b. Non-string values are inserted by
                // toString.
                String r = replacePlaceholders(paramsString, jsonEscaped(preloadCache));

                result.put("params", new JSONObject(r));
            }
        } catch (Exception e) {
            Log.e("PreJsRequestLoader", "对预请求的params替换时异常");
        }
        return result;
    }

    /**
     * Copies the map, turning each string into JSONObject.quote's output without its outer quotes,
     * e.g. a"b becomes a\"b. Other values are copied as is, and the input map is left unmodified.
     */
    private static Map jsonEscaped(Map variables) {
        Map escaped = new HashMap();
        for (Object key : variables.keySet()) {
            Object value = variables.get(key);
            if (value instanceof String) {
                String quoted = JSONObject.quote((String) value);
                value = quoted.substring(1, quoted.length() - 1);
            }
            escaped.put(key, value);
        }
        return escaped;
    }

    /*
     * 构建传递给各个模块的参数
     */
    private static JSONObject buildParams(Intent intent) {
        // Starts from the _params extra parsed as JSON, or from an empty object when it is absent.
        // Each decoded key=value pair from the encoded query is then added, overriding the same
        // key from _params. Pairs that do not split into exactly two parts are dropped, e.g. a=, a
        // and a=b=c. Invalid _params JSON makes the whole result null.
        JSONObject params = null;
        String string = intent.getStringExtra("_params");
        try {
            if (string != null) {
                // 如果直接存在_params
                params = new JSONObject(string);
                Uri data = intent.getData();
                if (data != null) {
                    String query = data.getEncodedQuery();
                    if (query != null) {
                        String[] pairs = query.split("&");
                        for (String pair : pairs) {
                            String[] kv = pair.split("=");
                            if (kv.length == 2) {
                                params.put(Uri.decode(kv[0]), Uri.decode(kv[1]));
                            }
                        }
                    }
                }
            } else {
                params = new JSONObject();
                Uri data = intent.getData();
                if (data != null) {
                    String query = data.getEncodedQuery();
                    if (query != null) {
                        String[] pairs = query.split("&");
                        for (String pair : pairs) {
                            String[] kv = pair.split("=");
                            if (kv.length == 2) {
                                params.put(Uri.decode(kv[0]), Uri.decode(kv[1]));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PreJsRequestLoader", "getData failed", e);
            params = null;
        }
        return params;
    }

    /**
     * 替换占位符为值
     */
    public static String replacePlaceholders(String tpl, Map variables) {
        // Scans once with two state machines, parseState for the opening BNJS and parseState2 for
        // the closing SJNB. When both complete, the trimmed text between the markers is the key.
        // The text before the opening marker is copied, the markers and key are replaced by the
        // key's value, and copying resumes after the closing marker. A key with no value or a null
        // value simply vanishes. Example: id=BNJS env.cuid SJNB&x sets right to 7 and left to 17,
        // giving id=, then the env.cuid value, then &x. An empty or null template returns null.
        StringBuilder sb = new StringBuilder();
        parseState2 = 0;
        int startPos = 0;

        parseState = 0;
        int left = 0;
        int right = 0;
        if (TextUtils.isEmpty(tpl))
            return null;
        // parseState matches the opening marker "BNJS", parseState2 the closing marker "SJNB"
        for (int j = 0; j < tpl.length(); j++) {
            char ch = tpl.charAt(j);
            switch (ch) {
                case 'B':
                    parseState = 1;
                    if (parseState2 == 7)
                        parseState2 += 8;
                    else
                        parseState2 = 0;
                    break;
                case 'J':
                    if (parseState == 3)
                        parseState += 4;
                    else
                        parseState = 0;
                    if (parseState2 == 1)
                        parseState2 += 2;
                    else
                        parseState2 = 0;
                    break;
                case 'N':
                    if (parseState == 1)
                        parseState += 2;
                    else
                        parseState = 0;
                    if (parseState2 == 3)
                        parseState2 += 4;
                    else
                        parseState2 = 0;
                    break;
                case 'S':
                    if (parseState == 7)
                        parseState += 8;
                    else
                        parseState = 0;
                    parseState2 = 1;
                    break;
                default:
                    break;
            }
            // Letters other than B, N, J and S leave both states unchanged, so only the order of
            // those four letters counts; right lands just past the opening marker's S.
            if (parseState == 15) {
                right = j + 1;
                parseState = 0;
            }
            // left points at the S of the closing marker, assuming its four letters are adjacent;
            // right - 4 and left + 4 make the same assumption when cutting out the markers.
            if (parseState2 == 15) {
                left = j - 3;
                parseState2 = 0;
            }
            if (right > 0 && left > 0) {
                String key = tpl.substring(right, left);
                sb.append(tpl.substring(startPos, right - 4));
                startPos = left + 4;

                if (variables.get(key.trim()) != null) {
                    sb.append(variables.get(key.trim()));
                }
                right = 0;
                left = 0;
            }
        }
        sb.append(tpl.substring(startPos));

        return sb.toString();
    }

    /**
     * Each state counts progress through its marker as 1, 3, 7, 15 and is reset at the start of
     * every replacePlaceholders call.
     */
    static int parseState = 0;
    static int parseState2 = 0;
}
