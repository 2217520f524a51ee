/*
 * Builds the query for a real-time bus line recommendation request. Either constructor fills the
 * fields, and formJsonData turns them into an uncached protobuf GET request with monitor action
 * 916, returning its string form. Fields that a constructor does not set keep their defaults:
 * version -1 (not sent), pageNum 0, returnAll 1, and null sub-lists (not sent).
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class RtblSearchParams implements SearchParams {
    private String cityId;
    private int isRecommend;
    private int numPerPage;
    private String pos;
    private int version = -1;
    private int pageNum = 0;
    private String subStains;
    private String subLines;
    private int returnAll = 1;

    /**
     * Paged form: version stays -1, so no version is sent, and isRecommend, subLines and subStains
     * keep 0 and null.
     */
    public RtblSearchParams(String cityId, int returnAll, int pageNum, int numPerPage, String pos) {
        this.cityId = cityId;
        this.returnAll = returnAll;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
        this.pos = pos;
    }

    /**
     * Recommendation form: it sends version 1 and asks for 10000 items per page, with pageNum 0
     * and returnAll 1 taken from the field defaults.
     */
    public RtblSearchParams(String cityId, String pos, int isRecommend, String subLines, String subStains) {
        this.numPerPage = 10000;
        this.version = 1;
        this.cityId = cityId;
        this.pos = pos;
        this.isRecommend = isRecommend;
        this.subLines = subLines;
        this.subStains = subStains;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams params = new EngineParams(urlProvider.getRealTimeBusLineRecommendSearchUrl());
        params.addQueryParam("qt", "rtbl");
        params.addQueryParam("ie", "utf-8");
        // A null or empty city id is replaced by "1" and written back to the field, so getCityId
        // returns "1" after this call.
        if (TextUtils.isEmpty(this.cityId)) {
            this.cityId = "1";
        }
        params.addQueryParam("c", this.cityId);
        params.addQueryParam("return_all", this.returnAll);
        params.addQueryParam("pn", this.pageNum);
        params.addQueryParam("num_per_page", this.numPerPage);
        if (!TextUtils.isEmpty(this.subLines)) {
            params.addQueryParam("sub_lines", this.subLines);
        }
        if (!TextUtils.isEmpty(this.subStains)) {
            params.addQueryParam("sub_stains", this.subStains);
        }
        if (!TextUtils.isEmpty(this.pos)) {
            params.addQueryParam("pos", this.pos);
        }
        // -1 marks no version; only the second constructor changes it.
        int requestedVersion = this.version;
        if (requestedVersion != -1) {
            params.addQueryParam("version", requestedVersion);
        }
        params.addQueryParam("rp_format", "pb");
        // is_recommend is always sent, and is 0 when the paged constructor was used.
        params.addQueryParam("is_recommend", this.isRecommend);
        params.setCached(false);
        params.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        params.setMethod(EngineParams.HttpMethod.GET);
        params.setMonitorAction(916);
        return params.toString();
    }

    @Override
    public SearchType getSearchType() {
        return null;
    }

    public String getCityId() {
        return this.cityId;
    }

    public int getReturnAll() {
        return this.returnAll;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public int getNumPerPage() {
        return this.numPerPage;
    }

    public String getPos() {
        return this.pos;
    }
}
