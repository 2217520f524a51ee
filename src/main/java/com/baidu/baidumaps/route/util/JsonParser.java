package com.baidu.baidumaps.route.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson-based parsing of the route JSON payloads (e.g. the bus city list) into model classes.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    /**
     * The object of the given class read from json, or null when json is empty or not valid
     * for the class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The JSON text of the object. */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
