/*
 * Static helpers for the user-centre screens. Every dispatchTo method builds its own component
 * request for the user-system component, with action DISPATCH and target MAIN_PAGE_TARGET. That
 * request carries one base parameter, startpage, whose value is a page path such as
 * index.html#rank with any ids filled in. Dispatch failures are caught and dropped, so callers get
 * neither a result nor an error back. The remaining methods stand alone: they open a web page with
 * optional start-time monitoring, split a query-like string into a map, check a feature switch,
 * show centred toasts and test for the same calendar day.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.AppContextHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class UserCenterNavigator {
    /**
     * Key of the single base parameter every dispatch sends; its value is one of the page paths
     * below.
     */
    public static final String START_PAGE_KEY = "startpage";
    public static final String USER_SYSTEM_COMPONENT = "map.android.baidu.usersystem";
    public static final String MAIN_PAGE_TARGET = "usersys_main_page";

    /**
     * Page paths inside the user-system web app; the %s and %d slots are filled by String.format
     * in the matching dispatch method, in the order shown.
     */
    private static final String INDEX_PAGE = "index.html";
    private static final String RANK_PAGE = "index.html#rank";
    private static final String PRIVILEGE_PAGE = "index.html#privilege";
    private static final String CENTER_PAGE = "index.html#center?uid=%s";
    private static final String ANSWER_PAGE = "index.html#answer?poi_uid=%s&commentid=%s&comment_type=%d&from=barrage";
    public static final String LANDOWNER_PAGE_URL = "index.html#landowner?poi_uid=%s&poi_name=%s";

    public static void dispatchToMainPage() {
        ComRequest request = new DefaultComRequestFactory().newComRequest(USER_SYSTEM_COMPONENT, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(MAIN_PAGE_TARGET);


        // Built as a String map, then copied into a map with Object values, which is the map type
        // passed to setBaseParameters here.
        HashMap<String, String> param = new HashMap<>();
        param.put(START_PAGE_KEY, INDEX_PAGE);
        comParams.setBaseParameters(new java.util.HashMap<String, Object>(param));
        request.setParams(comParams);
        try {
            // A ComException is caught and ignored, so a failed dispatch gives the caller no
            // signal.
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    /**
     * poiUid goes in unchanged, while poi_name is URL-encoded; a null or empty name leaves
     * poi_name blank. Example: uid u1 and name Cafe Rio give
     * index.html#landowner?poi_uid=u1&poi_name=Cafe+Rio.
     */
    public static void dispatchToLandownerPage(String poiUid, String poi_name){
        ComRequest request = new DefaultComRequestFactory().newComRequest(
                USER_SYSTEM_COMPONENT, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(MAIN_PAGE_TARGET);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put(START_PAGE_KEY, String.format(LANDOWNER_PAGE_URL, poiUid, TextUtils.isEmpty(poi_name) ? "" : encodeParam(poi_name)));
        comParams.setBaseParameters(new java.util.HashMap<String, Object>(param));
        request.setParams(comParams);

        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    /**
     * Encodes in form-urlencoded style, where a space becomes +; if UTF-8 were unsupported the raw
     * value is returned, so the page path is still built.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static void dispatchToRankPage() {
        ComRequest request = new DefaultComRequestFactory().newComRequest(USER_SYSTEM_COMPONENT, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(MAIN_PAGE_TARGET);


        HashMap<String, String> param = new HashMap<>();
        param.put(START_PAGE_KEY, RANK_PAGE);
        comParams.setBaseParameters(new java.util.HashMap<String, Object>(param));
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    /**
     * The uid is not encoded; a null uid is formatted as the text null, giving
     * index.html#center?uid=null.
     */
    public static void dispatchToCenterPage(String uid) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(USER_SYSTEM_COMPONENT, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(MAIN_PAGE_TARGET);

        HashMap<String, String> param = new HashMap<>();
        param.put(START_PAGE_KEY, String.format(CENTER_PAGE, uid));
        comParams.setBaseParameters(new java.util.HashMap<String, Object>(param));
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    public static void dispatchToPrivilegePage() {
        ComRequest request = new DefaultComRequestFactory().newComRequest(USER_SYSTEM_COMPONENT, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(MAIN_PAGE_TARGET);

        HashMap<String, String> param = new HashMap<>();
        param.put(START_PAGE_KEY, PRIVILEGE_PAGE);
        comParams.setBaseParameters(new java.util.HashMap<String, Object>(param));
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    /**
     * model must be non-null: sourceId fills poi_uid, the URL-encoded tip fills commentid and
     * priority fills comment_type through %d.
     */
    public static void dispatchToAnswerPage(BarrageItem model) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(USER_SYSTEM_COMPONENT, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(MAIN_PAGE_TARGET);

        HashMap<String, String> param = new HashMap<>();
        try {
            // Formatting uses the default locale, so the digits written for %d follow the device
            // locale's conventions.
            param.put(START_PAGE_KEY, String.format(Locale.getDefault(), ANSWER_PAGE, model.sourceId, URLEncoder.encode(model.tip, "UTF-8"), model.priority));
            comParams.setBaseParameters(new java.util.HashMap<String, Object>(param));
            request.setParams(comParams);
            // Dispatch sits inside the same try as the encoding, so an encoding failure skips the
            // request entirely.
            ComponentManager.getComponentManager().dispatch(request);
        } catch (UnsupportedEncodingException | ComException e) {
        }
    }

    /**
     * Opens WebShellPage with the URL in the webview_url bundle entry.
     */
    public static void openWebPage(Context context, String url , String webPageType) { // webPageType 为本次启动过程监测接入
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        if (webPageType != null) { // 本次启动过程监测
            bundle.putString("WebPagType", webPageType);
            // The start time is recorded before navigateTo, so the interval measured for this page
            // type includes the navigation itself.
            PerformanceMonitor.getInstance().addStartTime(webPageType, System.currentTimeMillis());
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }

    /**
     * Only text after the first & is parsed: for a?x=1&y=2&z the result is {y=2}, because x=1 lies
     * before that & and z has no =. With no & at all, indexOf gives -1 and the whole string is
     * parsed, so k=v yields {k=v}. Each pair splits at its first =, nothing is URL-decoded, and a
     * repeated key keeps its last value.
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> urlParams = new HashMap<>();
        String key;
        String value;
        int index = url.indexOf("&");
        String[] keyValue = url.substring(index + 1, url.length()).split("&");
        for (String aKeyValue : keyValue) {
            index = aKeyValue.indexOf("=");
            if (index != -1) {
                key = aKeyValue.substring(0, index);
                value = aKeyValue.substring(index + 1, aKeyValue.length());
                urlParams.put(key, value);
            }
        }

        return urlParams;
    }

    /**
     * Only item id 6 can be enabled, and only when either carlife config switch is on; any other
     * id returns false.
     */
    public static boolean isItemEnabled(int ugcItemId) {
        boolean enabled = false;
        switch (ugcItemId) {
            case 6:
                // carlife 入口
                enabled = CommonConfigManager.getInstance().isCarlifeSwitchOn() || CommonConfigManager.getInstance().isCarlifeEntrySwitchOn();
                break;
        }
        return enabled;
    }

    /**
     * Short toast on the application context, centred on screen rather than at the default
     * position.
     */
    public static void showToast(String text) {
        Toast toast = Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Resolves textRes through the application context, then shows the same centred toast.
     */
    public static void showToastResource(int textRes) {
        Toast toast = Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(textRes), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showIconToast(int icon, String toast_text) {
        try {
            Toast toast = Toast.makeText(AppContextHolder.getContext(), toast_text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Reaches into the toast's default view for the system message TextView, putting the
            // icon on its left with 24 px padding; icon 0 means no drawable.
            TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            textView.setCompoundDrawablePadding(24);
            toast.show();
        } catch (Exception e) {
            showToast(toast_text);
        }
    }

    /**
     * Compares yyyy-MM-dd strings in the device's default time zone, so it tests the calendar day,
     * not a 24-hour window. 23:50 yesterday and 00:10 today are 20 minutes apart yet return false,
     * while 00:01 and 23:59 of the same day return true.
     */
    public static boolean isSameDay(long siginTime) {
        long timeMillis = System.currentTimeMillis();

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String sptime = sf.format(siginTime);
        String currentime = sf.format(timeMillis);

        return sptime.equals(currentime);
    }
}
