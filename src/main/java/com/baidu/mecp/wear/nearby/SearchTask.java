/*
 * A Runnable that captures a context, centre and search key and, when run, starts a nearby search
 * with them through the NearbySearchManager2 singleton.
 */
package com.baidu.mecp.wear.nearby;

import android.content.Context;

public class SearchTask implements Runnable {
    private Context context;
    private String centre;
    private String searchKey;

    public SearchTask(Context context, String centre, String searchKey) {
        this.context = context;
        this.centre = centre;
        this.searchKey = searchKey;
    }

    @Override
    public void run() {
        NearbySearchManager2.getInstance().startSearch(context, centre, searchKey);
    }
}
