package com.baidu.baidumaps.track.merge;

import android.text.TextUtils;

/**
 * Text checks for place names of tracks.
 */
public class TrackTextUtil {

    /** A usable name: not empty, not only blanks, and not a placeholder such as "null". */
    public static boolean isValid(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String trimmed = text.trim();
        return trimmed.length() > 0 && !"null".equalsIgnoreCase(trimmed) && !"地图上的点".equals(trimmed);
    }
}
