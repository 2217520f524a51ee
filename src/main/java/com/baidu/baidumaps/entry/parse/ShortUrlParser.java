/*
 * Resolves a short URL into a POI by sending a short-URL search and, on a result with key 14,
 * opening the POI detail view in map mode at the result's coordinates with its name. Empty input,
 * a search error, any other result key or a result without a location all make the controller load
 * a null URL instead.
 */
package com.baidu.baidumaps.entry.parse;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.handler.PoiDetailHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.provider.search.controller.PoiRGCByShortUrlSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiRGCDetailResult;

public class ShortUrlParser extends ParserBase {

	public ShortUrlParser(OpenApiController controller) {
		super(controller);
	}
	
	public void searchByShortUrl(String shortUrl) {
		if (TextUtils.isEmpty(shortUrl)) {
			mController.loadUrl((String) null);
			return;
		}
		// The result object itself is not read; the POI is fetched from SearchResolver's cache by
		// key 14.
		SearchControl.searchRequest(new PoiRGCByShortUrlSearchWrapper(
				shortUrl), new SearchResponse() {

			@Override
			public void onSearchError(SearchError error) {
				mController.loadUrl((String) null);
			}

			@Override
			public void onSearchComplete(SearchResponseResult result) {
				// Only result key 14 is handled. Other result types fall back to
				// loadUrl(null).
				int type = SearchControl.typeToResultKey(result
						.getResultType());
				if (type == 14) {
					PoiRGCDetailResult poiRGCDetailResult = (PoiRGCDetailResult) SearchResolver
							.getInstance()
							.querySearchResult(14, 1);
					showRgcResult(poiRGCDetailResult);
				} else {
					mController.loadUrl((String) null);
				}
			}
		});
	}
	
	@Override
	public void onSearcherMessage(int type) {
		super.onSearcherMessage(type);
	}	


	/**
	 * 根据搜索结果展示条目信息
	 */
	private void showRgcResult(PoiRGCDetailResult result) {
		// A result without a location cannot be placed on the map, so it is treated like a failed
		// search.
		if (result == null || result.mLocation == null) {
			mController.loadUrl((String) null);
			return;
		}
		PoiDetailHandler redirector = new PoiDetailHandler(mController, EntryMode.MAP_MODE);
		// Coordinates are passed as integers taken from the location.
		redirector.showPoiDetail(result.mLocation.getIntX(),
				result.mLocation.getIntY(), result.mName);
	}
}
