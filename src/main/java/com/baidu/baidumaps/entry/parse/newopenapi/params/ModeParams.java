/*
 * Keeps the raw URL and the "mode" parameter so the mode can be mapped onto an EntryMode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.EntryUtils;

/**
 * @ClassName ModeParams
 * @Description 用于获取mode的url参数
 */
public class ModeParams extends BaseUrlParams {

    private String mode;
    private String url;

    public ModeParams(String aUrl) {
        super(aUrl);

        url = aUrl;

        mode = params.get("mode");
    }

    /**
     * Matches mode against enum names exactly, so "CLEAN_MODE" maps to CLEAN_MODE, while
     * "clean_mode" or no mode falls back to NORMAL_MODE.
     */
    public EntryUtils.EntryMode parseCustomParams() {

        for (EntryUtils.EntryMode m : EntryUtils.EntryMode.values()) {
            if (m.name().equals(mode)) {
                return m;
            }
        }

        return EntryUtils.EntryMode.NORMAL_MODE;
    }

    public String getUrl() {
        return url;
    }
}
