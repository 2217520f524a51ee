/*
 * Marks suggestion rows that match the user's saved home or company address, so the list can show
 * them or ask the user to confirm them, and refreshes those addresses from the cloud sync service.
 * Each apply method builds one template per type from RouteSettings, preferring the confirmed
 * nodes (C for home, D for company) over the waiting nodes (A and B). It then tags at most one row
 * per template for each helper instance, because the applied flags are only ever set to true.
 * refreshIfStale starts the fetch. Its callback writes the parsed addresses into RouteSettings and
 * ShortcutManager2, and on error code 0 it stamps the request time and posts an EmptyBubble event.
 */
package com.baidu.baidumaps.poi.utils;

import android.text.Html;

import com.baidu.baidumaps.bubble.EmptyBubble;
import com.baidu.baidumaps.poi.item.PoiItemState;
import com.baidu.baidumaps.poi.item.PoiItemType;
import com.baidu.baidumaps.poi.model.PoiDisplayInfo;
import com.baidu.baidumaps.route.result.RoutePoiInfo;
import com.baidu.baidumaps.route.util.RouteConditionHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterSync;
import com.baidu.baidumaps.ugc.usercenter.goout.ShortcutSyncInfo;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.usync.USyncManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutSuggestHelper {

    /**
     * Each apply method tags rows only when it is passed its own constant; the other constant
     * makes it return after building the templates.
     */
    public enum SuggestType {
        POI_SUG_MODEL_TYPE, ROUTE_SUG_MODEL_TYPE
    }

    enum TemplateType {
        HOME, COMPANY
    }

    /**
     * Once set, these flags are never cleared, so a later duplicate name in the same list, or a
     * later call on the same instance, is left untagged.
     */
    private boolean homeTemplateApplied = false;
    private boolean companyTemplateApplied = false;

    /**
     * Snapshot of one saved address: the name that rows are compared against, its point (copied
     * only onto route rows), and the item type and state written onto the matched row.
     */
    private static class ShortcutTemplate {
        public String keyword;
        public Point location;
        public PoiItemType itemType;
        public PoiItemState itemState;
    }

    /**
     * Returns before touching any row when the list or type is null, or when neither a home nor a
     * company address is saved.
     */
    public void applyPoiSuggestTemplates(List<PoiDisplayInfo> source, SuggestType selectType) {
        if (source == null || selectType == null) {
            return;
        }

        ShortcutTemplate homeTemplete = buildTemplate(TemplateType.HOME);
        ShortcutTemplate companyTemplete = buildTemplate(TemplateType.COMPANY);
        if (homeTemplete == null && companyTemplete == null) {
            return;
        }

        if (selectType == SuggestType.POI_SUG_MODEL_TYPE) {
            for (PoiDisplayInfo model : source) {
                // Row names are compared after HTML markup is stripped, so a row named "<b>X</b>"
                // matches keyword "X". Home is tested first, so a name equal to both keywords is
                // tagged as home. After home has been applied, the else branch still lets a later
                // row with that name match company.
                if (homeTemplete != null &&
                        Html.fromHtml(model.getShortName()).toString().equals(homeTemplete.keyword) && !homeTemplateApplied) {
                    homeTemplateApplied = true;
                    model.setDigType(homeTemplete.itemType);
                    model.setDigState(homeTemplete.itemState);
                    ControlLogStatistics.getInstance().addLog("PoiSearchPG.hcClainmShow");
                } else if (companyTemplete != null &&
                        Html.fromHtml(model.getShortName()).toString().equals(companyTemplete.keyword) && !companyTemplateApplied) {
                    companyTemplateApplied = true;
                    model.setDigType(companyTemplete.itemType);
                    model.setDigState(companyTemplete.itemState);
                    ControlLogStatistics.getInstance().addLog("PoiSearchPG.hcClainmShow");
                }
            }
        }
    }

    /**
     * Uses the same matching as the POI variant, but compares the row title, also copies the
     * template location onto the matched row, and logs under the route input page key.
     */
    public void applyRouteSuggestTemplates(List<RoutePoiInfo> source, SuggestType selectType) {
        if (source == null || selectType == null) {
            return;
        }

        ShortcutTemplate homeTemplete = buildTemplate(TemplateType.HOME);
        ShortcutTemplate companyTemplete = buildTemplate(TemplateType.COMPANY);
        if (homeTemplete == null && companyTemplete == null) {
            return;
        }

        if (selectType == SuggestType.ROUTE_SUG_MODEL_TYPE) {
            for (RoutePoiInfo model : source) {
                if (homeTemplete != null &&
                        Html.fromHtml(model.getTitle()).toString().equals(homeTemplete.keyword) && !homeTemplateApplied) {
                    homeTemplateApplied = true;
                    model.setItemType(homeTemplete.itemType);
                    model.setItemState(homeTemplete.itemState);
                    model.setLocation(homeTemplete.location);
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.hcClainmShow");
                } else if (companyTemplete != null &&
                        Html.fromHtml(model.getTitle()).toString().equals(companyTemplete.keyword) && !companyTemplateApplied) {
                    companyTemplateApplied = true;
                    model.setItemType(companyTemplete.itemType);
                    model.setItemState(companyTemplete.itemState);
                    model.setLocation(companyTemplete.location);
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.hcClainmShow");
                }
            }
        }
    }

    /**
     * Returns null when neither a confirmed nor a waiting address of the type exists, so callers
     * must null-check. A confirmed address wins: if nodes C and A are both set, the home template
     * takes C's keyword and location with ITEM_STATE_DISPLAY.
     */
    private ShortcutTemplate buildTemplate(TemplateType type) {
        ShortcutTemplate templete = new ShortcutTemplate();

        if (type == TemplateType.HOME) {
            templete.itemType = PoiItemType.ITEM_TYPE_HOME;
            if (hasHomeShortcut()) {
                templete.itemState = PoiItemState.ITEM_STATE_DISPLAY;
                RouteNodeInfo shortCutHomeInfo = RouteSettings.getInstance().getCommonRouteNodeC();
                templete.keyword = shortCutHomeInfo.getKeyword();
                templete.location = shortCutHomeInfo.getLocation();
            } else if (hasDigHomeShortcut()) {
                templete.itemState = PoiItemState.ITEM_STATE_WAIT_FOR_CONFIRM;
                RouteNodeInfo digShortCutHomeInfo = RouteSettings.getInstance().getCommonRouteNodeA();
                templete.keyword = digShortCutHomeInfo.getKeyword();
                templete.location = digShortCutHomeInfo.getLocation();
            } else {
                templete = null;
            }
        } else if (type == TemplateType.COMPANY) {
            templete.itemType = PoiItemType.ITEM_TYPE_COMPANY;
            if (hasCompanyShortcut()) {
                templete.itemState = PoiItemState.ITEM_STATE_DISPLAY;
                RouteNodeInfo shortCutCompanyInfo = RouteSettings.getInstance().getCommonRouteNodeD();
                templete.keyword = shortCutCompanyInfo.getKeyword();
                templete.location = shortCutCompanyInfo.getLocation();
            } else if (hasDigCompanyShortcut()) {
                templete.itemState = PoiItemState.ITEM_STATE_WAIT_FOR_CONFIRM;
                RouteNodeInfo digShortCutCompanyInfo = RouteSettings.getInstance().getCommonRouteNodeB();
                templete.keyword = digShortCutCompanyInfo.getKeyword();
                templete.location = digShortCutCompanyInfo.getLocation();
            } else {
                templete = null;
            }
        }

        return templete;
    }

    /**
     * 是否已有确认的家地址
     */
    public static boolean hasHomeShortcut() {
        return RouteSettings.getInstance().getCommonRouteNodeC() != null;
    }

    /**
     * 是否已有确认的公司地址
     */
    public static boolean hasCompanyShortcut() {
        return RouteSettings.getInstance().getCommonRouteNodeD() != null;
    }

    /**
     * 是否已有待确认的家地址
     */
    public static boolean hasDigHomeShortcut() {
        return RouteSettings.getInstance().getCommonRouteNodeA() != null;
    }

    /**
     * 是否已有待确认的公司地址
     */
    public static boolean hasDigCompanyShortcut() {
        return RouteSettings.getInstance().getCommonRouteNodeB() != null;
    }

    /**
     * Zero means the value has not been loaded yet. refreshIfStale fills it from RouteSettings'
     * dig interval on first use and keeps it for the life of this instance.
     */
    private int refreshIntervalDays;

    /**
     * 从服务器拉取家和公司地址信息；确认的家或公司地址缺失时，按待确认地址状态和刷新间隔决定是否再次请求
     */
    public void refreshIfStale() {
        // A fetch is always issued first. If both confirmed addresses exist afterwards, no further
        // check is done.
        requestShortcutData();
        if (hasCompanyShortcut() && hasHomeShortcut()) {
            return;
        }
        int lastTime = RouteSettings.getInstance().getCommonAddrRequest();
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        // The stored time is in seconds, and integer division floors the result to whole days. For
        // example, last 1,000,000 and now 1,259,200 give 259,200 / 86,400 = 3 days, while 2 days
        // and 23 hours counts as 2.
        int currentInternal = (currentTime - lastTime) / (60 * 60 * 24);
        boolean haveRequestedButBothEmpty = RouteSettings.getInstance().isCommonAddrBothEmpty();
        if (refreshIntervalDays == 0) {
            refreshIntervalDays = RouteSettings.getInstance().getDigInterval();
        }
        // 请求服务器的情况：1) 从来没有网络请求，2)刷新时间间隔到了
        if (!hasDigHomeShortcut() && !hasDigCompanyShortcut() && !haveRequestedButBothEmpty) {
            requestShortcutData();
        } else if (currentInternal > refreshIntervalDays) {
            requestShortcutData();
        }
    }

    private void requestShortcutData() {
        // Results arrive in onSyncResult, while onResult only logs what it receives.
        UserCenterSync.getInstance().fetchCloudData(new USyncManager.ResponseCallback() {
            @Override
            public void onResult(JSONObject errorResponse) {
                LogUtil2.log("" + errorResponse);
            }

            @Override
            public void onSyncResult(JSONObject response) {
                if (response != null) {
                    try {
                        JSONObject resultObj = response.optJSONObject("result");
                        if (resultObj != null) {
                            // optInt yields 0 when "error" is absent, so a result object without
                            // that field is treated as success.
                            int errorCode = resultObj.optInt("error");
                            if (errorCode == 0) {
                                JSONObject dataObj = response.optJSONObject("data");
                                // The has* values are read at callback time, so a type that is
                                // already confirmed is not overwritten by server data.
                                applyServerData(dataObj, hasHomeShortcut(), hasCompanyShortcut());
                                RouteSettings.getInstance().setCommonAddrRequest(
                                        (int) (System.currentTimeMillis() / 1000));
                                // Records that the server gave no waiting address of either kind,
                                // so that refreshIfStale's first-request branch does not fire
                                // again for this state.
                                if (!hasDigHomeShortcut() && !hasDigCompanyShortcut()) {
                                    RouteSettings.getInstance().setCommonAddrBothEmpty(true);
                                }
                                // Posted only after the settings above have been written.
                                BMEventBus.getInstance().post(new EmptyBubble());
                            }
                        }
                    } catch (Exception e) {
                        LogUtil2.log(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Does nothing for null or empty data, and fills only the types that are not yet confirmed.
     * Logged-in users take the sug_home or sug_comp suggestion directly. For other users, a
     * non-empty device-level home or company object is first copied into ShortcutManager2, and
     * then the suggestion is applied as well.
     */
    private void applyServerData(JSONObject obj, boolean hasHome, boolean hasCompany) {
        if (obj == null || obj.length() == 0) {
            return;
        }
        try {
            if (AccountManager2.getInstance().isLogin()) {
                if (!hasHome) {
                    applyTypeSuggestion(obj, "home");
                }
                if (!hasCompany) {
                    applyTypeSuggestion(obj, "company");
                }
            } else {
                if (!hasHome) {
                    JSONObject deviceHome = obj.optJSONObject("home");
                    if (deviceHome == null || deviceHome.optJSONObject("content") == null
                            || deviceHome.optJSONObject("content").length() == 0) {
                        applyTypeSuggestion(obj, "home");
                    } else {
                        // Adds a key field before the object is serialized and parsed by
                        // ShortcutSyncInfo.fromJson. The uid and address are copied only when the
                        // parsed key reads back as "home".
                        deviceHome.put("key", "home");
                        ShortcutSyncInfo info = ShortcutSyncInfo.fromJson(deviceHome
                                .toString());
                        if ("home".equals(info.getKey())) {
                            ShortcutManager2.getInstance().setHomeUid(info.getPoiId());
                            ShortcutManager2.getInstance().setHomeAddress(info.getAddressItem());
                        }
                        applyTypeSuggestion(obj, "home");
                    }
                }

                if (!hasCompany) {
                    JSONObject deviceCompany = obj.optJSONObject("company");
                    if (deviceCompany == null
                            || deviceCompany.optJSONObject("content") == null
                            || deviceCompany.optJSONObject("content").length() == 0) {
                        applyTypeSuggestion(obj, "company");
                    } else {
                        // Mirrors the home branch. The uid and address reach ShortcutManager2 only
                        // when the parsed key reads back as "company".
                        deviceCompany.put("key",
                                "company");
                        ShortcutSyncInfo info = ShortcutSyncInfo.fromJson(deviceCompany
                                .toString());
                        if ("company".equals(info.getKey())) {
                            ShortcutManager2.getInstance().setCompanyUid(info.getPoiId());
                            ShortcutManager2.getInstance().setCompanyAddress(info.getAddressItem());
                        }
                        applyTypeSuggestion(obj, "company");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after any non-empty data, even when a JSONException cut the processing short.
        RouteConditionHelper.refreshRouteCondition();
    }

    /**
     * A missing sug object leaves settings untouched. A sug object whose content is missing or
     * empty clears that address to an empty name and geo.
     */
    private void applyTypeSuggestion(JSONObject obj, String type) {
        JSONObject sugObj = null;
        if (type.equals("home")) {
            sugObj = obj.optJSONObject("sug_home");
        }
        if (type.equals("company")) {
            sugObj = obj.optJSONObject("sug_comp"); // key is sug_comp, not sug_company
        }

        if (sugObj != null) {

            JSONObject content = sugObj.optJSONObject("content");
            if (content == null || content.length() == 0) {
                // 服务器上没有家公司地址信息则给与空数据
                if (type.equals("home")) {
                    RouteSettings.getInstance().updateCommonAddrC("", "");
                }
                if (type.equals("company")) {
                    RouteSettings.getInstance().updateCommonAddrD("", "");
                }
                return;
            }

            // optDouble returns NaN for a missing coordinate, and that NaN goes into the Point
            // unchanged.
            Double x = content.optDouble("locx");
            Double y = content.optDouble("locy");
            String uid = content.optString("poi_id");
            Point point = new Point(x, y);
            String geo = RouteSearchUtils2.pointToGeoString(point);
            // Only the company path also stores poi_id in ShortcutManager2. Home stores just the
            // name and the geo string, in node C.
            if (type.equals("home")) {
                RouteSettings.getInstance().updateCommonAddrC(content.optString("name"), geo);
            }
            if (type.equals("company")) {
                ShortcutManager2.getInstance().setCompanyUid(uid);
                RouteSettings.getInstance().updateCommonAddrD(content.optString("name"), geo);
            }
        }
    }
}
