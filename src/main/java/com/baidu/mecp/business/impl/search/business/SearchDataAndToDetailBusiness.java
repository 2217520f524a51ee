/*
 * Runs a keyword one-search inside a square around the current location and routes the outcome to
 * a PoiDetailObserver. The keyword is validated first, then the current point is read, the bound
 * is built, and the observer is registered on the SearchObserver singleton. Only after that is the
 * request posted through postSearch. The SearchControl callbacks forward only a result key or an
 * error code to that singleton.
 */
package com.baidu.mecp.business.impl.search.business;

import android.text.TextUtils;

import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.business.impl.common.business.BaseSearchBusiness;
import com.baidu.mecp.business.impl.common.observer.PoiDetailObserver;
import com.baidu.mecp.business.impl.common.observer.SearchObserver;
import com.baidu.mecp.business.impl.common.observer.BaseSearchObserver;
import com.baidu.mecp.business.impl.search.param.OneSearchParam;
import com.baidu.mecp.util.LocationHelper;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import java.lang.ref.SoftReference;

public class SearchDataAndToDetailBusiness extends BaseSearchBusiness {

	
	/**
	 * 直接跳转到poi详情页的onesearch
	 * @param param 搜索参数
	 */
	public void oneSearchToPoiDetail(final OneSearchParam param) {
		// An empty or null keyword reports code 19 and starts no search.
		if (TextUtils.isEmpty(param.getKeyword())) {
			//输入参数有误
			actionReturn(19, "参数错误");
		} else {
			Logger.debug("oneSearchToPoiDetail.key:" + param.getKeyword());
			//获取当前位置信息，判断是否获取到了位置信息
			Point point = LocationHelper.getInstance().getCurrentPoint();
			// Without a current location, the method reports 15 and returns before any observer is
			// registered.
			if (point == null) {
				actionReturn(15, "无法定位当前坐标");
				return;
			}
			
			//构建搜索范围
			final MapBound bound = new MapBound();
			// Worked example: point (12950000, 4820000) gives left-bottom (12949000, 4821000) and
			// right-top (12951000, 4819000), a 2000-unit square centred on the point.
			int radius = 1000;
			bound.setLeftBottomPt(point.getIntX() - radius, point.getIntY() + radius);
			bound.setRightTopPt(point.getIntX() + radius, point.getIntY() - radius);

			
			PoiDetailObserver poiResultHandler = new PoiDetailObserver();
			poiResultHandler.setBusiness(this);
			// Registration happens before the search is posted so the callback finds a handler,
			// and the SoftReference lets the garbage collector clear the observer under memory
			// pressure.
			SoftReference<BaseSearchObserver> poiResultHandlerReference = new SoftReference<BaseSearchObserver>(poiResultHandler);
			SearchObserver.getInstance().setResultHandler(poiResultHandlerReference);
			
			postSearch(new Runnable() {
                @Override
                public void run() {
                    //发起检索
                    SearchControl.searchRequest(new OneSearchWrapper(param.getKeyword(),
                            String.valueOf(0), param.getPn(),
                            bound, 16, null, null),
                            new SearchResponse() {
						
						@Override
						public void onSearchError(SearchError searchError) {
							SearchObserver.getInstance().onSearchUpdate(searchError
									.getErrorCode());
						}
						
						@Override
						public void onSearchComplete(SearchResponseResult searchResponseResult) {
							// The raw result type is mapped to a result key before forwarding, so
							// observers receive keys rather than raw types.
							int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
							SearchObserver.getInstance().onSearchUpdate(type);
						}
					});
                }
            }, false, null);
		}
	}

}
