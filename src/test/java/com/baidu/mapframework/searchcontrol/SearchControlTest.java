package com.baidu.mapframework.searchcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comjni.map.searchengine.NASearchEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.server.MapServer;

/** Searches sent the way pages send them, answered by the stand-in server, read back as pages read them. */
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

    @Before
    public void startTheServer() throws Exception {
        MapServer.start();
    }

    private List<String> placesFound(String word) throws Exception {
        done.clear();
        int requestId = SearchControl.searchRequest(new OneSearchWrapper(word, "Harbor City", null), listener);
        assertTrue(ProgramStart.waitUntil(() -> !done.isEmpty() || !failed.isEmpty()));
        assertTrue(failed.isEmpty());
        assertEquals(requestId, done.get(0).getRequestId());
        int key = SearchControl.typeToResultKey(done.get(0).getResultType());
        assertEquals(1, key);
        List<String> names = new ArrayList<String>();
        for (PoiResult.Contents c : ((PoiResult) SearchResolver.getInstance().queryMessageLiteResult(key)).getContentsList()) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void aPlaceSearchFindsThePlacesOfItsWordInItsCity() throws Exception {
        List<String> cafes = placesFound("cafe");
        List<String> hotels = placesFound("hotel");

        assertEquals(2, cafes.size());
        for (String name : cafes) {
            assertTrue(name, name.contains("Cafe"));
        }
        assertEquals("[Harbor Grand Hotel, Seaview Inn]", hotels.toString());
        assertNotEquals(cafes, hotels);
    }

    @Test
    public void aWordInNoPlaceEndsAsTheNoResultError() throws Exception {
        SearchControl.searchRequest(new OneSearchWrapper("zebra", "Harbor City", null), listener);
        assertTrue(ProgramStart.waitUntil(() -> !failed.isEmpty()));

        assertTrue(done.isEmpty());
        assertEquals(11, failed.get(0).getErrorCode());
    }

    @Test
    public void aPlaceDetailIsDecodedIntoTheDetailThePageShows() throws Exception {
        SearchControl.searchRequest(new PoiDetailSearchWrapper("hc003", new Bundle()), listener);
        assertTrue(ProgramStart.waitUntil(() -> !done.isEmpty()));

        assertEquals(6, SearchControl.typeToResultKey(done.get(0).getResultType()));
        PoiDetailInfo detail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
        assertEquals("hc003", detail.uid);
        assertEquals("Harbor Grand Hotel", detail.name);
        assertEquals("1 Harbor Avenue, Harbor City", detail.addr);
        assertEquals("(131)5550003", detail.tel);
    }

    @Test
    public void aSearchStillUnderWayIsReportedCancelled() throws Exception {
        SearchControl.searchRequest(new OneSearchWrapper("cafe", "Harbor City", null), listener);

        assertTrue(SearchControl.cancelRequest(listener));
    }

    @Test
    public void whenTheServerIsDownASearchEndsAsANetworkError() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("map.server", "http://127.0.0.1:" + closedPort);
        try {
            SearchControl.searchRequest(new OneSearchWrapper("cafe", "Harbor City", null), listener);
            assertTrue(ProgramStart.waitUntil(() -> !failed.isEmpty()));
        } finally {
            MapServer.start();
        }

        assertTrue(done.isEmpty());
        assertEquals(NASearchEngine.ERROR_NETWORK, failed.get(0).getErrorCode());
    }
}
