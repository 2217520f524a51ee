/*
 * Reads the "cityid" parameter from the parsed map on every call. hasCityId is false when it is
 * missing or empty.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

public class CityParams extends BaseUrlParams {

	public CityParams(String url) {
		super(url);
	}

	public String getCityId() {
		return params.get("cityid");
	}

	public boolean hasCityId() {
		return !TextUtils.isEmpty(getCityId());
	}

    /**
     * The "cityid" parameter, or null when absent.
     */
    public String parseCustomParams() {
        return getCityId();
    }
}
