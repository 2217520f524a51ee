/*
 * Runnable that, when run, creates a PlaceDetailSearch with the stored context and starts a detail
 * lookup for the stored uid.
 */
package com.baidu.mecp.wear.nearby;

import android.content.Context;

public class PlaceDetailTask implements Runnable{

    private String uid;
    private Context context;
    public PlaceDetailTask(Context context, String uid) {
     this.context = context;
     this.uid = uid;
    }
    @Override
    public void run() {
          PlaceDetailSearch pds = new PlaceDetailSearch(context);
          pds.searchByUid(uid);
    }
}
