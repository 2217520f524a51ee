/*
 * Reads the uid of a place to show, along with show_type, not_add_sug and an optional zoom.
 * parseCustomParams and getUid both return the uid.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

public class ShowParams extends BaseUrlParams {

    private String uid;
    private String showType;
    private String notAddSug;
    private int zoom;

    public static final String DETAIL_BAR = "detail_bar";
    public static final String DETAIL_PAGE = "detail_page";

    public ShowParams(String aUrl) {
        super(aUrl);

        uid = params.get("uid");
        showType = params.get("show_type");
        notAddSug  = params.get("not_add_sug");
        String zoomstr = params.get("zoom");
        // A missing or empty zoom leaves 0. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(zoomstr)) {
            zoom = Integer.parseInt(zoomstr);
        }
    }

    public String parseCustomParams() {
        return uid;
    }

    public String getShowType() {
        return showType;
    }

    public String getNotAddSug() {
        return notAddSug;
    }

    public int getZoom() {
        return zoom;
    }

    public String getUid() {
        return uid;
    }
}
