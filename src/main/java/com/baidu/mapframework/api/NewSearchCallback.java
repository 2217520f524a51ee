package com.baidu.mapframework.api;

import com.baidu.mapframework.api2.SearchResponse;

/**
 * Receives a search result as a SearchResponce: success or error (see api2.NewSearchCallback).
 */
public abstract class NewSearchCallback extends com.baidu.mapframework.api2.NewSearchCallback {

    public abstract void onSuccessResponce(SearchResponce responce);

    public abstract void onErrorResponce(SearchResponce responce);

    @Override
    public final void onSuccessResponse(SearchResponse response) {
        onSuccessResponce(SearchResponce.from(response));
    }

    @Override
    public final void onErrorResponse(SearchResponse response) {
        onErrorResponce(SearchResponce.from(response));
    }
}
