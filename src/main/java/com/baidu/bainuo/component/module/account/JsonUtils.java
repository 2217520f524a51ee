/*
 * Builds flat JSON object strings by hand with a StringBuilder. JsonBuilder2 keeps the text open,
 * ending each pair with a comma, and build closes it; fromPairs does the same in one pass over
 * alternating keys and values. Values are typed only by their class and leading character, and
 * other values are copied verbatim between quotes.
 */
package com.baidu.bainuo.component.module.account;

import android.text.TextUtils;

public class JsonUtils {

    /**
     * Extends an existing object string; the String constructor sets the rules.
     */
    public static JsonBuilder2 wrap(final String origin) {

        return new JsonBuilder2(origin);
    }

    public static JsonBuilder2 create() {
        return new JsonBuilder2();
    }

    public static class JsonBuilder2 {

        private StringBuilder builder;

        public JsonBuilder2() {
            builder = new StringBuilder();
            appendOpenBrace();
        }

        public JsonBuilder2(final int capacity) {
            builder = new StringBuilder(capacity);
            appendOpenBrace();
        }

        /**
         * Needs a non-empty source whose first char is '{' and last is '}'; an empty string makes
         * charAt throw StringIndexOutOfBoundsException. Example: {"a":1} becomes {"a":1, so later
         * puts append after it.
         */
        public JsonBuilder2(final String source) {
            builder = new StringBuilder(source);

            if (source.charAt(0) != '{' || source.charAt(source.length() - 1) != '}') {
                throw new IllegalArgumentException();
            }

            // remove '}', add ','
            builder.delete(builder.length() - 1, builder.length()).append(",");
        }

        private void appendOpenBrace() {
            builder.append("{");
        }

        /**
         * Appends "key":value followed by a comma. Integer, Long, Float, Double and Boolean
         * values, and any value whose text starts with { or [, go in raw; anything else is quoted.
         * Example: put("n", 3) adds "n":3, and put("s", null) adds "s":"null",.
         */
        public void put(final String key, final Object value) {
            builder.append("\"").append(key).append("\":");

            String valueStr = String.valueOf(value);

            if ((Integer.class.isInstance(value)) || (Long.class.isInstance(value)) || (valueStr.startsWith("{"))
                    || (valueStr.startsWith("[")) || (Float.class.isInstance(value)) || (Double.class.isInstance(value))
                    || (Boolean.class.isInstance(value))) {
                builder.append(value);
            } else {
                builder.append("\"").append(value).append("\"");
            }

            builder.append(",");
        }

        public void putAsString(final String key, final Object value) {
            builder.append("\"").append(key).append("\":");
            String valueStr = String.valueOf(value);
            builder.append("\"").append(valueStr).append("\"");

            builder.append(",");
        }

        /**
         * A builder holding only "{" yields "{}"; otherwise the trailing comma becomes "}". The
         * buffer is then emptied, so later puts start without an opening brace.
         */
        public String build() {
            if (builder.length() == 1) {
                builder.append("}");
            } else {
                builder.delete(builder.length() - 1, builder.length()).append("}");
            }

            String jsonStr = builder.toString();

            builder.delete(0, builder.length());

            return jsonStr;
        }

        /**
         * Pairs are read as kvs[2i] and kvs[2i+1]. An odd count throws IllegalArgumentException,
         * and pairs with a null or empty key or a null value are skipped. Unlike put, only Integer
         * and Long (and text starting with { or [) go unquoted. Example: fromPairs("a", 1, "b",
         * true, "", 2) gives {"a":1,"b":"true"}.
         */
        public static String fromPairs(Object... kvs) {
            if ((null == kvs) || (kvs.length < 0) || ((kvs.length % 2) > 0)) {
                throw new IllegalArgumentException();
            }

            int length = kvs.length / 2;

            StringBuilder builder = new StringBuilder();
            builder.append("{");

            for (int i = 0; i < length; i++) {
                if (kvs[i * 2] == null) {
                    continue;
                }

                if (TextUtils.isEmpty(kvs[i * 2].toString())) {
                    continue;
                }

                if (kvs[i * 2 + 1] == null) {
                    continue;
                }

                String valueStr = String.valueOf(kvs[i * 2 + 1]);
                builder.append("\"").append(kvs[i * 2]).append("\":");
                if ((Integer.class.isInstance(kvs[i * 2 + 1])) || (Long.class.isInstance(kvs[i * 2 + 1]))
                        || (valueStr.startsWith("{")) || (valueStr.startsWith("["))) {
                    builder.append(valueStr);
                } else {
                    builder.append("\"").append(valueStr).append("\"");
                }

                builder.append(",");
            }

            // drop the trailing ',' only when at least one pair was written
            if (builder.length() > 1) {
                builder.delete(builder.length() - 1, builder.length());
            }
            builder.append("}");

            return builder.toString();
        }

    }
}
