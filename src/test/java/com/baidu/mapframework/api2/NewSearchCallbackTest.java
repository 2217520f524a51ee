package com.baidu.mapframework.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.entity.pb.Result;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewSearchCallbackTest {
    private final List<SearchResponse> ok = new ArrayList<SearchResponse>();
    private final List<SearchResponse> failed = new ArrayList<SearchResponse>();
    private final NewSearchCallback callback = new NewSearchCallback() {
        @Override
        public void onErrorResponse(SearchResponse response) {
            failed.add(response);
        }

        @Override
        public void onSuccessResponse(SearchResponse response) {
            ok.add(response);
        }
    };

    @Test
    public void eachKindOfResultBecomesOneResponse() throws Exception {
        callback.handleResult(new JsonResult(3, 11, "{\"a\":1}"));
        Result pb = new Result().setError(0);
        callback.handleResult(new ProtobufResult(4, 12, pb));
        callback.handleResult(new ByteArrayResult(5, "{\"b\":\"地\"}".getBytes("UTF-8"), 49));

        assertTrue(failed.isEmpty());
        assertEquals(SearchResponse.ResultType.JSON, ok.get(0).resultType);
        assertEquals("{\"a\":1}", ok.get(0).json);
        assertEquals(11, ok.get(0).searchType);
        assertEquals(pb, ok.get(1).messageLight);
        assertEquals(SearchResponse.ResultType.CustomSearchResult, ok.get(2).resultType);
        assertEquals("{\"b\":\"地\"}", ok.get(2).json);
        assertEquals(49, ok.get(2).searchType);
    }

    @Test
    public void errorsCarryTheRequestAndAUserMessage() {
        callback.handleResult(new SearchError(7, 11, 8));
        callback.handleResult(new SearchError(8, 11, 12));
        callback.handleResult(new SearchError(9, 11, 999));
        callback.handleResult(new ByteArrayResult(10, null, 49));
        callback.handleResult(null);
        callback.handleResult(new AbstractSearchResult() {
            @Override
            public int getRequestId() {
                return 11;
            }

            @Override
            public int getResultType() {
                return 2;
            }
        });

        assertTrue(ok.isEmpty());
        assertEquals(6, failed.size());
        assertEquals(7, failed.get(0).requestId);
        assertEquals(8, failed.get(0).errorCode);
        assertEquals("网络暂时无法连接，请稍后重试", failed.get(0).errorMessage);
        assertEquals("该城市暂不支持公交", failed.get(1).errorMessage);
        assertEquals("未搜索到结果", failed.get(2).errorMessage);
        assertEquals("result byte[] is null", failed.get(3).errorMessage);
        assertEquals(0, failed.get(3).requestId);
        assertEquals("no response", failed.get(4).errorMessage);
        assertNull(failed.get(4).json);
        assertEquals("unknown result type", failed.get(5).errorMessage);
        assertEquals(11, failed.get(5).requestId);
    }
}
