/*
 * Sends cleanup requests for repeated car-navigation track data to DataService. As an EventBus
 * subscriber, it also turns one database event into a sync-state read. The singleton registers
 * itself on the default EventBus when first created, so it gets events only after getInstance has
 * run once. Each delete request carries the signed-in user's numeric id as the bduid extra, or 0.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.mapframework.common.account.AccountManager2;

import de.greenrobot.event.EventBus;

public class TrackCleanManager {
    private static TrackCleanManager instance = null;

    /**
     * Synchronized so that only one instance is ever created and registered, even when several
     * threads call at once.
     */
    public static synchronized TrackCleanManager getInstance() {
        if(instance == null) {
            instance = new TrackCleanManager();
            EventBus.getDefault().register(instance);
        }

        return instance;
    }
    /**
     * Delivered on the main thread. A type 21 event starts TrackSyncManager's read of tracks by
     * sync state, and every other type is ignored.
     */
    public void onEventMainThread(TrackDBEventFull dbEvent) {
        switch(dbEvent.type) {
            case 21:
                TrackSyncManager.getInstance().readTrackBySyncState();
            default:
        }
    }

    /**
     * Issues the same delete action twice in a row, each as its own service start.
     */
    public void runCleanup() {
        deleteRepeatedCarNaviData();
        this.deleteRepeatedCarNaviDataAgain();
    }


    public void deleteRepeatedCarNaviData(){
        // Stays 0 when logged out or when the stored value is empty or not a number.
        long bduid = 0;
        if (AccountManager2.getInstance().isLogin()) {
            String strBduid = AccountManager2.getInstance().getUid();
            if (!TextUtils.isEmpty(strBduid)) {
                try {
                    bduid = Long.parseLong(strBduid);
                } catch (NumberFormatException e) {
                    bduid = 0;
                }
            }
        }
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("bduid", bduid);
        intent.setAction(DataService.DataServiceAction.ACTION_DELETE_REPEATED_CAR_NAVI_DATA.toString());
        // startService returns without waiting and the deletion runs inside DataService, so this
        // method gives no result.
        context.startService(intent);
    }

    public void deleteRepeatedCarNaviDataAgain(){
        long bduid = 0;
        if (AccountManager2.getInstance().isLogin()) {
            String strBduid = AccountManager2.getInstance().getUid();
            if (!TextUtils.isEmpty(strBduid)) {
                try {
                    bduid = Long.parseLong(strBduid);
                } catch (NumberFormatException e) {
                    bduid = 0;
                }
            }
        }
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("bduid", bduid);
        intent.setAction(DataService.DataServiceAction.ACTION_DELETE_REPEATED_CAR_NAVI_DATA.toString());
        context.startService(intent);
    }

}
