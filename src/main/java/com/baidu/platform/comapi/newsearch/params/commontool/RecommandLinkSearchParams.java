/*
 * Describes a request with no parameters of its own. The URL comes wholly from the provider, and
 * the request is an uncached GET that expects JSON, tagged with result type 513 and the
 * recommend-link search type.
 */
package com.baidu.platform.comapi.newsearch.params.commontool;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class RecommandLinkSearchParams implements SearchParams {

    @Override
    public String formJsonData(UrlProvider urlprovider) {
        EngineParams param = new EngineParams(urlprovider.getRecommandLinkSearchUrl());
        param.setCached(false);
        param.setDataFormat(EngineParams.DataFormat.JSON);
        param.setMethod(EngineParams.HttpMethod.GET);
        param.setResultType(513);
        return param.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.RECOMMANDLINK_SEARCH;
    }

}
