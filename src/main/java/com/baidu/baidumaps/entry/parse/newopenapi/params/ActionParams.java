/*
 * Extracts the "action" and "ypid" query values from an open-API URL. parseCustomParams returns
 * the action, and each value stays null when its key is absent.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

/**
 * @ClassName ActionParams
 */

public class ActionParams extends BaseUrlParams {

    private String action;
    private String ypid;

    public ActionParams(String aUrl) {
        super(aUrl);

        if (params.containsKey("action")) {
            action = params.get("action");
        }

        if (params.containsKey("ypid")) {
            ypid = params.get("ypid");
        }
    }

    public String parseCustomParams() {
        return action;
    }

    public String getYpid() {return ypid;}
}
