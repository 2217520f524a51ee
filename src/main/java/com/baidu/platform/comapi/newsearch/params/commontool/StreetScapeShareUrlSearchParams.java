/*
 * Builds a request for a share link to a street-scene view. It first assembles a full page address
 * from the view id, type, heading and pitch, plus optional pid and iid. It then posts that address
 * as the url body field of an uncached JSON request. The constructor sets the required fields,
 * while pid and iid come in only through their setters and must be set before formJsonData for
 * them to appear.
 */
package com.baidu.platform.comapi.newsearch.params.commontool;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class StreetScapeShareUrlSearchParams implements SearchParams {

    static final String TAG = StreetScapeShareUrlSearchParams.class.getSimpleName();

    private String id;
    private String type;
    /**
     * The heading of the view, written into the address unchanged as heading.
     */
    private int rotation;
    /**
     * Not sent as given: it is turned into pitch by -(overlooking + 90) when the request is
     * formed.
     */
    private int overlooking;
    private String pid;
    private String iid;

    public StreetScapeShareUrlSearchParams(String id, String type, int rotation, int overlooking) {
        this.id = id;
        this.type = type;
        this.rotation = rotation;
        this.overlooking = overlooking;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOverlooking() {
        return overlooking;
    }

    public void setOverlooking(int overlooking) {
        this.overlooking = overlooking;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getType() {
        return type;
    }

    public void setType(String ttype) {
        type = ttype;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams para = new EngineParams(urlProvider.getStreetScapeShareUrlSearchUrl());
        StringBuilder urlPostValue = new StringBuilder();
        urlPostValue.append("http://wapmap.baidu.com/s");

        // Pitch is overlooking plus 90, negated. So overlooking 0 gives pitch -90, and overlooking
        // -30 gives pitch -60.
        urlPostValue.append(String.format("?heading=%d&pitch=%d", this.rotation,
                -(this.overlooking + 90)));
        urlPostValue.append("&panoid=").append(EngineParams.urlencode(this.id));
        urlPostValue.append("&panotype=").append(EngineParams.urlencode(this.type));
        // A null or empty pid or iid is left out of the address entirely rather than sent as an
        // empty value.
        if (!TextUtils.isEmpty(pid)) {
            urlPostValue.append("&pid=").append(EngineParams.urlencode(this.pid));
        }
        if (!TextUtils.isEmpty(iid)) {
            urlPostValue.append("&iid=").append(EngineParams.urlencode(this.iid));
        }

        //强制json
        para.addPostParam("url", urlPostValue);
        para.addQueryParam("qt", "share");
        para.setCached(false);
        para.setDataFormat(EngineParams.DataFormat.JSON);
        para.setMethod(EngineParams.HttpMethod.POST);
        para.setResultType(500);
        return para.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.STREETSCAPE_SHAREURL_SEARCH;
    }
}
