/*
 * Shows how to run four kinds of query through one search API object obtained once in the
 * constructor: a keyword search, a search limited to the visible map area, a reverse geocode of a
 * fixed point, and a suggestion lookup. Each sample method sends a single request and hands over
 * an anonymous callback that logs the response under the tag "test".
 */
package com.baidu.mapframework.api;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.LogUtil2;

public class NewSearchSample {

    /**
     * Shared by every sample method and set once in the constructor, so all requests go through
     * the same API instance.
     */
    ComNewSearchApi searchApi;
    
    public NewSearchSample() {
        searchApi = ComAPIManager.getComAPIManager().getNewSearchApi("com_id");
    }
    
    public void doOneSearch() {
        searchApi.oneSearch("美食", null, new NewSearchCallback() {
            @Override
            public void onSuccessResponce(SearchResponce responce) {
                // The response is joined to the message by string concatenation, so its toString
                // form is what appears in the log.
                LogUtil2.d("test", "search success: " + responce);
            }
            @Override
            public void onErrorResponce(SearchResponce responce) {
            }
        });
    }
    
    public void doAreaSearch() {
        // 结果范围：当前地图可视区域
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        // The bound is built from the map status read at call time, so the search covers whatever
        // area is visible when this method runs.
        MapBound mb = new MapBound();
        // The left and bottom edges of geoRound form one corner and right and top form the other;
        // the int casts drop any fractional part, e.g. 12947422.8 becomes 12947422.
        mb.leftBottomPt = new Point((int)st.geoRound.left, (int)st.geoRound.bottom);
        mb.rightTopPt = new Point((int)st.geoRound.right, (int)st.geoRound.top);
        searchApi.areaSearch("美食", mb, null, new NewSearchCallback() {
            @Override
            public void onSuccessResponce(SearchResponce responce) {
                LogUtil2.d("test", "success: " + responce);
            }
            @Override
            public void onErrorResponce(SearchResponce responce) {
                LogUtil2.d("test", "error: " + responce);
            }
        });
    }
    
    public void doReverseGeoSearch() {
        // Passes a fixed coordinate pair, x then y, and only logs the outcome.
        searchApi.reverseGeoCode(12947422, 4846503, new NewSearchCallback() {
            @Override
            public void onSuccessResponce(SearchResponce responce) {
                LogUtil2.d("test", "success: " + responce);
            }
            @Override
            public void onErrorResponce(SearchResponce responce) {
                LogUtil2.d("test", "error: " + responce);
            }
        });
    }
    
    public void doSuggstionSearch() {
        // 关键字和城市信息
        searchApi.getSuggestion("北京", "1", new NewSearchCallback() {
            @Override
            public void onSuccessResponce(SearchResponce responce) {
                LogUtil2.d("test", "success: " + responce);
            }
            @Override
            public void onErrorResponce(SearchResponce responce) {
                LogUtil2.d("test", "error: " + responce);
            }
        });
    }
}
