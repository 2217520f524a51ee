package com.baidu.platform.comapi.util;

/** Map zoom levels run from 3 (world) to 21 (street). */
public class MapLevelUtil {
    public static final int MIN_LEVEL = 3;
    public static final int MAX_LEVEL = 21;

    public static boolean isValid(int level) {
        return level >= MIN_LEVEL && level <= MAX_LEVEL;
    }
}
