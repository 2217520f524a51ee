/*
 * Callback interface that receives each finished search result, as an AbstractSearchResult.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

public interface SearchListener {

    /**
     * @param result search result
     */
    void onGetResult(AbstractSearchResult result);

}
