/*
 * Runs POI and suggestion searches whose results come back as data through a
 * PoiSearchResultObserver. The public entry points set the inherited searchType field and delegate
 * to baseOneSearch or baseNearbySearch, while sugSearch issues its own request. Each path
 * validates the keyword, works out a search area, and registers a new observer on the
 * SearchObserver singleton before posting. The SearchControl callbacks pass only a result key or
 * an error code to that singleton. searchType is the only thing that separates each general entry
 * point from its food counterpart, so it must be set before the search is posted.
 */
package com.baidu.mecp.business.impl.search.business;

import android.text.TextUtils;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.business.impl.common.business.BaseSearchBusiness;
import com.baidu.mecp.business.impl.common.observer.BaseSearchObserver;
import com.baidu.mecp.business.impl.common.observer.PoiSearchResultObserver;
import com.baidu.mecp.business.impl.common.observer.SearchObserver;
import com.baidu.mecp.business.impl.common.util.CoordinateUtils;
import com.baidu.mecp.business.impl.search.param.NearbySearchParam;
import com.baidu.mecp.business.impl.search.param.OneSearchParam;
import com.baidu.mecp.business.impl.search.param.SuggestSearchParam;
import com.baidu.mecp.util.LocationHelper;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import java.lang.ref.SoftReference;

public class SearchDataBackBusiness extends BaseSearchBusiness {


	/**
	 * onesearch获取poi数据，结果返回。常规onesearch
	 * 
	 * @param param 搜索参数
	 */
	public void oneSearch(final OneSearchParam param) {
	    // searchType 0 here versus 1 in oneSearchFood is the only difference between the two entry
	    // points.
	    searchType = 0;
        baseOneSearch(param);
	}
	
	/**
	 * 附近onesearch获取poi数据，结果返回。
	 * 
	 * @param param 搜索参数
	 */
	public void nearbySearch(final NearbySearchParam param) {
	    searchType = 0;
	    baseNearbySearch(param);
	}


	/**
	 * sug搜索，返回结果为sug词列表。
	 * @param param 搜索参数
	 */
	public void sugSearch(final SuggestSearchParam param) {
		// An empty or null keyword reports code 19, and no observer is registered.
		if (TextUtils.isEmpty(param.getKeyword())) {
			//输入参数有误
			actionReturn(19, "参数错误");
		} else {
			Logger.debug("sugSearch收到请求:" + param.getKeyword());
			// Reset to 0 because searchType is shared instance state, and a previous food search
			// could have left it at 1.
			searchType = 0;

			PoiSearchResultObserver poiResultHandler = new PoiSearchResultObserver();
			poiResultHandler.setBusiness(this);
			SoftReference<BaseSearchObserver> poiResultHandlerReference = new SoftReference<BaseSearchObserver>(poiResultHandler);
			SearchObserver.getInstance().setResultHandler(poiResultHandlerReference);

			// mCityCode is read inside run, so the request uses its value at execution time rather
			// than at posting time.
			postSearchWithCityInfo(new Runnable() {
				@Override
				public void run() {
					//从定位中获取当前位置，失败不影响后续，只影响sug搜索的一个信息
					Point loc = LocationHelper.getInstance().getCurrentPoint();
					//发起检索
					SearchControl.searchRequest(new SuggestionSearchWrapper(param.getKeyword(), 
							0, mCityCode, null, 0, loc, 0), 
							new SearchResponse() {

						@Override
						public void onSearchError(SearchError searchError) {
							SearchObserver.getInstance().onSearchUpdate(searchError
									.getErrorCode());
						}

						@Override
						public void onSearchComplete(SearchResponseResult searchResponseResult) {
							int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
							SearchObserver.getInstance().onSearchUpdate(type);
						}
					});
				}
			});
		}
	}
	
	
	/**
	 * 美食类onesearch获取poi数据，结果返回。
	 * 
	 * @param param 搜索参数
	 */
	public void oneSearchFood(final OneSearchParam param) {
	    searchType = 1;
	    baseOneSearch(param);
	}
	
	/**
     * 美食类附近onesearch获取poi数据，结果返回。
     * 
     * @param param 搜索参数
     */
    public void nearbySearchFood(final NearbySearchParam param) {
        searchType = 1;
        baseNearbySearch(param);
    }


    /**
     * Shared body of oneSearch and oneSearchFood, identical to the detail flow except that it
     * registers a PoiSearchResultObserver.
     */
    private void baseOneSearch(final OneSearchParam param){
    	 if (TextUtils.isEmpty(param.getKeyword())) {
            //输入参数有误
            actionReturn(19, "参数错误");
        } else {
            Logger.debug("oneSearch收到请求:" + param.getKeyword());
            //获取当前位置信息，判断是否获取到了位置信息
            Point point = LocationHelper.getInstance().getCurrentPoint();
            // A missing location ends the search with code 15 before any handler is registered.
            if (point == null) {
                actionReturn(15, "无法定位当前坐标");
                return;
            }

            //构建搜索范围
            final MapBound bound = new MapBound();
            // Worked example: point (12950000, 4820000) gives corners (12949000, 4821000) and
            // (12951000, 4819000).
            int radius = 1000;
            bound.setLeftBottomPt(point.getIntX() - radius, point.getIntY() + radius);
            bound.setRightTopPt(point.getIntX() + radius, point.getIntY() - radius);

            Logger.debug("Search", "one");
            PoiSearchResultObserver poiResultHandler = new PoiSearchResultObserver();
            poiResultHandler.setBusiness(this);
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
                            int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
                            SearchObserver.getInstance().onSearchUpdate(type);
                        }
                    });
                }
            }, false, null);
        }
    }
    
    /**
     * The centre comes from the param coordinates when both are positive, converted according to
     * pointType, and otherwise from LocationManager. The wide area bound uses the radius, and a
     * fixed 733-unit bound surrounds the centre point.
     */
    private void baseNearbySearch(final NearbySearchParam param){
    	if (TextUtils.isEmpty(param.getKeyword())) {
			//输入参数有误
			actionReturn(19, "参数错误");
		} else {
			Logger.debug("nearbySearch收到请求:" + param.getKeyword());
			
			//构建搜索范围
			final MapBound areBound = new MapBound();
			//搜索中心点
			int x = 0;
			int y = 0;
			Point centerPoint = null;
			//搜索半径
			int radius = param.getRadius();
			// A zero or negative radius falls back to 5000, so getRadius() == 0 yields a
			// 10000-unit-wide area.
			if(radius <= 0){
				radius = 5000;
			}
			
			//获取搜索中心点
	        if(param.getX() > 0 && param.getY() > 0){
	        	// pointType 1 goes through CoordinateUtils.toMercator, pointType 2 is treated as
	        	// WGS84 and converted by Coordinate_encryptEx, and any other value reports 19.
	        	if(param.getPointType() == 1){
					centerPoint = CoordinateUtils.toMercator(new Point(param.getX(), param.getY()));
					
	        	}else if(param.getPointType() == 2){
	        		centerPoint = LocationMgr.getInstance().Coordinate_encryptEx((float)param.getX(), (float)param.getY(), "wgs84");
	        	}else{
	        		actionReturn(19, "参数错误");
        			return;
	        	}
	        	
	        	// A conversion that yields null reports 16 and stops before any bound is built.
	        	if(centerPoint == null) {
	        		actionReturn(16, "请求失败");
	        		return;
	            } else {
	            	x = centerPoint.getIntX();
	            	y = centerPoint.getIntY();
	            }
	        } else if (LocationManager.getInstance().isLocationValid()){
	        	// The cast to int truncates the location values, and when the location is invalid
	        	// x and y stay 0, which later produces code 15.
	        	x = (int)LocationManager.getInstance().getCurLocation(null).longitude;
				y = (int)LocationManager.getInstance().getCurLocation(null).latitude;
	        }

			// Worked example: centre (12950000, 4820000) with radius 5000 gives the area
			// (12945000, 4815000) to (12955000, 4825000).
			areBound.leftBottomPt = new Point(x - radius, y - radius);
			areBound.rightTopPt = new Point(x + radius, y + radius);
			
			// Any non-positive centre coordinate, including the untouched 0 defaults, ends in code
			// 15.
			if(x > 0 && y > 0){
			
				//获取当前位置信息，判断是否获取到了位置信息
				Point point = null;
				// Explicit coordinates reuse the converted centre, while the location path reads
				// the current point through LocationHelper instead of LocationManager.
				if(param.getX() > 0 && param.getY() > 0){
					point = centerPoint;
				}else{
					point = LocationHelper.getInstance().getCurrentPoint();
				}
				if (point == null) {
					actionReturn(15, "无法定位当前坐标");
					return;
				}
				//构建搜索范围
				final MapBound bound = new MapBound();
				// Worked example: point (12950000, 4820000) gives corners (12949267, 4820733) and
				// (12950733, 4819267).
				int maxRadius = 733;
				bound.setLeftBottomPt(point.getIntX() - maxRadius, point.getIntY() + maxRadius);
				bound.setRightTopPt(point.getIntX() + maxRadius, point.getIntY() - maxRadius);
	
				PoiSearchResultObserver poiResultHandler = new PoiSearchResultObserver();
				poiResultHandler.setBusiness(this);
				SoftReference<BaseSearchObserver> poiResultHandlerReference = new SoftReference<BaseSearchObserver>(poiResultHandler);
				SearchObserver.getInstance().setResultHandler(poiResultHandlerReference);
				
				if(param.getX() > 0 && param.getY() > 0){
					// point is assigned in two branches and so is not effectively final, which is
					// why this final copy is what the anonymous Runnable captures.
					final Point searchCenterPoint = point;
					postSearchWithCityInfo(new Runnable() {
						@Override
						public void run() {
							//发起检索
							SearchControl.searchRequest(
									new AreaSearchWrapper(
											param.getKeyword(),
											mCityCode, 
											0, 
											16, 
											areBound, 
											bound, 
											searchCenterPoint, 
											null), 
									new SearchResponse() {
		
								@Override
								public void onSearchError(SearchError searchError) {
									SearchObserver.getInstance().onSearchUpdate(searchError
											.getErrorCode());
								}
		
								@Override
								public void onSearchComplete(SearchResponseResult searchResponseResult) {
									int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
									SearchObserver.getInstance().onSearchUpdate(type);
								}
							});
						}
					});
				}else{
					// Same request as above except that the centre argument is null when the
					// search is location-based.
					postSearchWithCityInfo(new Runnable() {
						@Override
						public void run() {
							//发起检索
							SearchControl.searchRequest(
									new AreaSearchWrapper(param.getKeyword(), 
											mCityCode, 
											0, 
											16, 
											areBound, 
											bound, 
											null, 
											null), 
									new SearchResponse() {
		
								@Override
								public void onSearchError(SearchError searchError) {
									SearchObserver.getInstance().onSearchUpdate(searchError
											.getErrorCode());
								}
		
								@Override
								public void onSearchComplete(SearchResponseResult searchResponseResult) {
									int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
									SearchObserver.getInstance().onSearchUpdate(type);
								}
							});
						}
					});
				}
			}else{
				actionReturn(15, "无法定位当前坐标");
			}
		}
    }

}
