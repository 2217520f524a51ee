/*
 * Holds the page's origin, read from a bundle's "from" key, and builds the result-handling
 * argument bundle.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.os.Bundle;

public class IntercityDetailArgs {

    public String from = "";
    public String fromBackup = "";

    public void setFrom(Bundle bundle) {
        if (bundle != null) {
            from = bundle.getString("from", "");
        }
    }

    /**
     * Reads the same "from" key as setFrom; a null bundle keeps the previous value, which starts
     * empty.
     */
    public void setFromBackup(Bundle bundle) {
        if (bundle != null) {
            fromBackup = bundle.getString("from", "");
        }
    }

    public Bundle buildHandleResultArgs() {
        Bundle arg = new Bundle();
        arg.putBoolean("searchinput_handleresult", true);
        return arg;
    }
}
