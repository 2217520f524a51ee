/*
 * Resolves ${...} placeholders inside a JSON array of prehttp request descriptions and returns the
 * resolved items. parse first fills one shared global map with the intent's URI query parameters,
 * the _params extra and a fixed preset.timestamp. It then runs parseItem on each item, and
 * parseItem checks action and url before resolveValue walks the item's object tree, rewriting
 * strings in place. A symbol is looked up in global first, then in another field of the same item
 * (prehttp.), the preset provider, a bnjs API result (bnjsapi.) or a data provider chosen by
 * prefix; the providers write into global and the symbol is read back from it. Every rewritten
 * string is also stored in global under its dotted path, so later references reuse it.
 */
package com.baidu.bainuo.component.provider.prehttp.parse;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.provider.data.AccountInfoProvider;
import com.baidu.bainuo.component.provider.data.BridgeResultFlattener;
import com.baidu.bainuo.component.provider.data.DataProvider;
import com.baidu.bainuo.component.provider.data.DeviceInfoProvider;
import com.baidu.bainuo.component.provider.data.EnvInfoProvider;
import com.baidu.bainuo.component.provider.data.LocationInfoProvider;
import com.baidu.bainuo.component.provider.data.PresetValueProvider;
import com.baidu.bainuo.component.provider.data.WifiInfoProvider;
import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.SignTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreHttpParser implements Bridgeable {

    /**
     * Non-greedy, so "${a}-${b}" yields the two symbols a and b rather than one symbol "a}-${b";
     * at least one character is required between the braces.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{(.+?)\\}");
    /**
     * StringBuilders reused across string resolutions: one is taken from the end of this list and
     * recycleBuilder clears it and adds it back; the list has no size limit.
     */
    private static final List<StringBuilder> BUILDER_POOL = new ArrayList<StringBuilder>(8);
    /**
     * Keyed by the text before a symbol's first dot, so "location.x" goes to the
     * LocationInfoProvider.
     */
    private static final Map<String, DataProvider> SYMBOL_RESOLVERS = new HashMap<String, DataProvider>();
    private static final BridgeResultFlattener API_RESOLVER = new BridgeResultFlattener();

    static {
        SYMBOL_RESOLVERS.put("location", new LocationInfoProvider());
        SYMBOL_RESOLVERS.put("account", new AccountInfoProvider());
        SYMBOL_RESOLVERS.put("env", new EnvInfoProvider());
        SYMBOL_RESOLVERS.put("device", new DeviceInfoProvider());
        SYMBOL_RESOLVERS.put("wifi", new WifiInfoProvider());
    }

    /**
     * Merges the intent's parameters into outParams: first the URL-decoded query pairs, then the
     * keys of the _params JSON extra, which overwrite query keys of the same name.
     */
    private static void extractParams(Map<String, Object> outParams, Intent intent) throws JSONException {
        if (intent != null) {

            Uri uri = intent.getData();
            if (uri != null) {
                String query = uri.getEncodedQuery();
                if (query != null) {
                    // Only pairs with exactly one "=" are kept; for "a=1&b&c=x=y&d=" only a
                    // survives, because "d=" splits to one element and "c=x=y" splits to three.
                    String[] pairs = query.split("&");
                    for (String pairString : pairs) {
                        String[] pair = pairString.split("=");
                        if (pair.length == 2) {
                            outParams.put(Uri.decode(pair[0]), Uri.decode(pair[1]));
                        }
                    }
                }

            }

            // parse extras
            String _params = intent.getStringExtra("_params");
            if (!TextUtils.isEmpty(_params)) {
                // Malformed _params JSON throws JSONException here, which parse wraps into a
                // PrehttpException and which aborts the whole parse.
                JSONObject jsonParams = new JSONObject(_params);
                Iterator<String> iterator = jsonParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    outParams.put(key, jsonParams.opt(key));
                }
            }

        }
    }

    /**
     * parse prehttp info
     */
    public static List<JSONObject> parse(Component component, PageInfo pageInfo, JSONArray prehttp, Intent intent) throws PrehttpException {
        // Both a null or empty input and an input where no item produces a result give null, not
        // an empty list.
        if (prehttp == null || prehttp.length() <= 0) {
            return null;
        }

        List<JSONObject> out = null;
        long start = System.currentTimeMillis();
        try {
            // One map shared by all items, so values stored while resolving an earlier item stay
            // visible to later items.
            Map<String, Object> global = new HashMap<String, Object>(32);
            extractParams(global, intent);
            // Set once before the loop, so every item in this call sees the same timestamp, stored
            // as a Long.
            global.put("preset.timestamp", System.currentTimeMillis());

            JSONObject result;
            int size = prehttp.length();
            for (int i = 0; i < size; i++) {
                // getJSONObject throws if an element is not an object, and that ends the whole
                // parse instead of skipping the element.
                result = parseItem(component, pageInfo, prehttp.getJSONObject(i), global);
                if (result != null) {
                    // The list is created only for the first non-null result, and items for which
                    // parseItem returns null are left out.
                    if (out == null) {
                        out = new ArrayList<JSONObject>(1);
                    }
                    out.add(result);
                }
            }

            long last = System.currentTimeMillis();
            if (Log.isLoggable(3)) {
                Log.d("PreHttpParser", "parse prehttp cost " + (last - start) + "ms");
            }
        } catch (Exception e) {
            // A PrehttpException from deeper calls is rethrown as it is; any other exception is
            // wrapped once.
            if (e instanceof PrehttpException) {
                throw (PrehttpException) e;
            }
            throw new PrehttpException(e);
        }

        return out;
    }

    /**
     * parse a prehttp item
     */
    private static JSONObject parseItem(Component component, PageInfo pageInfo, JSONObject source, Map<String, Object> global) throws PrehttpException {
        // Returns null without error when any input is null, so parse simply skips this item.
        if (component == null || pageInfo == null || source == null) {
            return null;
        }

        JSONObject out = null;
        try {
            // getString throws when action or url is absent, and the check below also rejects
            // values that are present but empty.
            String action = source.getString("action");
            String url = source.getString("url");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(action)) {
                throw new PrehttpException("url & action should NOT be empty!");
            }

            // The path starts with "prehttp", so stored keys read like "prehttp.url", matching the
            // form of prehttp.* symbols.
            List<String> path = new ArrayList<String>(6);
            path.add("prehttp");
            // Resolving an object edits it in place and returns the same instance, so the cast
            // holds and the caller's array items are themselves changed.
            out = (JSONObject) resolveValue(component, pageInfo, source, source, path, global);
        } catch (Exception e) {
            if (e instanceof PrehttpException) {
                throw (PrehttpException) e;
            }
            throw new PrehttpException(e);
        }
        return out;
    }

    /**
     * Resolves placeholders in value recursively and returns the replacement. A String returns its
     * expanded text (or a raw value, see below), while objects and arrays are edited in place and
     * returned as they are; root is the whole item, used for prehttp.* references, and path names
     * value's position.
     */
    private static Object resolveValue(Component component, PageInfo pageInfo, JSONObject root, Object value, List<String> path, Map<String, Object> global) throws PrehttpException {
        if (root == null) {
            throw new PrehttpException("null root is NOT allowed!");
        }
        if (value == null) {
            return null;
        }

        try {
            if (value instanceof String) {

                String origin = (String) value;
                String out = origin;

                // Placeholders are always matched against the original string; the expanded text
                // is built separately in builder.
                Matcher matcher = PLACEHOLDER_PATTERN.matcher(out);

                StringBuilder builder = null;
                if (!BUILDER_POOL.isEmpty()) {
                    builder = BUILDER_POOL.remove(BUILDER_POOL.size() - 1);
                }
                if (builder == null) {
                    builder = new StringBuilder(1024);
                }

                // cur counts matches, start keeps the length of the text before the first match,
                // and end is where the last match stopped; together they show later whether the
                // string was exactly one placeholder.
                boolean found = false;
                int cur = 0;
                int start = 0, end = 0;
                String symbol;
                Object symbolValue = null;
                while (matcher.find()) {

                    found = true;
                    symbolValue = null;
                    cur++;

                    symbol = matcher.group(1);
                    // Without a global map every placeholder expands to "" and no source is
                    // consulted.
                    if (TextUtils.isEmpty(symbol) || global == null) {
                        symbolValue = "";
                    }
                    // global is checked before every other source, so query parameters, _params,
                    // preset.timestamp, provider output and paths stored earlier all take
                    // precedence; for example, a "prehttp.url" stored while resolving an earlier
                    // item is found here before the current item's own url field.
                    if (symbolValue == null && global != null) {
                        symbolValue = global.get(symbol);
                    }
                    if (symbolValue == null) {

                        // "prehttp.headers.token" splits into [prehttp, headers, token] and
                        // lookupPath walks root.headers.token; the field found is resolved first
                        // with its own path, so placeholders inside it are expanded and stored as
                        // well.
                        if (symbol.startsWith("prehttp.")) {
                            String[] symbolPath = symbol.split("\\.");
                            Object symbolRef = lookupPath(root, symbolPath);
                            if (symbolRef != null) {
                                List<String> symbolPathList = new ArrayList<String>(symbolPath.length);
                                Collections.addAll(symbolPathList, symbolPath);
                                symbolValue = resolveValue(component, pageInfo, root, symbolRef, symbolPathList, global);

                                if (symbolValue == null) {
                                    throw new PrehttpException("can NOT parse symbol " + symbol);
                                }

                                // The referenced field must be an object; its source text and
                                // customerId are passed to SignTool.sign, and the signature
                                // replaces the placeholder.
                                if (symbol.equals("prehttp.prehttpSign")) {
                                    JSONObject signSource = (JSONObject) symbolValue;
                                    symbolValue = SignTool.sign(signSource.optString("source"),
                                            signSource.optInt("customerId")
                                    );
                                } else if (symbol.startsWith("prehttp.prehttpMaps.")) {
                                    // A mapping looks like {"key": "b", "map": {"a": 1, "": 0}};
                                    // key is usually itself a resolved placeholder, and here "b"
                                    // is not in map, so the "" entry gives 0.
                                    JSONObject mapping = (JSONObject) symbolValue;
                                    String mappingKey = mapping.optString("key", null);
                                    if (mappingKey == null) {
                                        throw new PrehttpException("illegal mapping, key is required!");
                                    }
                                    JSONObject map = mapping.optJSONObject("map");
                                    if (map == null) {
                                        throw new PrehttpException("illegal mapping, map is required!");
                                    }
                                    symbolValue = map.opt(mappingKey);
                                    if (symbolValue == null) {
                                        symbolValue = map.opt("");
                                    }
                                    if (symbolValue == null) {
                                        throw new PrehttpException("can not find mapped value for "
                                                + mappingKey + " in " + symbol);
                                    }
                                }

                            }
                        } else if (symbol.startsWith("preset.")) {
                            // The whole symbol and the global map go to PresetValueProvider, which
                            // decides the value.
                            symbolValue = PresetValueProvider.presetValue(symbol, global);
                        } else {
                            int splitPos = symbol.indexOf('.');
                            if (splitPos != -1) {
                                final String type = symbol.substring(0, splitPos);
                                if ("bnjsapi".equals(type)) {
                                    String service = null;
                                    String action = null;
                                    // A form such as "bnjsapi.geo.get.lat" is required, giving
                                    // service geo and action get; "bnjsapi.geo.get" has no third
                                    // dot, so action stays null and the symbol is rejected.
                                    int secondSplitPos = symbol.indexOf('.', Math.min(splitPos + 1, symbol.length()));
                                    if (secondSplitPos != -1) {
                                        service = symbol.substring(splitPos + 1, secondSplitPos);

                                        int thirdSplitPos = symbol.indexOf('.', Math.min(secondSplitPos + 1, symbol.length()));
                                        if (thirdSplitPos != -1) {
                                            action = symbol.substring(secondSplitPos + 1, thirdSplitPos);
                                        }
                                    }
                                    if (TextUtils.isEmpty(service) || TextUtils.isEmpty(action)) {
                                        throw new PrehttpException("can NOT parse api symbol to service & action " + symbol);
                                    }
                                    // The flattener writes the API results into global, and the
                                    // full symbol is then read from there; a key it did not write
                                    // expands to "".
                                    BridgeResultFlattener.flattenResult(component, pageInfo, service, action, global);
                                    symbolValue = global.get(symbol);
                                    if (symbolValue == null) {
                                        symbolValue = "";
                                    }
                                } else {
                                    // An unknown prefix is an error; a known provider fills
                                    // global, and a key it did not fill expands to "".
                                    DataProvider resolver = SYMBOL_RESOLVERS.get(type);
                                    if (resolver == null) {
                                        throw new PrehttpException("can NOT parse symbol " + symbol);
                                    }

                                    resolver.fill(component, pageInfo, global);

                                    // try to read symbol value from global
                                    symbolValue = global.get(symbol);
                                    if (symbolValue == null) {
                                        symbolValue = "";
                                    }
                                }
                            } else {
                                // A symbol with no dot that is not in global is only logged at
                                // level 5 and expands to "".
                                if (Log.isLoggable(5)) {
                                    Log.w("PreHttpParser", "symbol " + symbol + " is not found, return empty string instead");
                                }
                                symbolValue = "";
                            }
                        }
                    }

                    // Copies the literal text between the previous match and this one; for
                    // "id=${a}&t=1" with a = 5 the pieces are "id=", "5" and then the tail "&t=1".
                    String oriSubStr = out.substring(end, matcher.start());
                    start = cur == 1 ? oriSubStr.length() : start;

                    builder.append(oriSubStr);

                    // Reached with null when a prehttp.* reference points at a field that
                    // lookupPath cannot find.
                    if (symbolValue == null) {
                        throw new PrehttpException("can NOT parse symbol " + symbol);
                    }

                    // StringBuilder.append(Object) turns numbers and JSON values into their string
                    // form.
                    builder.append(symbolValue);
                    end = matcher.end();
                }

                // With no placeholder the builder goes back to the pool, and the original String
                // instance is returned, so the caller sees no change and does not write it back.
                if (!found) {
                    recycleBuilder(builder);
                } else {
                    String tailStr = out.substring(end, out.length());
                    // When the whole string is a single placeholder, such as
                    // "${preset.timestamp}", the raw value is returned with its own type (Long,
                    // JSONObject) instead of text, and nothing is stored in global.
                    if (!(cur == 1 && start == 0 && tailStr.length() == 0)) {
                        builder.append(out.substring(end, out.length()));
                        out = builder.toString();

                        // The builder is cleared and reused to join the path, for example
                        // [prehttp, headers, token] gives "prehttp.headers.token", so a later
                        // ${prehttp.headers.token} finds the expanded text in global.
                        if (path != null) {
                            builder.setLength(0);
                            int size = path.size();
                            for (int i = 0; i < size; i++) {
                                builder.append(path.get(i));
                                if (i < size - 1) {
                                    builder.append('.');
                                }
                            }
                            global.put(builder.toString(), out);
                        }

                        recycleBuilder(builder);
                    } else {
                        return symbolValue;
                    }
                }

                return out;

            } else if (value instanceof JSONObject) {
                // Each key is pushed onto path while its value resolves and popped afterwards, so
                // the path always names the current field.
                JSONObject source = (JSONObject) value;

                Iterator<String> iterator = source.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        path.add(key);
                        Object fieldValue = source.get(key);
                        Object newValue = resolveValue(component, pageInfo, root, fieldValue, path, global);
                        // The reference comparison writes back only values that resolution
                        // replaced, such as a new String.
                        if (newValue != fieldValue) {
                            source.put(key, newValue);
                        }
                        path.remove(path.size() - 1);
                    }
                }

            } else if (value instanceof JSONArray) {
                // Array indices are not added to path, so strings in ["${a}", "${b}"] under key
                // list are both stored as "prehttp.list", and the later element's value overwrites
                // the earlier one.
                JSONArray array = (JSONArray) value;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    array.put(i, resolveValue(component, pageInfo, root, array.get(i), path, global));
                }
            }
        } catch (Exception e) {

            if (e instanceof PrehttpException) {
                throw (PrehttpException) e;
            }
            throw new PrehttpException(e);

        }

        // Objects and arrays come back as the same instance they were passed in, and numbers,
        // booleans and JSONObject.NULL pass through unchanged.
        return value;
    }

    /**
     * Walks source along path, skipping path[0] (the "prehttp" prefix); a path of one element or
     * less gives null, as does a non-object in the middle or a missing key, which makes get throw
     * and is caught here.
     */
    private static Object lookupPath(JSONObject source, String[] path) {
        if (source == null || path == null || path.length <= 1) {
            return null;
        }

        Object out = null;
        try {
            JSONObject item = source;
            for (int i = 1; i < path.length; i++) {
                out = item.get(path[i]);
                if (i == path.length - 1) {
                    break;
                }
                if (out instanceof JSONObject) {
                    item = (JSONObject) out;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return out;
    }

    /**
     * Clears the builder and returns it to the shared pool; null is ignored.
     */
    private static void recycleBuilder(StringBuilder builder) {
        if (builder != null) {
            builder.setLength(0);
            BUILDER_POOL.add(builder);
        }
    }
}
