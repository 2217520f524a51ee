package com.baidu.mapframework.searchcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comjni.map.searchengine.NASearchEngine;
import com.google.protobuf.micro.MessageMicro;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Searches sent the way pages send them, answered by the search engine, read back as pages read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SearchControlTest {
    private final List<SearchResponseResult> done = new ArrayList<SearchResponseResult>();
    private final List<SearchError> failed = new ArrayList<SearchError>();
    private final SearchResponse listener = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            done.add(result);
        }

        @Override
        public void onSearchError(SearchError error) {
            failed.add(error);
        }
    };

    @After
    public void forgetAnswers() {
        for (String qt : new String[]{"s", "infp", "bus"}) {
            NASearchEngine.setAnswer(qt, null);
        }
    }

    /** The engine's protobuf answer: each message framed by its class name. */
    private static void answer(String qt, int resultType, MessageMicro message) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = message.getClass().getSimpleName().getBytes("UTF-8");
        byte[] data = message.toByteArray();
        out.write(name.length);
        out.write(name);
        out.write(data.length);
        out.write(data);
        NASearchEngine.setAnswer(qt, new NASearchEngine.Answer(resultType, out.toByteArray()));
    }

    @Test
    public void aPlaceSearchAnswerReachesTheListenerAndIsReadByItsResultKey() throws Exception {
        answer("s", 11, new PoiResult().addContents(new PoiResult.Contents().setName("Cafe One").setUid("u1")));
        int requestId = SearchControl.searchRequest(new OneSearchWrapper("cafe", "City", null), listener);
        ShadowLooper.idleMainLooper();

        assertTrue(failed.isEmpty());
        assertEquals(requestId, done.get(0).getRequestId());
        int key = SearchControl.typeToResultKey(done.get(0).getResultType());
        assertEquals(1, key);
        PoiResult result = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(key);
        assertEquals("Cafe One", result.getContents(0).getName());
    }

    @Test
    public void aPlaceDetailAnswerIsDecodedIntoTheDetailThePageShows() throws Exception {
        answer("infp", 6, new Inf().setContent(new Inf.Content().setUid("u9").setName("Tower")
                .setAddr("1 Main St").setTel("555")));
        SearchControl.searchRequest(new PoiDetailSearchWrapper("u9", new Bundle()), listener);
        ShadowLooper.idleMainLooper();

        assertEquals(6, SearchControl.typeToResultKey(done.get(0).getResultType()));
        PoiDetailInfo detail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
        assertEquals("u9", detail.uid);
        assertEquals("Tower", detail.name);
        assertEquals("1 Main St", detail.addr);
        assertEquals("555", detail.tel);
    }

    @Test
    public void aTransitPlanAnswerIsReadByTheBusRouteKey() throws Exception {
        answer("bus", 14, new Bus().setRedisKey("plan-7"));
        searchTransit();
        ShadowLooper.idleMainLooper();

        assertTrue(failed.isEmpty());
        assertEquals(10, SearchControl.typeToResultKey(done.get(0).getResultType()));
        Bus plan = (Bus) SearchResolver.getInstance().queryMessageLiteResult(10);
        assertEquals("plan-7", plan.getRedisKey());
    }

    @Test
    public void aFailedOnlineSearchIsRetriedOfflineOnlyForPlaceSearches() throws Exception {
        // Neither the online search nor its offline retry is answered: one network error.
        SearchControl.searchRequest(new OneSearchWrapper("cafe", "City", null), listener);
        ShadowLooper.idleMainLooper();
        assertEquals(1, failed.size());
        assertEquals(NASearchEngine.ERROR_NETWORK, failed.get(0).getErrorCode());

        // The answer is there by the time of the offline retry.
        SearchControl.searchRequest(new OneSearchWrapper("cafe", "City", null), listener);
        answer("s", 11, new PoiResult().addContents(new PoiResult.Contents().setName("Cafe One")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, failed.size());
        assertEquals("ONLINETOOFFLINE", done.get(0).resultDataType);

        // A transit plan has no offline search: its failure is final.
        searchTransit();
        answer("bus", 14, new Bus().setRedisKey("plan-7"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, done.size());
        assertEquals(2, failed.size());
    }

    @Test
    public void withoutANetworkPlaceSearchesRunOfflineAndTransitPlansAreNotSent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        answer("s", 11, new PoiResult().addContents(new PoiResult.Contents().setName("Cafe One")));
        answer("bus", 14, new Bus().setRedisKey("plan-7"));

        SearchControl.searchRequest(new OneSearchWrapper("cafe", "City", null), listener);
        assertEquals(-1, searchTransit());
        ShadowLooper.idleMainLooper();

        assertEquals(1, done.size());
        assertEquals("OFFLINE", done.get(0).resultDataType);
        assertEquals(1, SearchControl.typeToResultKey(done.get(0).getResultType()));
        assertTrue(failed.isEmpty());
    }

    private int searchTransit() {
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode = node("Home", 12950000, 4830000);
        param.mEndNode = node("Office", 12960000, 4840000);
        return RouteSearchManager.getInstance().searchBusRouteByRouteParam(param, listener);
    }

    private static RouteSearchNode node(String name, int x, int y) {
        RouteSearchNode node = new RouteSearchNode();
        node.keyword = name;
        node.pt = new Point(x, y);
        node.cityID = "131";
        return node;
    }
}
