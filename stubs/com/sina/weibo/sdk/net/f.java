// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: the parameters of an open-API request.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    public final String appKey;
    public final Map<String, String> values = new LinkedHashMap<String, String>();

    public f(String appKey) {
        this.appKey = appKey;
    }

    public void a(String key, String value) {
        values.put(key, value);
    }
}
