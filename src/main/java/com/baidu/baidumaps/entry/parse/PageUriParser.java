/*
 * Opens an app page named by a URI's host, in the entry mode given by its required launch_mode
 * parameter. The host is either the short name NearbyPage, mapped to MorePoiPage, or a fully
 * qualified Page class name loaded by reflection. Before a page opens, clearTaskTop trims the page
 * stack above that page's registered task record. Names that fail to load go through
 * handleSpecialPage, and a name it does not handle loads a null URL.
 */
package com.baidu.baidumaps.entry.parse;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.stats.StatisticsManager;

import java.util.Map;

public class PageUriParser extends ParserBase {

    public PageUriParser(EntryController controller) {
        super(controller);
    }

    public void handleUri(Uri uri, Bundle bundle) {
        // The host part of the URI holds the page name or class name; an empty or absent host
        // stops here.
        String page = uri.getHost();
        if (TextUtils.isEmpty(page)) {
            mController.loadUrl((String) null);
            return;
        }

        Map<String, String> params = EntryUtils.parseUrlParams(uri.toString());
        if (!params.containsKey("launch_mode")) {
            mController.loadUrl((String) null);
            return;
        }

        EntryUtils.EntryMode mode = EntryUtils.parseEntryMode(params.get("launch_mode"));
        PageHandler redirector = new PageHandler(mController, mode);

        Class c = null;
        try {
            if (page.equals("NearbyPage")) {
                StatisticsManager.getInstance().onEvent("nmv_topn_clk");

                clearTaskTop(MorePoiPage.class);
                redirector.openPage(MorePoiPage.class, bundle);
                return;
            }
            // The class is loaded without running its static initializers; asSubclass throws
            // ClassCastException when it is not a Page, and that, like a missing class or any
            // failure in openPage, ends in the catch block.
            c = Class.forName(page, false, getClass().getClassLoader()).asSubclass(Page.class);

            clearTaskTop(c);
            redirector.openPage(c, bundle);
        } catch (Exception e) {
            boolean isSpecialPage = handleSpecialPage(page, mode, bundle);
            if (!isSpecialPage) {
                mController.loadUrl((String) null);
            }
        }
    }

    /**
     * A page without a RegisterPage annotation, or with an empty taskName, opens without clearing
     * anything.
     */
    private void clearTaskTop(Class<?> c) {
        RegisterPage registerPage = c.getAnnotation(RegisterPage.class);
        if (registerPage != null && !TextUtils.isEmpty(registerPage.taskName())) {
            //跳转前，先将目标页面之后的页面清空
            HistoryRecord history = new HistoryRecord(registerPage.taskName(), c.getName());
            TaskManagerFactory.getTaskManager().clearTop(history);
        }
    }

    /**
     * Returns true only for the two handled class names: the share location page loads a fixed
     * notice string, and the nearby page class is sent to MorePoiPage.
     */
    private boolean handleSpecialPage(String targetString, EntryUtils.EntryMode mode, Bundle bundle) {
        if ("com.baidu.baidumaps.sharelocation.page.SharelocationMainPage".equals(targetString)) {
            mController.loadUrl("工程师们正在持续优化位置共享功能，敬请期待...");
        } else if ("com.baidu.baidumaps.nearby.NearbyPage".equals(targetString)) {
            redirectToPage(MorePoiPage.class, mode, bundle);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Logs the same nearby click event as the NearbyPage shortcut when the target is MorePoiPage,
     * then clears the stack and opens the page as handleUri does.
     */
    private void redirectToPage(Class<? extends Page> target, EntryUtils.EntryMode mode, Bundle bundle) {
        if (MorePoiPage.class.equals(target)) {
            StatisticsManager.getInstance().onEvent("nmv_topn_clk");
        }

        PageHandler redirector = new PageHandler(mController, mode);
        clearTaskTop(target);
        redirector.openPage(target, bundle);
    }

}
