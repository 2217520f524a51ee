/*
 * Resolves the "addr" parameter to the user's saved home or company place. getPoint and
 * getAddressText pick the entry through resolveType and read it from ShortcutManager2 on each
 * call. They therefore reflect the stored places at call time, not at parse time.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;

public class CommonPlaceParams extends BaseUrlParams {

    /**
     * HOME_KEY and COMPANY_KEY are the addr values that resolveType matches; the int types stay
     * internal.
     */
    public static final String HOME_KEY = "home";
    public static final String COMPANY_KEY = "company";

    // get home or company address
    private static final int HOME_TYPE = 1;
    private static final int COMPANY_TYPE = 2;

    private String address;

    public CommonPlaceParams(String aUrl) {
        super(aUrl);

        address = params.get("addr");
    }

    public String parseCustomParams() {
        return address;
    }

    /**
     * Converts the stored geo string of the chosen place with CoordinateUtil; for example,
     * addr=company reads getCompanyAddress().geo.
     */
    public Point getPoint() {
        Point p;

        int type = resolveType(address);
        switch (type) {
            case HOME_TYPE:
                String homeGeo = ShortcutManager2.getInstance().getHomeAddress().geo;
                p = toPoint(homeGeo);
                break;
            case COMPANY_TYPE:
                String companyGeo = ShortcutManager2.getInstance().getCompanyAddress().geo;
                p = toPoint(companyGeo);
                break;
            default:
                p = null;
                break;
        }

        return p;
    }

    public String getAddressText() {
        String text;

        int type = resolveType(address);
        switch (type) {
            case HOME_TYPE:
                text = ShortcutManager2.getInstance().getHomeAddress().address;
                break;
            case COMPANY_TYPE:
                text = ShortcutManager2.getInstance().getCompanyAddress().address;
                break;
            default:
                text = null;
                break;
        }

        return text;
    }

    private Point toPoint(String geo) {
        return CoordinateUtil.geoStringToPoint(geo);
    }

    /**
     * The match is exact and case-sensitive. Any other value, including null or "Home", resolves
     * to HOME_TYPE, so both getters fall back to the home place.
     */
    private int resolveType(String addr) {
        if (HOME_KEY.equals(addr)) {
            return HOME_TYPE;
        } else if (COMPANY_KEY.equals(addr)) {
            return COMPANY_TYPE;
        }

        // 其他值按家处理
        return HOME_TYPE;
    }

}
