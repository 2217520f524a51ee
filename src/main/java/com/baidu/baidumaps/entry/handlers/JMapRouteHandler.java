/*
 * Recognizes share links on the J_MAP_HOST host and hands the whole link text to the short-URL
 * handling in ShareUrlParser. Every other intent is refused.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class JMapRouteHandler extends BaseIntentHandler implements ObjectHandler {

    public static final String J_MAP_ROUTE = "j_map_route";

    private static final String J_MAP_HOST = "j.map.baidu.com";

    public JMapRouteHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        Uri uri = intent.getData();
        if (EntryUtils.isValidUri(uri)) {
            // The host must equal J_MAP_HOST exactly, so a link on a subdomain or with different
            // letter case is not taken.
            if (uri.getHost().equals(J_MAP_HOST)) {
                ShareUrlParser urlParser = new ShareUrlParser(mController);
                urlParser.handleShortUrl(uri.toString());
                return true;
            }
        }
        return false;
    }

}
