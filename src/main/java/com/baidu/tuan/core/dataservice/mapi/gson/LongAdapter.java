package com.baidu.tuan.core.dataservice.mapi.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 宽松的数值解析：空字符串或无法解析的值读为0
 */
public class LongAdapter implements JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            String s = json.getAsString();
            if (s == null || s.trim().length() == 0) {
                return 0L;
            }
            return Long.valueOf(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
