/*
 * Reacts to the location events posted by the location listener and drives the map's position
 * mode. The first online or offline fix switches the map to FOLLOWING and posts follow and
 * button-refresh events. Each later plain fix updates the position according to the current
 * PositionStatus. Handling of these is skipped while a sticky ThirdEntryEvent is present. The
 * static flags are shared by all instances and are set by onStateDestroy, so once an instance is
 * destroyed, later instances no longer enter following mode from a first fix.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.bubble.HolidayBubbleTask;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

public class GetLocatedAction implements Stateful,BMEventBus.OnEvent {

    private MapViewConfig mapViewConfig;

    private Context context;

    /**
     * These static flags are never reset, so once set they stay set for the rest of the process.
     */
    private static boolean firstLocateDone;

    private static boolean offlineTipShown;

    private static boolean destroyed=false;

    public GetLocatedAction() {
        mapViewConfig = MapViewConfig.getInstance();
        context = AppContextHolder.getContext();
    }

    @Override
    public void onStateCreate() {
        // Registering for sticky events delivers a first or offline fix that was posted before
        // this instance registered.
        BMEventBus.getInstance().registSticky(this, FirstLocatedEvent.class,OfflineLocatedEvent.class,LocatedEvent.class);
    }

    @Override
    public void onStateDestroy() {
        firstLocateDone=true;
        destroyed=true;
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FirstLocatedEvent) {
            onEventMainThread((FirstLocatedEvent) event);
        } else if (event instanceof OfflineLocatedEvent) {
            onEventMainThread((OfflineLocatedEvent) event);
        } else if (event instanceof LocatedEvent) {
            onEventMainThread((LocatedEvent) event);
        }
    }

    private void onEventMainThread(FirstLocatedEvent event) {
        // While a sticky ThirdEntryEvent is present, the first fix is ignored and its sticky event
        // is left in place.
        if(BMEventBus.getInstance().getStickyEvent(ThirdEntryEvent.class) == null){
            if(!firstLocateDone){
                firstLocateDone=true;
                mapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
                BMEventBus.getInstance().post(new OnFollowedPositionEvent(event.getLocData()));
                BMEventBus.getInstance().post(new ChangeButtonUIEvent());
                HolidayBubbleTask parser = new HolidayBubbleTask();
                parser.execute();
            }else {
                // Dropping the sticky event stops it replaying to instances that register later.
                BMEventBus.getInstance().removeStickyEvent(FirstLocatedEvent.class);
            }
        }
    }

    private void onEventMainThread(OfflineLocatedEvent event) {
        if(BMEventBus.getInstance().getStickyEvent(ThirdEntryEvent.class) == null){
            // The offline tip is shown at most once, and only when the network is unavailable at
            // that moment.
            if(!offlineTipShown && !NetworkUtil.isNetworkAvailable(context)){
                offlineTipShown = true;
                MToast.show(context, R.string.offline_location_tips);
            }
            if(!destroyed && !firstLocateDone){
                destroyed = true;
                mapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
                BMEventBus.getInstance().post(new OnFollowedPositionEvent(event.getLocData()));
                BMEventBus.getInstance().post(new ChangeButtonUIEvent());
            }else {
                BMEventBus.getInstance().removeStickyEvent(OfflineLocatedEvent.class);
            }
        }
    }

    private void onEventMainThread(LocatedEvent event) {
        // GetLocatedEvent is posted for every LocatedEvent, even while a ThirdEntryEvent is
        // sticky.
        BMEventBus.getInstance().post(new GetLocatedEvent());
        if (event instanceof FirstLocatedEvent || event instanceof OfflineLocatedEvent) {

        } else if(BMEventBus.getInstance().getStickyEvent(ThirdEntryEvent.class) ==null){
                switch(mapViewConfig.getPositionStatus()){
                    case NORMAL:
                        BMEventBus.getInstance().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                        break;
                    case COMPASS:
                    case FOLLOWING:
                        // Following and compass modes read the manager's current location instead
                        // of the event's data.
                        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                        BMEventBus.getInstance().post(new UpdatePositionEvent(locData));
                        break;
                    // LOCATING is one-shot: the map moves to this fix and the status drops to
                    // NORMAL, while the posted status event still reports LOCATING.
                    case LOCATING:
                        BMEventBus.getInstance().post(new UpdatePositionEvent(event.getLocData()));
                        mapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
                        BMEventBus.getInstance().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.LOCATING));
                        BMEventBus.getInstance().post(new ChangeButtonUIEvent());
                        break;
                }
        }
    }

}
