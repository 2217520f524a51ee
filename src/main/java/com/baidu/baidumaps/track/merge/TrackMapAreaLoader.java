/*
 * Requests track map fragments for a given level and set of keys from DataService, then
 * republishes the reply on EventBus as a type 9 TrackEvent. The instance registers itself on
 * construction and unregisters after forwarding one reply.
 */
package com.baidu.baidumaps.track.merge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

public class TrackMapAreaLoader {

    /**
     * Shared by every instance, so tokens run 1, 2, 3 and so on across the process.
     */
    private static int requestCounter = 1;
    /**
     * Keys of the latest request, echoed back as the extra of the posted event.
     */
    private String currentKeys;

    public TrackMapAreaLoader() {
        EventBus.getDefault().register(this);
    }


    /**
     * Returns the token sent with the request. bduid stays 0 unless a logged-in user has a
     * non-empty numeric uid.
     */
    public int requestTrackMapArea(String level, String keys) {
        int newToken = requestCounter++;
        this.currentKeys = keys;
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
        intent.putExtra("keys", keys);
        intent.putExtra("level", level);
        intent.putExtra("token_int_key", newToken);
        intent.setAction(DataService.DataServiceAction.ACTION_GET_TRACK_MAP_FRAGMENT.toString());
        context.startService(intent);

        return newToken;
    }

    public void onEventMainThread(TrackDBEventFull dbEvent) {
        switch (dbEvent.type) {
            case 10:
                // Any type 10 reply with a positive sequence is taken, not only one matching the
                // returned token. The city loader's negative DEFAULT_TOKEN falls outside this
                // test.
                if (dbEvent.sequence > 0) {
                    TrackEvent shopEvent = new TrackEvent();
                    shopEvent.type = 9;
                    shopEvent.number = dbEvent.sequence;
                    shopEvent.list = dbEvent.list;
                    shopEvent.extra = currentKeys;
                    shopEvent.status = 0;
                    LogUtil2.e(" MapArea OK  " + shopEvent.toString());
                    EventBus.getDefault().post(shopEvent);
                    EventBus.getDefault().unregister(this);
                }
                break;
            default:
                break;
        }
    }

}
