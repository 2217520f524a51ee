/*
 * Passes navigation shortcut intents to NavShortParser along with their extras; an intent counts
 * as a shortcut when it carries the NAV_SHORT_CUT extra. While BaiduNaviManager reports that
 * navigation has begun, every intent is refused before its extras are read.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidumaps.entry.parse.NavShortParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class NavShortCutHandler extends BaseIntentHandler implements ObjectHandler {

    // nav shortcut
    public static final String NAV_SHORT_CUT = "nav_short_cut";

    /**
     * Public extra names for shortcut intents; of these constants, only NAV_SHORT_CUT is read by
     * this class.
     */
    public static final String NAV_HOME = "nav_home";

    public static final String NAV_REFRESH = "nav_refresh";

    public static final String NAV_COMPANY = "nav_company";

    public static final String NAV_USER_ADD = "nav_user_add";

    public static final String NAV_USER_ADD_PARAM_ADDR = "nav_user_add_param_addr";

    public static final String NAV_USER_ADD_PARAM_GEO = "nav_user_add_param_geo";

    public static final String NAV_CUSTOM_FAV = "nav_custom_fav";

    // routeType
    public static final String ROUTE_TYPE = "route_type";

    public NavShortCutHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {

        // This check comes first, so a shortcut intent that arrives during navigation is declined
        // even when it carries NAV_SHORT_CUT.
        if (BaiduNaviManager.getInstance().isNaviBegin()) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(NAV_SHORT_CUT)) {
            NavShortParser navShortParser = new NavShortParser(mController);
            navShortParser.parse(bundle);
            return true;
        }
        return false;
    }

}
