/*
 * Fetches road recommendations for a car route session and draws a chosen entry on the map's
 * dynamic POI overlay. showRecommend decides between reusing the cached RoutePoiRec and starting a
 * new request; the success callback stores the parsed reply and shows the index kept in
 * pendingIndex. The overlay is looked up from the map view on each successful show, and
 * hideOverlay and focusFirst act on the last one found.
 */
package com.baidu.baidumaps.route.result;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.route.car.controller.RouteSearchController;
import com.baidu.entity.pb.RoutePoiRec;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.Header;

public class RoadRecommendModel {

    private static final String SNODE_NAME_KEY = "snodename";

    private static final String ENODE_NAME_KEY = "enodename";

    private static final String SNODE_UID_KEY = "snodeuid";

    private static final String ENODE_UID_KEY = "enodeuid";

    private static final String TAG = "RouteRecommandModel";

    private RoutePoiRec recommendData;

    public static RoadRecommendModel instance;

    /**
     * The session of the cached data; it stays null until the first showRecommend call with a
     * non-empty id.
     */
    private String sessionId;

    /**
     * The index to show once data arrives. showRecommend sets it before a fetch, and
     * showRecommendAt sets it when the index is out of range.
     */
    private int pendingIndex = 0;

    private AsyncHttpClient httpClient;

    public static final String SCHEME_HTTP = "http";

    public static final String HOST = "poi-service.example";

    public static final String PATH = "/orc/";

    public static final String QT_KEY = "qt";

    public static final String SESSID_KEY = "sessid";

    public static final String QT_ROAD_REC = "roadrec";

    private static final int TIMEOUT_MS = 10 * 1000;

    PoiDynamicMapOverlay overlay;

    private RoadRecommendModel() {
        httpClient = new AsyncHttpClient();
    }

    public static RoadRecommendModel getInstance() {
        if (instance == null) {
            instance = new RoadRecommendModel();
        }
        return instance;
    }
    
    public void hideOverlay() {
        // Acts only when route search was entered with route cars and an earlier show has stored
        // the overlay.
        if (RouteSearchController.getInstance().isComeinWithRouteCars() && overlay != null) {
            overlay.SetOverlayShow(false);
            overlay.UpdateOverlay();
        }
    }

    private void requestRecommendData(final String sessionId) {
        httpClient.cancelAllRequests(true);
        String requestUrl = buildRequestUrl(sessionId);
        httpClient.setTimeout(TIMEOUT_MS);
        httpClient.get(requestUrl, new BinaryHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                RoutePoiRec result = null;
                // 32-byte header whose first 4 bytes hold the body length
                int headSize = 32;
                int bodySize = 0;
                if (binaryData != null && binaryData.length >= headSize) {
                    ByteBuffer bb = ByteBuffer.wrap(binaryData, 0, 4).order(
                            ByteOrder.BIG_ENDIAN);
                    bodySize = bb.getInt();
                    // As in the bus model, the length is clamped to what follows the header; for
                    // example, a declared 500 in a 100-byte reply becomes 68.
                    bodySize = Math.max(0, Math.min(bodySize, binaryData.length - headSize));
                    try {
                        result = RoutePoiRec.parseFrom(ProtobufUtils.readStream(
                                new ByteArrayInputStream(binaryData, headSize,
                                        bodySize)));
                    } catch (IOException e) {
                    }
                }
                recommendData = result;
                // If parsing failed, recommendData is null and showRecommendAt only records
                // pendingIndex.
                showRecommendAt(pendingIndex);
            }

            // A failure leaves recommendData null, so the next showRecommend call always
            // refetches.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            }
        });
    }

    /**
     * Ignores empty ids. It refetches when the id is new or different, nothing is cached, or index
     * is at or past the cached count. For example, with session "a" holding 3 entries,
     * showRecommend("a", 2) draws at once, while showRecommend("a", 3) requests again with
     * pendingIndex 3.
     */
    public void showRecommend(String sessionId, int index) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (TextUtils.isEmpty(this.sessionId) || !this.sessionId.equals(sessionId)
                || recommendData == null || index >= recommendData.getRecommdataCount()) {
            this.sessionId = sessionId;
            recommendData = null;
            pendingIndex = index;
            requestRecommendData(sessionId);
        } else {
            showRecommendAt(index);
        }
    }

    public void showRecommendAt(int index) {
        // With no data, or an index at or beyond the count, only pendingIndex is recorded and the
        // overlay is left as it is.
        if (recommendData != null && index < recommendData.getRecommdataCount()) {
            byte[] buf = recommendData.getRecommdata(index).getRecomdata()
                    .toByteArray();

            // The overlay is fetched again on each draw, so after a show the field refers to the
            // map view's current overlay.
            overlay = MapViewFactory.getInstance().getMapView()
                    .getOverlay(PoiDynamicMapOverlay.class);
            if (overlay != null) {
                overlay.setRouteExtData(buf);
                overlay.setScene(3);
                overlay.setPoiUid("");
                overlay.SetOverlayShow(true);
                overlay.UpdateOverlay();
            }
        } else {
            pendingIndex = index;
        }
    }

    /**
     * Does nothing until a show has stored an overlay.
     */
    public void focusFirst() {
        if (overlay != null) {
            overlay.setFocus(0, true);
        }
    }

    /**
     * Asks the server of the map.server setting, as the bus model does.
     */
    private String buildRequestUrl(String sessionId) {
        Uri.Builder builder = Uri.parse(DefaultUrlProvider.serverBase()).buildUpon();
        builder.encodedPath(PATH);
        builder.appendQueryParameter(QT_KEY, QT_ROAD_REC);
        builder.appendQueryParameter(SESSID_KEY, sessionId);
        RouteSearchParam requestParams = RouteSearchManager.getInstance().getLegacySearchParam();
        if (requestParams != null) {
            if (requestParams.mStartNode != null) {
                builder.appendQueryParameter(SNODE_UID_KEY,
                        requestParams.mStartNode.uid);
                builder.appendQueryParameter(SNODE_NAME_KEY,
                        requestParams.mStartNode.keyword);
            }
            if (requestParams.mEndNode != null) {
                builder.appendQueryParameter(ENODE_UID_KEY,
                        requestParams.mEndNode.uid);
                builder.appendQueryParameter(ENODE_NAME_KEY,
                        requestParams.mEndNode.keyword);
            }
        }
        String result = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        result = Uri.parse(result).buildUpon().build().toString();
        return result;
    }
}
