/*
 * Base type for the search wrappers. Subclasses gather their inputs, usually fill searchParams in
 * createSearchParams, and send the request in doSearch through sendRequest. sendRequest sends the
 * request and records its id together with the JSON form of its parameters in SearchResolver.
 * addSeId is a helper for subclasses that prepares extra-parameter maps.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.baidumaps.ugc.usercenter.http.StringDigest;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.search.Searcher;
import com.baidu.mapframework.search.SearcherFactory;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchWrapper {

    /**
     * Filled by subclasses that override createSearchParams; it stays null in those that build
     * their parameters elsewhere.
     */
    public SearchParams searchParams;

    /**
     * Each subclass decides how to build and send its request; the returned int is passed straight
     * back by SearchManager.
     */
    abstract int doSearch();

    protected int sendRequest(SearchRequest request) {
        Searcher searcher = SearcherFactory.getSearcher();
        searcher.sendRequest(request);

        // The request id and the JSON form of its parameters are saved after sending, so
        // SearchResolver can link later results to the parameters that produced them.
        SearchResolver.getInstance().saveRequest(request.getRequestId(), request.getSearchParams().
                formJsonData(UrlProviderFactory.getUrlProvider()));

        return request.getRequestId();
    }

    /**
     * Does nothing by default; subclasses override it and usually call it at the end of their
     * constructors, once the fields are set.
     */
    public void createSearchParams() {
    }

    // Moves "se_id" into the "ldata" JSON entry, generating one when absent.
    protected Map<String, Object> addSeId(Map<String, Object> extParam) {
        // A null argument gets a new map, so the result is never null; a non-null map is changed
        // in place and returned.
        if (extParam == null) {
            extParam = new HashMap<String, Object>();
        }

        String seId = "";
        if (extParam != null && extParam.containsKey("se_id")) {
            // The value must be a String, or the cast throws. Removing it keeps se_id out of the
            // top level of the map. For example, {"se_id":"abc","ldata":"{\"k\":1}"} becomes
            // {"ldata":"{\"k\":1,\"se_id\":\"abc\"}"}.
            seId = (String) extParam.get("se_id");
            extParam.remove("se_id");
        } else {
            // With no se_id supplied, one is made by digesting the device CUID joined with the
            // current time in milliseconds.
            seId = StringDigest.digest(SysOSAPIv2.getInstance().getCuid() + System.currentTimeMillis());
        }
        try {
            JSONObject jsonObject = null;
            if (extParam != null && extParam.containsKey("ldata")) {
                // An existing ldata must be a JSON object string. If it fails to parse, the
                // JSONException is caught and the map is returned without an updated ldata.
                jsonObject = new JSONObject((String) (extParam.get("ldata")));
            } else {
                jsonObject = new JSONObject();
            }

            jsonObject.put("se_id", seId);
            extParam.put("ldata", jsonObject.toString());
        } catch (JSONException e) {
        }
        return extParam;
    }
}
