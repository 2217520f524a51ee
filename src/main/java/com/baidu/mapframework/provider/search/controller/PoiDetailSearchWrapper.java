/*
 * Builds a POI detail request for one uid. createSearchParams turns the Bundle extras into a
 * string map, and the constructor calls it once. The setters then change the stored
 * PoiDetailSearchParams directly, and doSearch sends whatever searchParams holds.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.detail.PoiDetailSearchParams;

import java.util.HashMap;

public class PoiDetailSearchWrapper extends SearchWrapper {

    private String uid;
    private Bundle extParams;
    private String geoname;

    public PoiDetailSearchWrapper(String uid, Bundle extParams) {
        this.uid = uid;
        this.extParams = extParams;
        createSearchParams();
    }

    /**
     * Also stored in the field, so a later createSearchParams keeps it.
     */
    public void setGeoname(String geoname) {
        this.geoname = geoname;
        if (searchParams != null) {
            ((PoiDetailSearchParams)searchParams).setGeoname(this.geoname);
        }
    }

    /**
     * Applied only to the current params object and not kept in a field, so a rebuild through
     * createSearchParams starts without it.
     */
    public void setShouldAddClickParam(boolean shouldAddClickParam) {
        if (this.searchParams != null) {
            ((PoiDetailSearchParams)searchParams).setShouldAddScene(shouldAddClickParam);
        }
    }

    @Override
    int doSearch() {

        SearchRequest request = new SearchRequest(searchParams);
        return sendRequest(request);
    }

    @Override
    public void createSearchParams() {
        // Stays null when the Bundle is null or empty. Entries with null values are left out, and
        // the rest go in as toString text.
        HashMap<String, String> extStringMap = null;
        if(extParams != null && !extParams.isEmpty()){
            extStringMap = new HashMap<>();
            for (String key:extParams.keySet()) {
                if(extParams.get(key) != null){
                    extStringMap.put(key, extParams.get(key).toString());
                }
            }
        }
        PoiDetailSearchParams params = new PoiDetailSearchParams(uid, extStringMap);
        params.setGeoname(this.geoname);
        searchParams = params;
    }
}
