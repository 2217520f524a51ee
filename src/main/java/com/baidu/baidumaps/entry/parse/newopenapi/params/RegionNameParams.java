/*
 * Reads the "region" parameter through ApiUtils.parseRegion, along with the raw "name" value,
 * which is null when absent. parseCustomParams returns the processed region.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;

public class RegionNameParams extends BaseUrlParams {

    private String region;
    private String name;

    public RegionNameParams(String aUrl) {
        super(aUrl);

        region = ApiUtils.parseRegion(params.get("region"));
        name = params.get("name");
    }

    public String parseCustomParams() {
        return region;
    }

    public String getName() {
        return name;
    }

}
