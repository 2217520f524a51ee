/*
 * Carries a URL with only the parsing that BaseUrlParams provides, adding nothing.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

/**
 * @ClassName DefaultParams
 */

public class DefaultParams extends BaseUrlParams {

    public DefaultParams(String aUrl) {
        super(aUrl);
    }
}
