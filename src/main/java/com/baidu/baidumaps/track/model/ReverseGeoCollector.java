/*
 * Turns reverse-geocoding results into saved track records. postAddrResult handles an address
 * result the caller already has. reverseGeocode runs a search for a coordinate, and the search's
 * completion callback does the same work. In both paths the result becomes a LocationBean, a null
 * or invalid bean is dropped, and the save through TrackDataManager runs on a ThreadUtil thread
 * with the given record source.
 */
package com.baidu.baidumaps.track.model;

import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

public class ReverseGeoCollector {

    private TrackModel.RecordSource source;

    /**
     * Saves nothing unless TrackPreferences reports that recording is on.
     */
    public static void postAddrResult(AddrResult result, TrackModel.RecordSource source) {
        if (TrackPreferences.getInstance().isRecord()) {
            final LocationBean bean = LocationBean.fromAddrResult(result);
            if (bean == null || !bean.isValid()) {
                return;
            }
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    TrackDataManager.getInstance().saveTrack(bean
                            .toTrackModel(source));
                }
            });
        }
    }

    /**
     * Each call builds its own collector holding the source, so overlapping searches keep their
     * sources apart.
     */
    public static void reverseGeocode(double lng, double lat, TrackModel.RecordSource source) {
        new ReverseGeoCollector(source).search(lng, lat);
    }

    /**
     * Private constructor, so instances are created only through reverseGeocode.
     */
    private ReverseGeoCollector(TrackModel.RecordSource source) {
        this.source = source;
    }


    public void search(double lng, double lat) {
        SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(
                new Point(lng, lat), null), new SearchResponse() {

            @Override
            public void onSearchComplete(SearchResponseResult searchResponseResult) {
                // The address is read back from SearchResolver rather than from the callback
                // argument; a null result saves nothing.
                AddrResult addrResult = (AddrResult) SearchResolver.getInstance()
                        .querySearchResult(11, 1);
                LogUtil2.debug("ReGeoCollectorModel ReverseGeocodeSearchWrapper "
                        + "onSearchComplete addr=" + addrResult);
                /**
                 * 逆地理搜索完成后保存到数据库
                 */
                if (addrResult != null) {
                    final LocationBean bean = LocationBean.fromAddrResult(addrResult);
                    if (bean == null || !bean.isValid()) {
                        return;
                    }
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            TrackDataManager.getInstance().saveTrack(bean
                                    .toTrackModel(source));
                        }
                    });
                    
                }
            }

            @Override
            public void onSearchError(SearchError searchError) {
                LogUtil2.debug("ReGeoCollectorModel ReverseGeocodeSearchWrapper onSearchError");
            }
        });
    }
}
