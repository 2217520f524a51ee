package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.params.CommonPlaceParams;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.util.Logger;

/**
 * 跳转到家或公司的导航。
 */
public class NaviCommonAddrCommand extends ApiCommand {
    private CommonPlaceParams urlParams;

    public NaviCommonAddrCommand(String url) {
        urlParams = new CommonPlaceParams(url);
    }

    @Override
    public boolean canHandle() {
        String custom = urlParams.parseCustomParams();
        return !TextUtils.isEmpty(custom) && (custom.equals("home") || custom.equals("company"));
    }

    @Override
    public void execute(OpenApiController controller) {
        redirectToNavi(controller);
    }

    private void redirectToNavi(OpenApiController controller) {
        Point point = urlParams.getPoint();
        String query = urlParams.getAddressText();
        StringBuilder scheme = new StringBuilder();
        if (ApiUtils.isValidPoint(point)) {
            // The point's Y is appended before its X, so location reads as Y,X, with coord_type
            // marking the values as bd09mc.
            scheme.append("baidumap://map/navi?location=")
                    .append(point.getDoubleY()).append(",")
                    .append(point.getDoubleX());
            scheme.append("&coord_type=bd09mc");
            if (!TextUtils.isEmpty(query)) {
                // With a valid point, the address text is only an extra query alongside the
                // location.
                scheme.append("&query=").append(query);
            }
        } else if (!TextUtils.isEmpty(query)) {
            scheme.append("baidumap://map/navi?query=").append(query);
        } else {
            scheme.append("baidumap://map/routepage?type=car&");
            // canHandle limits the value to "home" or "company", so anything other than "company"
            // here means home.
            if (urlParams.parseCustomParams().equals("company")) {
                scheme.append("action=set_company_action");
            } else {
                scheme.append("action=set_home_action");
            }
        }
        Logger.log("NaviCommonAddrCommand", "navRedirect() url:" + scheme.toString());
        OpenApiUrlHandler navParser = new OpenApiUrlHandler(controller);
        // The rewritten URL is dispatched again with the same controller, so its result depends on
        // which command that handler picks for it.
        navParser.handleUrl(scheme.toString());
    }
}
