/*
 * Sends navigation's custom search requests to the map search engine. customSearch checks the URL,
 * picks the HTTP method, builds a request tagged with the multi-navigation business id and returns
 * the id from the inherited doSearch.
 */
package com.baidu.baidunavis.control;

import android.text.TextUtils;

import com.baidu.mapframework.api.ComNewSearchApiImp;
import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.util.SearchBusinessId;

import java.util.Map;

public class MapSearchAPIWrapper extends ComNewSearchApiImp {
    public MapSearchAPIWrapper(String id) {
        super(id);
    }

    @Override
    public int customSearch(int type, String url, Map<String, String> params,
                            boolean isNeedSign, boolean isSafety, boolean isEncode, NewSearchCallback listener) {
        int reqId = -1;
        // An empty or null URL never reaches the engine: the listener gets the error at once and
        // the caller gets -1.
        if (TextUtils.isEmpty(url)) {
            listener.onError("search url is empty");
            return reqId;
        }
        EngineParams.HttpMethod http = EngineParams.HttpMethod.GET;
        // Only type 1 selects POST; any other value, such as 0 or 2, stays GET.
        if (type == 1) {
            http = EngineParams.HttpMethod.POST;
        }
        final CommonSearchParam param = new CommonSearchParam(url, http, params, false, SearchBusinessId.MULTINAVI);
        // The flags do not map by name: isNeedSign sets phone info and isSafety sets signing.
        param.setHasPhoneInfo(isNeedSign);
        param.setHasSign(isSafety);
        param.setEncode(isEncode);
        param.setMonitorAction(207);
        reqId = doSearch(param, listener);
        return reqId;
    }
}
