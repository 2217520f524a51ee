/*
 * Holds two source labels, each read from a Bundle's "from" key with an empty-string default; a
 * null Bundle leaves the current value unchanged.
 */
package com.baidu.baidumaps.route.intercity.mixed;

import android.os.Bundle;

public class IntercityRouteArgs {
    public String startFrom = "";
    public String endFrom = "";

    public IntercityRouteArgs() {
    }

    public void setStartFrom(Bundle bundle) {
        if (bundle != null) {
            startFrom = bundle.getString("from", "");
        }
    }

    public void setEndFrom(Bundle bundle) {
        if (bundle != null) {
            endFrom = bundle.getString("from", "");
        }
    }

    public Bundle getArgs() {
        return null;
    }

}
