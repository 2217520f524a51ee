/*
 * Static helpers that open other pages from a POI detail page. Most build an argument Bundle and
 * pass it to the task manager's navigateTo; subway and component entries go through
 * CityPoiNavigator, ComponentDispatcher and PoiComponentDispatcher instead. The class keeps no
 * state and has only a private constructor.
 */
package com.baidu.baidumaps.poi.utils;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.portal.CityPoiNavigator;
import com.baidu.baidumaps.component.ComponentDispatcher;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.operation.operationmap.OperationMapPage;
import com.baidu.baidumaps.ugc.usercenter.page.GoOutNewsPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;

import java.util.Map;

/**
 * Poi详情页跳转控制器。
 *
 */
public class PoiPageNavigator {
    private PoiPageNavigator() {
    }

    /**
     * 打开前端页面
     *
     * @param url 链接
     */
    public static void openWebPage(String url, String webPageType, Context mContext) {
        // The web shell gets the URL and the flag value 8 | 1, which is 9. When webPageType is
        // given it is passed along too, and PerformanceMonitor records the current time as the
        // start time for that type.
        Bundle arguments = new Bundle();
        arguments.putString("webview_url", url);
        int uiFlag = 0;
        uiFlag = uiFlag | 8 | 1;
        arguments.putInt("webshell_flag_key", uiFlag);
        if (webPageType != null) {
            arguments.putString("WebPagType", webPageType);
            PerformanceMonitor.getInstance().addStartTime(webPageType, System.currentTimeMillis());
        }
        TaskManagerFactory.getTaskManager().navigateTo(mContext, WebShellPage.class.getName(), arguments);
    }

    /**
     * Poi运营位
     */
    public static void openOperationPage(String url, Context context) {
        // The URL is handed to OperationMapPage under the query key.
        Bundle arguments = new Bundle();
        arguments.putString("query", url);
        TaskManagerFactory.getTaskManager()
                .navigateTo(context, OperationMapPage.class.getName(), arguments);
    }

    public static void openUserCenter(Context context) {
        TaskManagerFactory.getTaskManager()
                .navigateTo(context, GoOutNewsPage.class.getName());
    }

    /**
     * Passes arguments to ComponentDispatcher.dispatchRentcar as they are; openComponentDefault
     * sends null.
     */
    public static void openComponent(Context context, Bundle arguments) {
        ComponentDispatcher.dispatchRentcar(arguments);
    }

    public static void openComponentDefault(Context context) {
        openComponent(context, null);
    }

    public static void checkComponent(Context context) {
        // Asks PoiComponentDispatcher to open the movie portal, passing true.
        boolean success = PoiComponentDispatcher.getInstance().openMoviePortal(true);
        if (success) {
        }
    }

    public static void openSubwayCityDefault(Context context) {
        // Opens the subway view for the last located city in GlobalConfig with source value 4;
        // openSubwayCity uses 2.
        int subwayFrom = 4;
        CityPoiNavigator.getInstance().openSubway(subwayFrom,
                GlobalConfig.getInstance().getLastLocationCityCode(),
                GlobalConfig.getInstance().getLastLocationCityName(), 0, 0);
    }

    public static void openSubwayCity(Context context, Map<String, String> params) {
        int subwayFrom = 2;
        // A null map falls back to the last located city. Otherwise city_id must hold an integer
        // string, such as in the map SearchLauncherDispatcher.parseCityParams builds, because
        // Integer.valueOf throws NumberFormatException on anything else, including a missing key.
        if (params == null) {
            CityPoiNavigator.getInstance().openSubway(subwayFrom,
                    GlobalConfig.getInstance().getLastLocationCityCode(),
                    GlobalConfig.getInstance().getLastLocationCityName(), 0, 0);
        } else {
            CityPoiNavigator.getInstance().openSubway(subwayFrom,
                    Integer.valueOf(params.get("city_id")), params.get("city_name"), 0, 0);
        }
    }

    public static void openMyLocation(Context mContext) {
        // Goes to MapFramePage with show_myloc_bar set to true.
        Bundle args = new Bundle();
        args.putBoolean("show_myloc_bar", true);
        TaskManagerFactory.getTaskManager().navigateTo(mContext, MapFramePage.class.getName(), args);
    }
}
