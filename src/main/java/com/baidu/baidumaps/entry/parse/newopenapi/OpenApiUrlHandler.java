/*
 * Handles one open-API URL: it decodes it, logs statistics from the raw form, sets the
 * controller's entry mode from the from_baidu parameter, then asks OpenApiCommandDispatcher for a
 * command and either executes it or falls back to loadUrl(null).
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.ParserBase;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand;
import com.baidu.platform.comapi.stats.StatisticsManager;

import java.util.Map;

public class OpenApiUrlHandler extends ParserBase {

    public OpenApiUrlHandler(OpenApiController controller) {
        super(controller);
    }

    public void handleUrl(String url) {
        String decodedUrl = EntryUtils.decodeUrl(url);
        // Statistics read the raw URL, not the decoded one, for the command name and parameters.
        recordStatistics(url);

        // The mode is set before the command is created and executed, so a command reading getMode
        // sees it.
        if (isFromBaidu(decodedUrl)) {
            mController.setMode(EntryMode.BAIDU_MODE);
        } else {
            mController.setMode(EntryMode.NORMAL_MODE);
        }

        ApiCommand cmd = OpenApiCommandDispatcher.createCommand(decodedUrl, url);

        if (cmd.canHandle()) {
            cmd.execute(mController);
        } else {
            // A command whose canHandle returns false is replaced by loadUrl(null) on the
            // controller.
            mController.loadUrl(null);
        }
    }

    /**
     * Short form of handleUrl, used by MapsActivity for URLs that arrive through the splash.
     */
    public void a(String url) {
        // Delegates unchanged to handleUrl.
        handleUrl(url);
    }

    private boolean isFromBaidu(String decodedUrl) {
        Map<String, String> params = EntryUtils.parseParams(decodedUrl);
        // Only the exact string "1" selects BAIDU_MODE; a missing key or any other value, such as
        // "true", gives NORMAL_MODE.
        return params.containsKey("from_baidu") && params.get("from_baidu").equals("1");
    }

    private void recordStatistics(String url) {
        StatisticsManager.getInstance().addArg("map", "meizu");
        StatisticsManager.getInstance().addArg("type", ApiUtils.getCommandName(url));
        // Each of these calls parses the raw URL again rather than sharing one parsed map.
        StatisticsManager.getInstance().addArg("src", EntryUtils.parseParams(url).get("src"));
        StatisticsManager.getInstance().addLog("third_entry_openapi");
        StatisticsManager.getInstance().addArg("type", EntryUtils.parseParams(url).get("sharecallbackflag"));
        StatisticsManager.getInstance().addLog("delegateFor");

    }

}
