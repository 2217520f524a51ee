package com.baidu.mapframework.common.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.params.suggestion.CurrentCitySearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comjni.map.searchengine.NASearchEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchManager2Test {
    private final List<AbstractSearchResult> results = new ArrayList<AbstractSearchResult>();
    private final SearchCallback callback = new SearchCallback() {
        @Override
        public void callback(AbstractSearchResult result) {
            results.add(result);
        }
    };

    @After
    public void tearDown() {
        NASearchEngine.setAnswer("cen", null);
    }

    private SearchHandle searchCity() {
        CurrentCitySearchParams params = new CurrentCitySearchParams();
        params.setMapBound(new MapBound(100, 200, 300, 400));
        SearchHandle handle = SearchManager2.getInstance().search(params, callback);
        shadowOf(Looper.getMainLooper()).idle();
        return handle;
    }

    @Test
    public void theEnginesAnswerReachesTheCallerOnce() {
        String answer = "{\"result_type\":4,\"content\":{\"name\":\"city\"}}";
        NASearchEngine.setAnswer("cen", new NASearchEngine.Answer(0, answer));
        SearchHandle handle = searchCity();

        assertTrue(handle.hasRequest());
        assertEquals(1, results.size());
        JsonResult result = (JsonResult) results.get(0);
        assertEquals(handle.getRequestId(), result.getRequestId());
        assertEquals(4, result.getResultType());
        assertEquals(answer, result.getResult());
    }

    @Test
    public void aFailedOrUnreadableSearchComesBackAsAnError() {
        searchCity();
        NASearchEngine.setAnswer("cen", new NASearchEngine.Answer(0, "{\"content\":{}}"));
        searchCity();

        assertEquals(2, results.size());
        assertEquals(NASearchEngine.ERROR_NETWORK, ((SearchError) results.get(0)).getErrorCode());
        assertEquals(2, ((SearchError) results.get(1)).getErrorCode());
    }
}
