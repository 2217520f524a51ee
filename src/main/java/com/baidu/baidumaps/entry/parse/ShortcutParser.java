/*
 * Opens the page registered for a launcher shortcut. The shortcut_key extra must be non-empty and
 * known to ShortcutRegistry; otherwise the entry ends with loadUrl(""). Two keys also record a
 * statistics event. The page is opened in the entry mode derived from launch_mode and receives the
 * whole incoming bundle.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.ShortcutRegistry;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.platform.comapi.stats.StatisticsManager;

public class ShortcutParser extends ParserBase{
    public ShortcutParser(EntryController controller) {
        super(controller);
    }

    public void handleShortcut(Bundle params) {

        final String key = params.getString("shortcut_key");
        final String launchMode = params.getString("launch_mode");
        // Both checks must pass. An empty key or an unregistered one ends the entry without
        // opening a page.
        if (!TextUtils.isEmpty(key) && ShortcutRegistry.getInstance().hasShortcut(key)) {
            logShortcutClick(key);
            redirectToShortcut(key, launchMode, params);
        } else {
            mController.loadUrl("");
        }
    }

    private void logShortcutClick(String key) {
        // Only shortcut_nearby and shortcut_setting record events. Other registered keys open
        // without logging.
        if ("shortcut_nearby".equals(key)) {
            StatisticsManager.getInstance().recordEvent("nmv_topn_clk");
        }

        if ("shortcut_setting".equals(key)) {
            StatisticsManager.getInstance().recordEvent("traffic_notification_setting_click");
        }
    }

    private void redirectToShortcut(String key, String launchMode, Bundle bundle) {

        Class<? extends Page> controller = ShortcutRegistry.getInstance().getShortcutPage(key);
        EntryUtils.EntryMode mode = EntryUtils.getEntryMode(launchMode);

        // The full incoming bundle, including shortcut_key and launch_mode, is passed on as the
        // page arguments.
        PageHandler pageRedirector = new PageHandler(mController, mode);
        pageRedirector.openPage(controller, bundle);
    }
}
