/*
 * Provides static helpers for query strings. parseUrlParams splits a URL's parameters into a map,
 * and buildQueryString joins a map back into key-sorted key=value pairs. md5Sign hashes that
 * sorted string, with an appended key, into lowercase hex. The class also holds class-name and
 * method-name string constants.
 */
package com.baidu.mapframework.common.login;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamParser {

    public static final String CONTEXT_CLASS_NAME = Context.class.getName();

    public static final String GET_INSTANCE_METHOD = "getInstance";

    public static final String BAIDU_WALLET_CLASS = "com.baidu.wallet.api.BaiduWallet";

    public static final String INIT_WALLET_METHOD = "initWallet";

    public static final String WALLET_LISTENER_CLASS = "com.baidu.wallet.api.IWalletListener";

    /**
     * Group 2 is the shortest name after a '?' or a run of '&', and group 3 is the value up to the
     * next '&'; for "p?a=1&b=%20" it yields a="1" and b=" ".
     */
    private static final String URL_PARAM_PATTERN = "(\\?|&+)(.+?)=([^&]*)";

    public static Map<String, String> parseUrlParams(String url) {
        Pattern p = Pattern.compile(URL_PARAM_PATTERN);
        Matcher m = p.matcher(url);
        Map<String, String> forms = new HashMap<String, String>();
        // A name that repeats keeps its last value, since each match overwrites the map entry.
        while (m.find()) {
            String decodeValue = m.group(3);
            try {
                // Only the encoding error is caught; in that case the raw, undecoded value is
                // stored.
                decodeValue = URLDecoder.decode(decodeValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
            forms.put(m.group(2), decodeValue);
        }
        return forms;
    }

    public static String md5Sign(Map<String, String> params, String key) {
        String sign = null;
        // An empty or null key yields a null signature rather than a hash.
        if (!TextUtils.isEmpty(key)) {
            // Example: params {b=2, a=1} with key k sign the string "a=1&b=2&key=k".
            String signStr = buildQueryString(params) + "&key=" + key;
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so non-ASCII text is hashed as those
                // bytes.
                md5.update(signStr.getBytes());
                byte[] m = md5.digest();
                sign = toHex(m);
            } catch (NoSuchAlgorithmException e) {

            }
        }
        return sign;
    }


    private static final char[] HEX_CHARS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static String toHex(final byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte n : bytes) {
            // Each byte becomes two characters, high nibble first; for the byte 0xA7 the masks
            // give 0xA and 0x7, so "a7".
            sb.append(HEX_CHARS[(n & 0xf0) >>> 4]);
            sb.append(HEX_CHARS[n & 0xf]);
        }
        return sb.toString();
    }

    public static String buildQueryString(Map<String, String> params) {
        Set<String> set = params.keySet();
        TreeSet<String> treeSet = new TreeSet<String>(new Comparator<String>() {
            public int compare(String object1, String object2) {
                return compareKeys(object1, object2);
            }

            public int compareKeys(String key1, String key2) {
                int res = key1.compareTo(key2);
                // The tie branch runs only for equal strings, which a key set cannot hold, so keys
                // in practice sort by String.compareTo, which is case-sensitive with uppercase
                // before lowercase.
                return res == 0 ? (key1.length() > key2.length() ? 1 : -1) : res;
            }
        });
        treeSet.addAll(set);
        StringBuilder sb = new StringBuilder();
        for (String key : treeSet) {
            Object value = params.get(key);
            if (value == null) {
                // A null value is written as the text "null", so {a=null} gives "a=null".
                value = "null";
            }
            sb.append(key).append("=").append(value.toString()).append("&");
        }
        // drop the trailing "&", if any
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

}
