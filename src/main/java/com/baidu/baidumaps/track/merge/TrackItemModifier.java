/*
 * Edits the display names of one saved track, writes the change back through DataService and
 * reports the outcome on EventBus. The constructor registers the instance for events.
 * updateTrackTags builds an edited item and hands it to the service along with a random token.
 * onEventMainThread then waits for the type 7 database reply that carries that token. Each
 * reported outcome, success or failure, posts one TrackEvent of type 11 and unregisters, so an
 * instance serves a single update.
 */
package com.baidu.baidumaps.track.merge;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.ObjectStore;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrackItemModifier {

    /**
     * Exclusive upper bound for the reply token, so pendingToken falls in the range 0 to 999999.
     */
    private static final int TOKEN_BOUND = 1000000;

    /**
     * Token of the latest save; a database reply is handled only when its sequence equals this
     * value.
     */
    private int pendingToken;
    /**
     * Edited item being saved; it becomes the extra of the posted event and is what gets queued
     * for sync when the save succeeds.
     */
    private Object trackItem;

    public TrackItemModifier() {
        EventBus.getDefault().register(this);
    }

    /**
     * Reports -5 at once for a null item or for tags that don't fit the item's type; otherwise the
     * result arrives later through onEventMainThread.
     */
    public void updateTrackTags(Object oriTrackItem, List<String> tagList) {
        if (oriTrackItem == null) {
            postStatus(-5);
        } else {
            Object item = applyTags(oriTrackItem, tagList);
            if (item == null) {
                postStatus(-5);
            } else {
                trackItem = item;
                saveTrackItem(trackItem);
            }
        }
    }

    /**
     * Returns an edited copy, or null when the type is not one of the four handled or the tag
     * count is wrong. A LocationTrack takes exactly one tag, used as both the optional-field name
     * and the location name, and its summary is blanked. The navigation and custom types take
     * exactly two tags, start name then end name. For example, tags [A, B] on a CarNaviModel set
     * start A and end B, while [A] yields null. Each success also sets sync state 0.
     */
    private Object applyTags(Object oriObject, List<String> tagList) {
        Object o = null;
        if (oriObject instanceof LocationTrack) {
            LocationTrack model = ((LocationTrack) oriObject).copy();
            if (model.getOptionalFields() != null && tagList != null && tagList.size() == 1) {
                model.getOptionalFields().setName(tagList.get(0));
                model.getLocation().setName(tagList.get(0));
                model.getOptionalFields().setSummary("");
                model.setSyncState(0);
                o = model;
            }
        } else if (oriObject instanceof CarNaviModel) {
            CarNaviModel model = ((CarNaviModel) oriObject).copy();
            if (model.getNaviInfo() != null && tagList != null && tagList.size() == 2) {
                model.getNaviInfo().setStartName(tagList.get(0));
                model.getNaviInfo().setEndName(tagList.get(1));
                model.setSyncState(0);
                o = model;
            }
        } else if (oriObject instanceof WalkNaviModel) {
            WalkNaviModel model = ((WalkNaviModel) oriObject).copy();
            if (model.getNaviInfo() != null && tagList != null && tagList.size() == 2) {
                model.getNaviInfo().setStartName(tagList.get(0));
                model.getNaviInfo().setEndName(tagList.get(1));
                model.setSyncState(0);
                o = model;
            }
        } else if (oriObject instanceof CustomTrack) {
            CustomTrack model = ((CustomTrack) oriObject).copy();
            if (model.getTrackInfo() != null && tagList != null && tagList.size() == 2) {
                model.getTrackInfo().setStartName(tagList.get(0));
                model.getTrackInfo().setEndName(tagList.get(1));
                model.setSyncState(0);
                o = model;
            }
        }
        return o;
    }

    /**
     * The list goes into ObjectStore and only its integer key travels in the Intent, so
     * DataService reads the item back by that key.
     */
    private void saveTrackItem(Object trackItem) {
        List<Object> modifyList = new ArrayList<>();
        modifyList.add(trackItem);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
        intent.setAction(DataService.DataServiceAction.ACTION_UPDATE_TRACK_INFO_BY_LIST.toString());
        int id = ObjectStore.getInstance().put(modifyList);
        intent.putExtra("cache_key", id);
        // A fresh random token per save lets onEventMainThread tell this save's reply from other
        // type 7 events on the bus.
        pendingToken = new Random().nextInt(TOKEN_BOUND);
        intent.putExtra("token_int_key", pendingToken);
        context.startService(intent);
    }

    /**
     * extra is trackItem, which this call has not assigned on the failure paths because it is set
     * only after applyTags succeeds.
     */
    private void postStatus(int status) {
        TrackEvent shopEvent = new TrackEvent();
        shopEvent.type = 11;
        shopEvent.status = status;
        shopEvent.extra = trackItem;
        // The list page reads resultCode, the point page status.
        shopEvent.resultCode = status;
        postEventAndUnregister(shopEvent);
    }

    /**
     * Posting before unregistering ends this instance's life on the bus once a result is out.
     */
    private void postEventAndUnregister(TrackEvent shopEvent) {
        EventBus.getDefault().post(shopEvent);
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TrackDBEventFull dbEvent) {
        LogUtil2.log("onEventMainThread dbEvent=" + dbEvent);
        switch (dbEvent.type) {
            case 7:
                // Type 7 replies from other writers carry other sequences and are ignored, which
                // leaves the instance registered.
                if (dbEvent.sequence == pendingToken) {
                    // Status 1 from the database maps to 0 in the posted event and anything else
                    // maps to -2; only a successful write queues the item for sync.
                    if (dbEvent.status == 1) {
                        TrackSyncManager.getInstance().addUnsyncData(trackItem);
                    }
                    TrackEvent shopEvent = new TrackEvent();
                    shopEvent.type = 11;
                    shopEvent.extra = trackItem;
                    shopEvent.status = (dbEvent.status == 1 ? 0 : -2);
                    shopEvent.resultCode = shopEvent.status;
                    postEventAndUnregister(shopEvent);
                }
                break;
            default:
                break;
        }
    }

}
