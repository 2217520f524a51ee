/*
 * Reads "mode" and maps it by exact, case-sensitive name to an EntryMode constant. NORMAL_MAP_MODE
 * is used when the value is missing or matches no constant.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.EntryUtils;

/**
 * URL解析类  地图事件
 */
public class NormalMapModeParams extends BaseUrlParams {
    private String mode ;

    public NormalMapModeParams(String url) {
        super(url);
        mode = params.get("mode");

    }

    public EntryUtils.EntryMode getMode() {
        EntryUtils.EntryMode[] modes = EntryUtils.EntryMode.values();
        for (EntryUtils.EntryMode m : modes) {
            if (m.name().equals(mode)) {
                return m;
            }
        }
        return EntryUtils.EntryMode.NORMAL_MAP_MODE;
    }

    /**
     * The entry mode named in the URL, NORMAL_MAP_MODE when missing or unknown.
     */
    public EntryUtils.EntryMode parseCustomParams() {
        return getMode();
    }
}
