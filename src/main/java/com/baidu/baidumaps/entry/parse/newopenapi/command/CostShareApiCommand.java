/*
 * Opens the URL from the open-API "url" parameter in WebShellPage once a location is available,
 * and canHandle rejects URLs without a non-empty "url". Display options from the query (control,
 * attachinfo, hideshare, urlcheckmode) become Bundle entries. The page history decides whether the
 * page gets a fresh tag. PageHandler then navigates using the entry mode held by UrlCheckParams.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.UrlCheckParams;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;

import java.util.Stack;

public class CostShareApiCommand extends ApiCommand {

    private UrlCheckParams params;

    public CostShareApiCommand(String url) {
        params = new UrlCheckParams(url, true);
    }

    @Override
    public boolean canHandle() {
        return !TextUtils.isEmpty(params.getParam("url"));
    }

    @Override
    public void execute(final OpenApiController aController) {
        LocationWaiter locationHelper = new LocationWaiter();
        // The web shell opens only after the location wait calls back, and the URL and check mode
        // are read at that point.
        locationHelper.waitForLocation(new LocationWaiter.Callback() {
            @Override
            public void run() {
                showWebShell(params.getParam("url"), params.getParam("urlcheckmode"),
                        aController);
            }

        });
    }

    /**
     * Builds the WebShellPage arguments: the URL, a bit flag, the openapi marker and, when
     * present, the check mode.
     */
    private void showWebShell(String url, String checkmode, OpenApiController controller){
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);

        int control = 0;
        // A missing or non-numeric "control" makes parseInt throw NumberFormatException, which
        // leaves control at 0.
        try {
            control = Integer.parseInt(params.getParam("control"));
        } catch (NumberFormatException e) {

        }

        int flag = 0;
        String attachInfo = params.getParam("attachinfo");
        if ("0".equals(attachInfo)) {
            //0：不显示attachinfo  1:显示
            flag |= 0x10;
        }

        String hideShare = params.getParam("hideshare");
        if ("1".equals(hideShare)) {
            //1：不显示分享按钮0：显示分享按钮
            flag |= 4;
        }

        // Bit 1 is always set, and bit 2 only for a positive control. Example: attachinfo=0,
        // hideshare=1 and control=2 give 0x10|4|1|2 = 0x17 (23); with none of these parameters the
        // flag is 1.
        if (control > 0) {
            flag = flag | 1 | 2;
            bundle.putInt("webshell_flag_key", flag);
        } else {
            bundle.putInt("webshell_flag_key", flag | 1);
        }
        // openapi 来源
        bundle.putInt("webshell_openapi", 1);
        PageHandler redirector = new PageHandler(controller, params.entryMode);

        String pageTag = null;
        // A timestamped tag is created only when WebShellPage is not already on top; when it is on
        // top, the tag stays null.
        if (!isWebShellOnTop()) {
            pageTag = "WebShellPage" + System.currentTimeMillis();
        }

        // urlcheckmode is added only when it is non-empty, so WebShellPage then finds no key
        // rather than an empty value.
        if (!TextUtils.isEmpty(checkmode)) {
            bundle.putString("urlcheckmode", checkmode);
        }
        redirector.navigateToPage(WebShellPage.class, pageTag, bundle);
    }

    private void showWebShell(String url, OpenApiController controller) {

        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);

        int control = 0;
        try {
            control = Integer.parseInt(params.getParam("control"));
        } catch (NumberFormatException e) {

        }

        int flag = 0;
        String attachInfo = params.getParam("attachinfo");
        if ("0".equals(attachInfo)) {
            //0：不显示attachinfo  1:显示
            flag |= 0x10;
        }

        String hideShare = params.getParam("hideshare");
        if ("1".equals(hideShare)) {
            //1：不显示分享按钮0：显示分享按钮
            flag |= 4;
        }

        if (control > 0) {
            flag = flag | 1 | 2;
            bundle.putInt("webshell_flag_key", flag);
        } else {
            bundle.putInt("webshell_flag_key", flag | 1);
        }
        // openapi 来源
        bundle.putInt("webshell_openapi", 1);
        PageHandler redirector = new PageHandler(controller, params.entryMode);

        String pageTag = null;
        if (!isWebShellOnTop()) {
            pageTag = "WebShellPage" + System.currentTimeMillis();
        }
        redirector.navigateToPage(WebShellPage.class, pageTag, bundle);
    }

    /**
     * Treats the last element of the history stack as the top page. A null or empty history counts
     * as not on top, and the match compares the page name with WebShellPage's class name.
     */
    private boolean isWebShellOnTop() {
        Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();

        if (records == null || records.size() == 0) {
            return false;
        }
        HistoryRecord top = records.get(records.size() - 1);

        if (TextUtils.equals(top.pageName, WebShellPage.class.getName())) {
            return true;
        }
        return false;
    }
}
