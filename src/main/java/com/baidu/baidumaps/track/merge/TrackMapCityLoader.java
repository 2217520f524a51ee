/*
 * Requests the city-level track map fragment from DataService for the current user and republishes
 * the reply on EventBus as a type 15 TrackEvent, unregistering after the first matching reply.
 */
package com.baidu.baidumaps.track.merge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.mapframework.common.account.AccountManager2;

import de.greenrobot.event.EventBus;

public class TrackMapCityLoader {

    /**
     * Fixed negative token for every city request. Being below 1, it never passes
     * TrackMapAreaLoader's positive-sequence check, which keeps the two loaders' type 10 replies
     * apart.
     */
    public static final int DEFAULT_TOKEN = -100001;

    public TrackMapCityLoader() {
        EventBus.getDefault().register(this);
    }


    /**
     * Always returns DEFAULT_TOKEN, so concurrent city requests cannot be told apart by their
     * token.
     */
    public int requestTrackMapCity() {
        // bduid stays 0 when not logged in or when the value is empty or non-numeric.
        // Long.parseLong throws NumberFormatException on non-numeric text.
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
        intent.putExtra("level", "city");
        intent.putExtra("token_int_key", DEFAULT_TOKEN);
        // The city level is requested with empty keys, unlike the area loader, which passes the
        // keys its caller gives.
        intent.putExtra("keys", "");
        intent.setAction(DataService.DataServiceAction.ACTION_GET_TRACK_MAP_FRAGMENT.toString());
        context.startService(intent);

        return DEFAULT_TOKEN;
    }

    public void onEventMainThread(TrackDBEventFull dbEvent) {
        switch (dbEvent.type) {
            case 10:
                // Replies tagged with any other sequence, such as the area loader's positive
                // tokens, leave this instance registered and waiting.
                if (dbEvent.sequence == DEFAULT_TOKEN) {
                    TrackEvent shopEvent = new TrackEvent();
                    shopEvent.type = 15;
                    shopEvent.number = dbEvent.sequence;
                    shopEvent.list = dbEvent.list;
                    shopEvent.status = 0;
                    EventBus.getDefault().post(shopEvent);
                    EventBus.getDefault().unregister(this);
                }
                break;
            default:
                break;
        }
    }

}
