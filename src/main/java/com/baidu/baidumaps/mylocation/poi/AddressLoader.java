/*
 * Resolves a map coordinate to an address and hands it to a Handler as message what 0, with a
 * Bundle holding "address", "floor" and "nearby"; a search error sends what 1 with no data.
 * queryAddress records the requested point and first checks the address result already held by
 * SearchResolver. If that result's point matches, it is sent at once; otherwise a reverse-geocode
 * request runs on a worker thread. Its callback reads the same stored result and sends it only if
 * it still matches the latest requested point. In collect mode, a matching result is also posted
 * to the track collector when the track preference allows it, and detachHandler stops all further
 * delivery.
 */
package com.baidu.baidumaps.mylocation.poi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.poi.search.PoiCommonController;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.ReverseGeoCollector;
import com.baidu.mapframework.common.cloudconfig.CloudConfigManager;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

public class AddressLoader extends PoiCommonController
{
    /**
     * Target of every result and error message; cleared by detachHandler, and both callback
     * methods return early when it is null.
     */
    private Handler handler;
    /**
     * Set only by queryAddressCollect and then kept, so later plain queryAddress calls still run
     * in the last chosen mode.
     */
    private boolean collectMode = false;

    /**
     * The point of the most recent query. The callback drops any result for another point, so a
     * late reply to an older query is ignored: query (100,200), then (300,400), and a reply
     * carrying (100,200) sends nothing.
     */
    private int lastLocX;
    private int lastLocY;

    /**
     * Names the two modes as integers; the loader itself keeps the mode as the boolean
     * collectMode.
     */
    public static class AddressMode
    {
        public static final int ADDR_MODE_DEFAULT = 0;
        public static final int ADDR_MODE_COLLECT = 1;
    }

    public AddressLoader(Handler handler){
        this.handler = handler;
    }

    private SearchResponse reverseCallback = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            if(handler==null){
                return;
            }
            // The result is read back from SearchResolver rather than taken from the callback
            // argument, using the same lookup as queryAddress.
            AddrResult addrResult = (AddrResult)SearchResolver.getInstance().querySearchResult(11, 1);

            // A null result or a point that differs from lastLocX/lastLocY ends the callback
            // without any message.
            if (addrResult==null || addrResult.getPoint().getIntX() != lastLocX || addrResult.getPoint().getIntY() != lastLocY) {
                return;
            }

            if (collectMode) {
                updateTrackLocation(addrResult);
            }

            sendAddressMessage(addrResult);
        }

        @Override
        public void onSearchError(SearchError error) {
            if (handler == null) {
                return;
            }

            Message message = handler.obtainMessage(1);
            message.sendToTarget();
        }
    };

    /**
     * Expects a non-null handler: the callback checks for null before calling, but the cached path
     * in queryAddress does not.
     */
    private void sendAddressMessage(AddrResult addrComp) {
        // 用bundle传递数据
        Bundle data = new Bundle();
        data.putString("address", addrComp.address);
        data.putString("floor", addrComp.floorId);
        data.putString("nearby", addrComp.nearby);

        // 用message传递消息
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Sets the mode before querying, so a cached hit inside queryAddress already sees the new
     * mode.
     */
    public void queryAddressCollect(int locX, int locY, String floor, boolean cm) {
        this.collectMode = cm;
        queryAddress(locX, locY, floor);
    }

    public void queryAddress(int locX, int locY, String floor) {
        // Recorded before the cache check so a reply to any earlier request no longer matches.
        lastLocX = locX;
        lastLocY = locY;

        // A cached result is sent at once when its point is locX/locY, as in the callback path.
        AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
        if (addrResult != null && addrResult.getPoint().getIntX() == locX && addrResult.getPoint().getIntY() == locY) {
            if (collectMode) {
                updateTrackLocation(addrResult);
            }
            sendAddressMessage(addrResult);
        } else {
            reverseGeocode(locX, locY, floor);
        }
    }

    public void detachHandler() {
        handler = null;
    }

    /**
     * Posts with the LOCBTN record source, and only when the auto-locate-collect preference is on.
     */
    private void updateTrackLocation(AddrResult addrResult) {
        if (TrackPreferences.getInstance().isAutoLocateClickCollect()) {
            ReverseGeoCollector.postAddrResult(addrResult, LocationInfo.RecordSource.LOCBTN);
        }
    }

    private void reverseGeocode(final int locX, final int locY, final String floor) {
        // Builds and sends the request off the calling thread; the reply comes back through
        // reverseCallback.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Point point = new Point(locX, locY);
                Bundle extParams = new Bundle();
                extParams.putInt("bt", 3);
                // "extf" is added only while the cloud-config switch is on; "bt" is always sent.
                if (CloudConfigManager.getInstance().isSwitchOn()){
                    extParams.putInt("extf", 1);
                }
                ReverseGeocodeSearchWrapper reverseGeocodeSearchWrapper = new ReverseGeocodeSearchWrapper(point, floor, extParams);
                reverseGeocodeSearchWrapper.get();
                SearchControl.searchRequest(reverseGeocodeSearchWrapper, reverseCallback);
            }
        });
    }

    /**
     * 30 density-independent pixels converted to pixels and truncated: density 2.0 gives 60,
     * density 1.5 gives 45.
     */
    public long getMarginPx() {
        return (long) (30F * SysOSAPIv2.getInstance().getDensity());
    }
}
