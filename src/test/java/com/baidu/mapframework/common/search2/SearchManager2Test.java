package com.baidu.mapframework.common.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.ProgramStart;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.params.suggestion.CurrentCitySearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comjni.map.searchengine.NASearchEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.server.MapServer;

@RunWith(RobolectricTestRunner.class)
public class SearchManager2Test {
    private final List<AbstractSearchResult> results = new ArrayList<AbstractSearchResult>();
    private final SearchCallback callback = new SearchCallback() {
        @Override
        public void callback(AbstractSearchResult result) {
            results.add(result);
        }
    };

    @Before
    public void startTheServer() throws Exception {
        MapServer.start();
    }

    /** The current city of a map showing the bound around (x, y). */
    private SearchHandle searchCity(int x, int y) throws Exception {
        int before = results.size();
        CurrentCitySearchParams params = new CurrentCitySearchParams();
        params.setMapBound(new MapBound(x - 1000, y - 1000, x + 1000, y + 1000));
        SearchHandle handle = SearchManager2.getInstance().search(params, callback);
        assertTrue(ProgramStart.waitUntil(() -> results.size() > before));
        return handle;
    }

    private String cityName(int index) throws Exception {
        return new JSONObject(((JsonResult) results.get(index)).getResult()).getJSONObject("current_city").getString("name");
    }

    @Test
    public void theCurrentCityOfTheMapReachesTheCallerOnce() throws Exception {
        SearchHandle handle = searchCity(12950000, 4820000);
        searchCity(13520000, 3640000);

        assertTrue(handle.hasRequest());
        assertEquals(2, results.size());
        JsonResult result = (JsonResult) results.get(0);
        assertEquals(handle.getRequestId(), result.getRequestId());
        assertEquals(4, result.getResultType());
        assertEquals("Harbor City", cityName(0));
        assertEquals("Lakeside", cityName(1));
    }

    @Test
    public void whenTheServerIsDownTheSearchComesBackAsANetworkError() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("map.server", "http://127.0.0.1:" + s.getLocalPort());
        }
        try {
            searchCity(12950000, 4820000);
        } finally {
            MapServer.start();
        }

        assertEquals(1, results.size());
        assertEquals(NASearchEngine.ERROR_NETWORK, ((SearchError) results.get(0)).getErrorCode());
    }
}
