/*
 * Fetches bus-plan station recommendations for the current bus route and draws a chosen one on the
 * map's dynamic POI overlay. updateSession and loadForOverlay read the session and redis key from
 * BusRouteManager's bus result, reset the cache and start one HTTP request built by
 * buildRequestUrl. The reply is parsed into recommendData, and the show methods copy one entry's
 * bytes into an overlay. The requesting flag blocks a new fetch while one is in flight, and
 * dataReady tells show calls whether the cache may be used.
 */
package com.baidu.baidumaps.route.result;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.RoutePoiRec;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.Header;

public class BusRouteRecommendModel {

    private static final String SNODE_NAME_KEY = "snodename";

    private static final String ENODE_NAME_KEY = "enodename";

    private static final String SNODE_UID_KEY = "snodeuid";

    private static final String ENODE_UID_KEY = "enodeuid";

    private static final String TAG = "RouteRecommandModel";

    /**
     * The parsed reply; it is null before any reply, after a reset, or when parsing failed.
     */
    private RoutePoiRec recommendData;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static BusRouteRecommendModel instance;

    private String sessionId = "";
    /**
     * The redis key of the last started request; updateSession compares against it to skip
     * refetching the same route.
     */
    private String redisKey = "";

    private int pendingIndex = 0;

    /**
     * dataReady becomes true on any successful reply, even one that parsed to null, so show calls
     * also check recommendData. requesting stays true from the start of a request until its
     * success or failure callback.
     */
    public boolean dataReady = false;
    public boolean requesting = false;

    private AsyncHttpClient httpClient;

    public static final String HOST = "poi-service.example";

    public static final String PATH = "/dynamic_bus/";

    public static final String QT_KEY = "qt";

    public static final String QT_BUS_PLAN_STATION = "busplanstation";
    
    public static final String SESSION_IN_KEY = "session_in";

    public static final String KEY_PARAM = "key";

    /**
     * Evaluated once, when the class loads.
     */
    public static final String SCHEME = UrlProviderFactory.getUrlProvider().getScheme();

    private static final int TIMEOUT_MS = 10 * 1000;

    PoiDynamicMapOverlay overlay;

    private BusRouteRecommendModel() {
        httpClient = new AsyncHttpClient();
        // The overlay is looked up only here, so showRecommendAt draws on whatever overlay the map
        // view had when the singleton was created; if that was null, showRecommendAt always
        // returns false.
        overlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);
    }

    public static BusRouteRecommendModel getInstance() {
        if (instance == null) {
            instance = new BusRouteRecommendModel();
        }
        return instance;
    }

    public void hideOverlay() {
        if (overlay != null) {
            overlay.SetOverlayShow(false);
            overlay.clear();
            overlay.UpdateOverlay();
        }
    }

    private void requestRecommendData() {
        // Earlier requests on this client are cancelled so that the new session's fetch is the one
        // meant to fill recommendData.
        httpClient.cancelAllRequests(true);
        String requestUrl = buildRequestUrl();
        httpClient.setTimeout(TIMEOUT_MS);
        requesting = true;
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
                    // Clamps the declared length to the bytes after the header. A 100-byte reply
                    // declaring 500 gives min(500, 68) = 68, and a negative value gives 0, so the
                    // stream never reads past the array.
                    bodySize = Math.max(0, Math.min(bodySize, binaryData.length - headSize));
                    try {
                        result = RoutePoiRec.parseFrom(ProtobufUtils.readStream(
                                new ByteArrayInputStream(binaryData, headSize,
                                        bodySize)));
                    } catch (IOException e) {
                    }
                }
                // recommendData may be null here when the reply was short or unparsable, yet
                // dataReady still becomes true and the success event is posted.
                recommendData = result;
                dataReady = true;
                requesting = false;
                // Listeners receive a RouteMessage whose obj is 1 on success and 0 on failure.
                RouteMessage msg = new RouteMessage();
                msg.what = 1045;
                msg.obj = 1;
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                dataReady = false;
                requesting = false;
                // Clearing the key lets the next updateSession for the same route pass its
                // equality check and request again.
                redisKey = "";
                RouteMessage msg = new RouteMessage();
                msg.what = 1045;
                msg.obj = 0;
                EventBus.getDefault().post(msg);
            }
        });
    }

    /**
     * Starts a fetch only when no request is running, the bus result has options, both the session
     * and redis key are non-empty, and the redis key differs from the last one; otherwise it
     * returns without changing state.
     */
    public void updateSession() {
        if (requesting) {
            return;
        }
        Bus bus = BusRouteManager.getInstance().bus;
        if (bus != null && bus.hasOption()) {
            String newSessionId = bus.getOption().getSessionIn();
            String newRedisKey = bus.getRedisKey();
            if (TextUtils.isEmpty(newSessionId) || TextUtils.isEmpty(newRedisKey) || redisKey.equals(newRedisKey)) {
                return;
            }
            // The cache and pending index are reset before the request, so show calls made in
            // between fall into the not-ready branch.
            dataReady = false;
            sessionId = newSessionId;
            redisKey = newRedisKey;
            recommendData = null;
            pendingIndex = 0;
            requestRecommendData();
        }
    }

    public boolean showRecommendAt(int index) {
        return showRecommendOnOverlay(index, overlay);
    }

    /**
     * Draws entry index only when data is ready and index lies in [0, count), and returns true
     * only then. For example, with 3 entries, index 2 is drawn, while index 3 is stored as
     * pendingIndex and the overlay is cleared.
     */
    public boolean showRecommendOnOverlay(int index, PoiDynamicMapOverlay overlay) {
        if (overlay == null) {
            return false;
        }
        boolean result = false;
        if (dataReady && recommendData != null && index >= 0
                && index < recommendData.getRecommdataCount()) {
            // The entry's bytes are passed to the overlay as route extension data; the overlay is
            // then shown and refreshed.
            byte[] buf = recommendData.getRecommdata(index).getRecomdata()
                    .toByteArray();
            overlay.setRouteExtData(buf);
            overlay.setScene(3);
            overlay.setPoiUid("");
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
            result = true;
        } else {
            pendingIndex = index;
            overlay.clear();
        }
        return result;
    }

    /**
     * Works like updateSession but skips the redis-key comparison, so it refetches even for the
     * same route. On success it draws entry 0 on the overlay passed in, not the cached one, and
     * its failure path neither posts an event nor clears redisKey.
     */
    public void loadForOverlay(final PoiDynamicMapOverlay overlay) {
        if (requesting) {
            return;
        }
        Bus bus = BusRouteManager.getInstance().bus;
        if (bus != null && bus.hasOption()) {
            String newSessionId = bus.getOption().getSessionIn();
            String newRedisKey = bus.getRedisKey();
            if (TextUtils.isEmpty(newSessionId) || TextUtils.isEmpty(newRedisKey)) {
                return;
            }
            dataReady = false;
            sessionId = newSessionId;
            redisKey = newRedisKey;
            recommendData = null;
            pendingIndex = 0;
            httpClient.cancelAllRequests(true);
            String requestUrl = buildRequestUrl();
            httpClient.setTimeout(TIMEOUT_MS);
            requesting = true;
            httpClient.get(requestUrl, new BinaryHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    RoutePoiRec result = null;
                    int headSize = 32;
                    int bodySize = 0;
                    if (binaryData != null && binaryData.length >= headSize) {
                        ByteBuffer bb = ByteBuffer.wrap(binaryData, 0, 4).order(
                                ByteOrder.BIG_ENDIAN);
                        bodySize = bb.getInt();
                        bodySize = Math.max(0, Math.min(bodySize, binaryData.length - headSize));
                        try {
                            result = RoutePoiRec.parseFrom(ProtobufUtils.readStream(
                                    new ByteArrayInputStream(binaryData, headSize,
                                            bodySize)));
                        } catch (IOException e) {
                        }
                    }
                    recommendData = result;
                    dataReady = true;
                    requesting = false;
                    // Draws on the overlay captured by this handler, not on the field set in the
                    // constructor.
                    showRecommendOnOverlay(0, overlay);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    dataReady = false;
                    requesting = false;
                }
            });
        }
    }

    /**
     * Builds the query from the device cuid, the qt value, and the session and redis key. It adds
     * the uid and keyword of the start and end nodes when the legacy search parameters have them.
     */
    private String buildRequestUrl() {
        Uri.Builder builder = Uri.parse(DefaultUrlProvider.serverBase()).buildUpon();
        builder.encodedPath(PATH);
        builder.appendQueryParameter("cuid",
                SysOSAPIv2.getInstance().getCuid());
        builder.appendQueryParameter(QT_KEY, QT_BUS_PLAN_STATION);
        builder.appendQueryParameter(SESSION_IN_KEY, sessionId);
        builder.appendQueryParameter(KEY_PARAM, redisKey);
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
        // The phone info string is appended as-is after the built URL, and the whole string is
        // then parsed and rebuilt once more before being returned.
        String result = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        result = Uri.parse(result).buildUpon().build().toString();
        return result;
    }
}
