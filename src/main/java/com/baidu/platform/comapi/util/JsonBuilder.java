package com.baidu.platform.comapi.util;

import org.json.JSONObject;

/**
 * Writes JSON text step by step: object()/endObject(), arrayValue()/endArrayValue(),
 * key(name) followed by a value, and putStringValue(name, value).
 */
public class JsonBuilder {
    private final StringBuilder sb = new StringBuilder();
    /** Whether the next item in the open container needs a comma before it. */
    private final java.util.ArrayDeque<Boolean> needComma = new java.util.ArrayDeque<Boolean>();
    private boolean afterKey;

    private void beforeItem() {
        if (afterKey) {
            afterKey = false;
            return;
        }
        if (!needComma.isEmpty()) {
            if (needComma.peek()) {
                sb.append(',');
            } else {
                needComma.pop();
                needComma.push(Boolean.TRUE);
            }
        }
    }

    public JsonBuilder object() {
        beforeItem();
        sb.append('{');
        needComma.push(Boolean.FALSE);
        return this;
    }

    public JsonBuilder endObject() {
        if (!needComma.isEmpty()) {
            needComma.pop();
        }
        sb.append('}');
        return this;
    }

    public JsonBuilder arrayValue() {
        beforeItem();
        sb.append('[');
        needComma.push(Boolean.FALSE);
        return this;
    }

    public JsonBuilder endArrayValue() {
        if (!needComma.isEmpty()) {
            needComma.pop();
        }
        sb.append(']');
        return this;
    }

    public JsonBuilder key(String name) {
        beforeItem();
        sb.append(JSONObject.quote(name)).append(':');
        afterKey = true;
        return this;
    }

    public JsonBuilder value(String v) {
        beforeItem();
        sb.append(v == null ? "null" : JSONObject.quote(v));
        return this;
    }

    public JsonBuilder value(Number v) {
        beforeItem();
        sb.append(v == null ? "null" : v.toString());
        return this;
    }

    public JsonBuilder value(int v) {
        return value(Integer.valueOf(v));
    }

    public JsonBuilder value(long v) {
        return value(Long.valueOf(v));
    }

    public JsonBuilder value(double v) {
        return value(Double.valueOf(v));
    }

    public JsonBuilder value(boolean v) {
        beforeItem();
        sb.append(v);
        return this;
    }

    public JsonBuilder putStringValue(String name, String v) {
        key(name);
        return value(v);
    }

    public String getJson() {
        return sb.toString();
    }

    @Override
    public String toString() {
        return getJson();
    }
}
