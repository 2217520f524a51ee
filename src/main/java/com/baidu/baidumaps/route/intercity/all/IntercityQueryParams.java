/*
 * Holds start and end place names restored from a Bundle, and builds a result Bundle that sets the
 * searchinput_handleresult flag.
 */
package com.baidu.baidumaps.route.intercity.all;

import android.os.Bundle;

public class IntercityQueryParams {

    public String startName = "";
    public String endName = "";

    public void restoreStartName(Bundle bundle) {
        if (bundle != null) {
            // A missing key or null bundle keeps or defaults to an empty string, never null.
            startName = bundle.getString("from", "");
        }
    }

    public void restoreEndName(Bundle bundle) {
        if (bundle != null) {
            endName = bundle.getString("from", "");
        }
    }

    public Bundle createResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("searchinput_handleresult", true);
        return bundle;

    }


}
