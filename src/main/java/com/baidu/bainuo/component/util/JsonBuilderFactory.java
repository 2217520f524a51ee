package com.baidu.bainuo.component.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接JSON文本的工具
 */
public class JsonBuilderFactory {

    public static JsonBuilder2 create() {
        return new JsonBuilder2();
    }

    public static JsonBuilder2 newBuilder() {
        return new JsonBuilder2();
    }

    /**
     * 由键值交替排列的数组生成JSONObject
     */
    static JSONObject fromPairs(Object[] pairs) {
        JSONObject json = new JSONObject();
        if (pairs != null) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                try {
                    json.put(String.valueOf(pairs[i]), pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
                } catch (JSONException e) {
                    // 非法数值（NaN等）跳过
                }
            }
        }
        return json;
    }

    /**
     * 依次追加字段，build得到JSON对象的文本
     */
    public static class JsonBuilder2 {
        private final StringBuilder sb;
        private boolean empty = true;

        public JsonBuilder2() {
            this(64);
        }

        public JsonBuilder2(int capacity) {
            sb = new StringBuilder(capacity);
            sb.append('{');
        }

        public static JSONObject build(Object[] pairs) {
            return fromPairs(pairs);
        }

        public static JSONObject of(Object[] pairs) {
            return fromPairs(pairs);
        }

        private void key(String key) {
            if (!empty) {
                sb.append(',');
            }
            empty = false;
            sb.append(JSONObject.quote(key)).append(':');
        }

        /**
         * 字符串加引号，数字与布尔值原样写入，JSONObject/JSONArray写入其文本，null写为null
         */
        public JsonBuilder2 append(String key, Object value) {
            key(key);
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Number || value instanceof Boolean
                    || value instanceof JSONObject || value instanceof JSONArray) {
                sb.append(value.toString());
            } else {
                sb.append(JSONObject.quote(value.toString()));
            }
            return this;
        }

        public JsonBuilder2 put(String key, Object value) {
            return append(key, value);
        }

        /**
         * 值已是JSON文本，不加引号
         */
        public JsonBuilder2 appendRaw(String key, String rawJson) {
            key(key);
            sb.append(rawJson == null || rawJson.length() == 0 ? "null" : rawJson);
            return this;
        }

        public String build() {
            return sb.toString() + '}';
        }

        public String toJson() {
            return build();
        }

        @Override
        public String toString() {
            return build();
        }
    }

    public static class JsonBuilder {
        public static JSONObject fromPairs(Object[] pairs) {
            return JsonBuilderFactory.fromPairs(pairs);
        }
    }
}
