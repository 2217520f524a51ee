/*
 * Exposes the "customContent" parameter. parseCustomParams reports whether the key is present, not
 * whether it has content.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

/**
 * @ClassName CustomContentParams
 */

public class CustomContentParams extends BaseUrlParams {

    public CustomContentParams(String aUrl) {
        super(aUrl);
    }

    public boolean parseCustomParams() {
        return params.containsKey("customContent");
    }

    public String getCustomContent() {
        return params.get("customContent");
    }
}
