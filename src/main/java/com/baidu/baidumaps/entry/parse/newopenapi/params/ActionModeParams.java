package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;

/**
 * URL解析类  地图事件
 */
public class ActionModeParams extends BaseUrlParams {
    private String mode ;

    public ActionModeParams(String url) {
        super(url);
        mode = params.get("mode");
    }

    public boolean hasAction() {
        return !TextUtils.isEmpty(params.get("action"));
    }
    /**
     * Case-sensitive match on enum names; a missing or unknown mode gives NORMAL_MAP_MODE, not the
     * base class's CLEAN_MODE.
     */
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
     * Accepts every parsed URL: the action is read in execute, where an unknown or missing one
     * opens the trip list.
     */
    public boolean parseCustomParams() {
        return params != null;
    }
}
