/*
 * Keeps the raw URL string and the "mode" value. getMode turns that value into an EntryMode by
 * exact, case-sensitive comparison with each constant's name, and falls back to CLEAN_MODE.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.EntryUtils;

/**
 * URL解析类 ：url和mode，默认CLEAN_MODE
 */
public class CleanModeAltParams extends BaseUrlParams {

    private String url;
    private String mode;

    public CleanModeAltParams(String url) {
        super(url);
        this.url  = url;
        mode = params.get("mode");

    }

    public EntryUtils.EntryMode getMode() {
        EntryUtils.EntryMode[] modes = EntryUtils.EntryMode.values();
        // A null mode matches no constant, because name().equals(null) is false, so it falls
        // through to CLEAN_MODE. "clean_mode" does the same.
        for (EntryUtils.EntryMode m : modes) {
            if (m.name().equals(mode)) {
                return m;
            }
        }
        return EntryUtils.EntryMode.CLEAN_MODE;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The entry mode named in the URL, CLEAN_MODE when missing or unknown.
     */
    public EntryUtils.EntryMode parseCustomParams() {
        return getMode();
    }
}
