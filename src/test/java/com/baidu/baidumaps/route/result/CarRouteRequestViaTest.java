package com.baidu.baidumaps.route.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A car route request or search with a through node asks the server for a plan over it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarRouteRequestViaTest {
    @Test
    public void theRequestCarriesTheThroughNode() throws Exception {
        ProgramStart.fromLauncher();
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.keyword = "Harbor Station";
        param.mEndNode.keyword = "Fresh Mart Supermarket";
        RouteSearchNode through = RouteSearchNode.newInstance();
        through.keyword = "Harbor Tower";
        param.mThroughNodes.add(through);
        SearchResolver.getInstance().insertSearchResultByType(18, null, SearchResolver.RESULT_TYPE_OBJ);

        assertEquals(1, RouteSearchManager.getInstance().sendRouteRequest(param, 0));
        assertTrue(ProgramStart.waitUntil(() -> SearchResolver.getInstance().querySearchResult(18, SearchResolver.RESULT_TYPE_OBJ) != null));
        Cars.Option option = ((Cars) SearchResolver.getInstance().querySearchResult(18, SearchResolver.RESULT_TYPE_OBJ)).getOption();
        // the server lists the through node, then the end
        assertEquals(2, option.getEndCount());
        assertEquals("Harbor Tower", option.getEnd(0).getWd());

        // the same through node on the car search that answers a response
        SearchResolver.getInstance().insertSearchResultByType(18, "", SearchResolver.RESULT_TYPE_JSON);
        final int[] key = {0};
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().searchCarRoute(param, "", "", "", 0, new SearchResponse() {
            @Override
            public void onSearchComplete(SearchResponseResult result) {
                key[0] = SearchControl.typeToResultKey(result.getResultType());
            }

            @Override
            public void onSearchError(SearchError error) {
                key[0] = -1;
            }
        });
        assertTrue(ProgramStart.waitUntil(() -> key[0] != 0));
        assertEquals(18, key[0]);
        assertEquals(2, ((Cars) SearchResolver.getInstance().queryMessageLiteResult(18)).getOption().getEndCount());
    }
}
