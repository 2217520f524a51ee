/*
 * Opens a hybrid component, or failing that a URL, from the values in an entry parameter bundle,
 * through HybridBridge.
 */
package com.baidu.baidumaps.entry.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.hybrid.bridge.HybridBridge;

public class ComponentHandler extends BaseHandler {

    public ComponentHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void handleComponent(Bundle param) {
        if (param != null) {
            String compid = param.getString("compid");
            String comppage = param.getString("comppage");
            String url = param.getString("url");
            // A compid plus comppage pair wins over url: with both set, the whole bundle goes to
            // openComponent and url is ignored; with neither pair nor url usable, or with a null
            // bundle, nothing happens.
            if (!TextUtils.isEmpty(compid) && !TextUtils.isEmpty(comppage)) {
                HybridBridge.openComponent(compid, comppage, param);
            } else if (!TextUtils.isEmpty(url)) {
                HybridBridge.openUrl(url);
            }
        }
    }

}
