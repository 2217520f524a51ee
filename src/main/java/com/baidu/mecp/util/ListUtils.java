package com.baidu.mecp.util;

import org.json.JSONArray;

import java.util.List;

public class ListUtils {

    public static JSONArray toJson(List<?> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object item : list) {
                array.put(item);
            }
        }
        return array;
    }
}
