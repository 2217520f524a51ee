/*
 * Drives the travel news page: it builds signed request URLs for the travel header and the feed
 * list and hands them to a GoOutNewsPresenter, which loads and holds the data and sends the
 * display logs. The controller keeps the request inputs (type sent as mn, and locData), the
 * highest reported visible position, and the page flags clicked and needRefresh. travelLogEnabled
 * is read again from the switch config on each loadTravel and gates the show reports. The methods
 * at the end are aliases that forward to the ones above.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.usercenter.goout.GoOutNewsPresenter;
import com.baidu.entity.pb.Travel;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterController extends BaseController {

    /**
     * Resolved once from the URL provider when the class is initialized.
     */
    public static final String GO_OUT_NEWS_URL = UrlProviderFactory
            .getUrlProvider().getGoOutNewsUrl();

    public static final String PARAM_QT = "qt";

    public static final String VALUE_TRAVEL = "travel";


    /**
     * These values are sent as the mn parameter through setType; MODE_4 is used until another is
     * set.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4; // 默认
    public static final int MODE_5 = 5;


    /**
     * 最后一条显示成功的位置。
     */
    private int lastPos = -1; // 主要用来上报全局的展示率

    /**
     * Reset from the "travelFeedLog" switch on each loadTravel; it gates show-range and item-show
     * reports, but not feedback.
     */
    private boolean travelLogEnabled = true;

    // 模块的presenter
    private GoOutNewsPresenter presenter;

    private boolean clicked = false;

    public void setClicked(boolean clicked1) {
        clicked = clicked1;
    }

    public boolean isClicked() {
        return clicked;
    }

    private LocationManager.LocData locData;

    public void setLocData(LocationManager.LocData locData) {
        this.locData = locData;
    }

    private int type = MODE_4;

    public void setType(int type) {
        this.type = type;
    }

    public UserCenterController() {
        // The presenter is created with this controller and lives as long as it does.
        presenter = new GoOutNewsPresenter(this);
    }

    /**
     * 加载上面的travel数据
     */
    public void loadTravel() {
        String url = buildTravelUrl();
        presenter.loadTravelInfo(url);
        // The switch is read after the load request is issued, and the new value applies to
        // reports made from then on.
        travelLogEnabled = com.baidu.mapframework.common.cloud.switchconfig.SwitchConfigManager
                .getInstance().getBoolean("travelFeedLog", true);

    }

    public Travel getTravel() {
        return presenter.getTravel();
    }

    public int getRouteTag() {
        // Returns -1 when there is no travel data or it has no route.
        return presenter.getTravel() != null && presenter.getTravel().getRoute() != null ? presenter.getTravel().getRoute().getTag() : -1;
    }

    /**
     * 加载下面的feed列表
     */
    public void loadFeed() {
        String url = buildFeedUrl();
        presenter.loadFeedData(url);
    }

    public Travel.Feedlist getFeedlist() {
        return presenter.getFeedlist();
    }

    public boolean hasMore() {
        return presenter.hasMore();
    }


    /**
     * 展示的显示范围改变
     *
     */
    public void onVisibleRangeChanged(int lastVisiblePos) {
        // 日志打点
        if (lastPos < lastVisiblePos && travelLogEnabled) {
            presenter.reportFeedShowRange(
                    lastPos < 0 ? 0 : lastPos, lastVisiblePos);
            lastPos = lastVisiblePos;
        }
    }

    public void reportItemShow(int pos) {
        if (travelLogEnabled) {
            presenter.reportFeedShow(pos);
        }
    }

    public void reportFeedback(Travel.Feedlist.Feed feed, int status[]) {
        presenter.reportFeedFeedback(feed, status);
    }

    /**
     * Builds the travel-header URL; buildFeedUrl differs only in sending c=feed instead of
     * c=detail.
     */
    private String buildTravelUrl() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(PARAM_QT, VALUE_TRAVEL);

        paramsMap.put("rp_format", "pb");
        paramsMap.put("c", "detail");
        paramsMap.put("m", "get");

        paramsMap.put("mn", String.valueOf(type));
        int LocationCity = GlobalConfig.getInstance().getLastLocationCityCode();
        // A city code of 1 is treated as a failed location: it is logged under
        // "NewsAssistantPG.LocationFailed" and replaced with 131.
        if (LocationCity == 1) {
            ControlLogStatistics.getInstance().addLog("NewsAssistantPG.LocationFailed");
            /**
             * 如果定位失败，使用默认城市
             */
            LocationCity = 131;
        }
        paramsMap.put("city", String.valueOf(LocationCity));
        // When locData is null, empty strings are sent, so these keys are always present in the
        // query and in the signed text.
        if (locData != null) {
            paramsMap.put("Ipr", locData.province);
            paramsMap.put("Icity", locData.city);
            paramsMap.put("Idis", locData.district);
        } else {
            paramsMap.put("Ipr", "");
            paramsMap.put("Icity", "");
            paramsMap.put("Idis", "");
        }

        String param = buildQueryString(paramsMap)
                + SysOSAPIv2.getInstance().getPhoneInfoUrl();

        // The sign is the MD5 signature of the query plus "&bduss=" and the account uid, and that
        // extra part does not appear in the URL; for a query "a=1&b=2" the signed text is
        // "a=1&b=2&bduss=" followed by the uid.
        return GO_OUT_NEWS_URL + "?" + param + "&sign="
                + MD5.getSignMD5String(param + "&bduss=" + AccountManager2.getInstance().getUid());

    }

    private String buildFeedUrl() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(PARAM_QT, VALUE_TRAVEL);

        paramsMap.put("rp_format", "pb");
        paramsMap.put("c", "feed");
        paramsMap.put("m", "get");

        paramsMap.put("mn", String.valueOf(type));
        int LocationCity = GlobalConfig.getInstance().getLastLocationCityCode();
        if (LocationCity == 1) {
            ControlLogStatistics.getInstance().addLog("NewsAssistantPG.LocationFailed");
            /**
             * 如果定位失败，使用默认城市
             */
            LocationCity = 131;
        }

        paramsMap.put("city", String.valueOf(LocationCity));

        if (locData != null) {
            paramsMap.put("Ipr", locData.province);
            paramsMap.put("Icity", locData.city);
            paramsMap.put("Idis", locData.district);
        } else {
            paramsMap.put("Ipr", "");
            paramsMap.put("Icity", "");
            paramsMap.put("Idis", "");
        }

        String param = buildQueryString(paramsMap)
                + SysOSAPIv2.getInstance().getPhoneInfoUrl();

        return GO_OUT_NEWS_URL + "?" + param + "&sign="
                + MD5.getSignMD5String(param + "&bduss=" + AccountManager2.getInstance().getUid());

    }

    /**
     * Keys are sorted so the query, and therefore the sign, comes out in the same order every
     * time; only values are URL-encoded. For example, {qt: travel, c: feed} gives
     * "c=feed&qt=travel", and an empty map gives an empty string.
     */
    private static String buildQueryString(Map<String, String> paramValues) {
        String params = "";
        List<String> paramNames = new ArrayList<String>(paramValues.size());
        paramNames.addAll(paramValues.keySet());
        Collections.sort(paramNames);
        for (String paramName : paramNames) {
            if (params.equals("")) {
                params = params + paramName + "="
                        + URLEncodeUtils.urlEncode(paramValues.get(paramName));
            } else {
                params = params + "&" + paramName + "="
                        + URLEncodeUtils.urlEncode(paramValues.get(paramName));
            }
        }

        return params;

    }

    /**
     * Set when the page must reload on return (the city or the home/company addresses may have
     * changed meanwhile).
     */
    private boolean needRefresh = false;

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Same as the needRefresh flag. */
    public boolean isCityChanged() {
        return needRefresh;
    }

    public void setCityChanged(boolean changed) {
        this.needRefresh = changed;
    }

    /** Loads the travel header with the first feed page. */
    public void requestNews() {
        loadTravel();
    }

    /** Same as loadFeed: the next feed page. */
    public void loadMore() {
        loadFeed();
    }

    /** Same as hasMore. */
    public boolean hasMorePages() {
        return hasMore();
    }

    /** A feed item was opened. */
    public void onFeedClick(int position) {
        // The position is not used; only the clicked flag is set.
        setClicked(true);
    }

    /** Same as onVisibleRangeChanged. */
    public void reportVisiblePosition(int lastVisiblePos) {
        onVisibleRangeChanged(lastVisiblePos);
    }

    /** Same as setLocData. */
    public void setLocation(LocationManager.LocData locData) {
        setLocData(locData);
    }

    /** Same as setType: the network / display mode sent with the request (MODE_*). */
    public void setNetworkMode(int mode) {
        setType(mode);
    }

    /** Same as reportFeedback. */
    public void submitDislike(Travel.Feedlist.Feed feed, int[] status) {
        reportFeedback(feed, status);
    }
}
