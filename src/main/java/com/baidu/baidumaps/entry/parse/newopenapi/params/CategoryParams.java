/*
 * Reads the "category" parameter from the parsed map on every call. hasCategory is false when the
 * value is missing or empty.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

/**
 * URL params class：category
 */
public class CategoryParams extends BaseUrlParams {

    public CategoryParams(String url) {
        super(url);
    }

    public String getCategory() {
        return params.get("category");
    }

    public boolean hasCategory() {
        return !TextUtils.isEmpty(getCategory());
    }
}
