package com.baidu.baidumaps.poi.page;

import android.os.Bundle;

import com.baidu.mapframework.webshell.WebShellPage;

/**
 * The error report form of a POI, a web page. Its arguments give the form's address ("url"), the
 * report data ("post_data", appended to the address) and the page title ("title"); the other
 * fields (uid, poiname, poiaddress, poitel, mobile_*) travel with the page arguments.
 */
public class PoiBugReportPage extends WebShellPage {

    @Override
    public void setPageArguments(Bundle args) {
        if (args != null && args.getString("webview_url") == null && args.getString("url") != null) {
            String url = args.getString("url");
            String postData = args.getString("post_data");
            args.putString("webview_url", postData == null ? url : url + postData);
        }
        super.setPageArguments(args);
    }
}
