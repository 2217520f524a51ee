package com.baidu.platform.comapi.newsearch.params;

import java.util.Map;

/** Search parameters that carry extra query parameters. */
public interface ExtraSearchParams extends SearchParams {
    Map<String, String> getExtraParams();

    void setExtraParams(Map<String, String> extraParams);
}
