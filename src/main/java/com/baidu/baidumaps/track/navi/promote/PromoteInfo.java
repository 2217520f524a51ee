/*
 * Per-navigation promotion data: an enabled flag that starts true, a rank, optional string extras
 * and an optional entry.
 */
package com.baidu.baidumaps.track.navi.promote;

import android.text.TextUtils;

import java.util.HashMap;

public class PromoteInfo {
    public boolean enabled = true;
    public int rank;
    public HashMap<String, String> extras;
    public PromoteEntry entry;

    public static class PromoteEntry {
        public int type;
        public String title, link, iconUrl = "", buttonText = "";

        /**
         * Valid only when both title and link are non-empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(link);
        }
    }
}
