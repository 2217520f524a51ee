package com.baidu.baidumaps.track.merge;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DatabaseCallback;
import com.baidu.baidumaps.track.database.DatabaseManager;
import com.baidu.baidumaps.track.database.ObjectStore;
import com.baidu.baidumaps.track.database.TrackContract;
import com.baidu.baidumaps.track.database.TrackDao;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.model.TrackInfo;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.util.ThreadUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the footprint pages to the track store. Writes and deletes go through
 * DataService; reads that pages wait for are run here on a background thread. Every answer is
 * posted as a TrackEvent (type and eventType equal; status, result and resultCode 0 on success):
 * 3 a page of tracks, 5 statistics, 6 a delete, 8 the unsynced count, 9 map fragments,
 * 12 all tracks of the user cleared.
 */
public class TrackDataManager {

    private static final TrackDataManager INSTANCE = new TrackDataManager();

    /** Page size of the track list. */
    private static final int PAGE_SIZE = 20;

    private int pageIndex;
    private int nextRequestId = -200000;

    /** Deletes waiting for their DataService answer, by guid. */
    private final Map<String, Object> pendingDeletes = new HashMap<String, Object>();
    /** Fragment requests waiting for their DataService answer, by token. */
    private final Map<Integer, String> pendingFragments = new HashMap<Integer, String>();

    private TrackDataManager() {
        EventBus.getDefault().register(this);
    }

    public static TrackDataManager getInstance() {
        return INSTANCE;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Stores a new track record. With needSync it is also queued for upload to the user's cloud
     * footprints.
     */
    public void addTrack(Object model, boolean needSync) {
        if (model == null) {
            return;
        }
        List<Object> list = new ArrayList<Object>();
        list.add(model);
        Context context = appContext();
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(DataService.DataServiceAction.ACTION_WRITE_TRACK_TO_DB.toString());
        intent.putExtra("cache_key", ObjectStore.getInstance().put(list));
        context.startService(intent);
        if (needSync && AccountManager2.getInstance().isLogin()) {
            TrackSyncManager.getInstance().addUnsyncData(model);
        }
    }

    public void addLocationTrack(LocationTrack track, boolean needSync) {
        addTrack(track, needSync);
    }

    /**
     * A new location point: merged into the latest point when it is the same place on the same
     * day, otherwise stored as a new point.
     */
    public void saveTrack(LocationTrack track) {
        if (track != null) {
            new TrackMerger().onLocationUpdate(track);
        }
    }

    public void saveTrackModel(LocationTrack track, boolean merge) {
        if (merge) {
            saveTrack(track);
        } else {
            addLocationTrack(track, true);
        }
    }

    /**
     * Deletes one record (the server copy too when it was synced); answered with TrackEvent 6,
     * deletedData being the model.
     */
    public void deleteTrack(Object model) {
        String guid = guidOf(model);
        if (TextUtils.isEmpty(guid)) {
            postResult(6, -1, null);
            return;
        }
        synchronized (pendingDeletes) {
            pendingDeletes.put(guid, model);
        }
        Context context = appContext();
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(DataService.DataServiceAction.ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID.toString());
        intent.putExtra("guid", guid);
        context.startService(intent);
    }

    /**
     * Removes every record of the user from this device; answered with TrackEvent 12.
     */
    public void cleanAllTracks(final long bduid) {
        runWithDao(new DaoJob() {
            @Override
            public void run(TrackDao dao) {
                int ret = dao.deleteByBduid(bduid);
                TrackEvent event = newEvent(12, ret == 1 ? 0 : -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Number of records not yet uploaded; answered with TrackEvent 8. */
    public void requestUnsyncCount() {
        final long bduid = currentBduid();
        runWithDao(new DaoJob() {
            @Override
            public void run(TrackDao dao) {
                List<Object> unsynced = dao.queryAllTracks(bduid);
                TrackEvent event = newEvent(8, 0);
                event.count = unsynced == null ? 0 : unsynced.size();
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Totals (points, cities, distances) of the user's records; answered with TrackEvent 5. */
    public void requestStatistics(final int source) {
        final long bduid = currentBduid();
        runWithDao(new DaoJob() {
            @Override
            public void run(TrackDao dao) {
                TrackInfo info = dao.queryStatistics(bduid, PAGE_SIZE);
                TrackEvent event = newEvent(5, info == null ? -1 : 0);
                event.statistic = info;
                event.trackInfo = info;
                event.number = source;
                EventBus.getDefault().post(event);
            }
        });
    }

    public void loadSummary() {
        requestStatistics(0);
        requestUnsyncCount();
    }

    /** Reloads the main footprint page: the city layer and the totals. */
    public void loadData() {
        request("city", "");
        loadSummary();
    }

    /**
     * One page of records older than ctime (seconds; 0 for the newest), of the given kind;
     * answered with TrackEvent 3 (list, locationType).
     */
    public void queryTracks(final long bduid, final int ctime, final TrackContract.TrackFilter type) {
        // The place names a track lacks are filled in from the server before the page gets it.
        new TrackRgcSync().queryTracksAfterTime(bduid, ctime, type);
    }

    /**
     * Map fragments of a level ("city", "business", "point") for comma-separated "x_y" tile
     * keys; answered with TrackEvent 9 whose requestId is the returned id.
     */
    public int request(String level, String keys) {
        int requestId;
        synchronized (pendingFragments) {
            requestId = --nextRequestId;
            pendingFragments.put(requestId, keys == null ? "" : keys);
        }
        Context context = appContext();
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(DataService.DataServiceAction.ACTION_GET_TRACK_MAP_FRAGMENT.toString());
        intent.putExtra("bduid", currentBduid());
        intent.putExtra("level", TextUtils.isEmpty(level) ? "city" : level);
        intent.putExtra("keys", keys == null ? "" : keys);
        intent.putExtra("token_int_key", requestId);
        context.startService(intent);
        return requestId;
    }

    public int requestData(String level, String keys) {
        return request(level, keys);
    }

    public void requestFragments(String level, String keys) {
        request(level, keys);
    }

    public void onEventMainThread(TrackDBEventFull dbEvent) {
        if (dbEvent.type == 6 && dbEvent.item != null && dbEvent.item.guid != null) {
            Object model;
            synchronized (pendingDeletes) {
                if (!pendingDeletes.containsKey(dbEvent.item.guid)) {
                    return;
                }
                model = pendingDeletes.remove(dbEvent.item.guid);
            }
            TrackEvent event = newEvent(6, dbEvent.status == 1 ? 0 : -1);
            event.deletedData = model;
            event.payload = model;
            EventBus.getDefault().post(event);
        } else if (dbEvent.type == 10) {
            String keys;
            synchronized (pendingFragments) {
                if (!pendingFragments.containsKey(dbEvent.sequence)) {
                    return;
                }
                keys = pendingFragments.remove(dbEvent.sequence);
            }
            TrackEvent event = newEvent(9, dbEvent.status == 1 ? 0 : -1);
            event.requestId = dbEvent.sequence;
            event.number = dbEvent.sequence;
            event.list = dbEvent.list;
            event.data = dbEvent.list;
            event.results = dbEvent.list;
            event.key = keys;
            event.extra = keys;
            EventBus.getDefault().post(event);
        }
    }

    private void postResult(int type, int status, Object deleted) {
        TrackEvent event = newEvent(type, status);
        event.deletedData = deleted;
        EventBus.getDefault().post(event);
    }

    private static TrackEvent newEvent(int type, int status) {
        TrackEvent event = new TrackEvent();
        event.type = type;
        event.status = status;
        event.result = status;
        event.resultCode = status;
        event.errorCode = status;
        return event;
    }

    private static String guidOf(Object model) {
        if (model instanceof LocationTrack && ((LocationTrack) model).getTrack() != null) {
            return ((LocationTrack) model).getTrack().getGuid();
        } else if (model instanceof CustomTrack && ((CustomTrack) model).getRoute() != null) {
            return ((CustomTrack) model).getRoute().getGuid();
        } else if (model instanceof CarNaviModel && ((CarNaviModel) model).getCarNavi() != null) {
            return ((CarNaviModel) model).getCarNavi().getGuid();
        } else if (model instanceof WalkNaviModel && ((WalkNaviModel) model).getWalkNavi() != null) {
            return ((WalkNaviModel) model).getWalkNavi().getGuid();
        }
        return null;
    }

    /** The signed-in user's numeric id, 0 when signed out. */
    private static long currentBduid() {
        if (AccountManager2.getInstance().isLogin()) {
            String uid = AccountManager2.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                try {
                    return Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static Context appContext() {
        return BaiduMapApplication.getInstance().getApplicationContext();
    }

    private interface DaoJob {
        void run(TrackDao dao);
    }

    private static void runWithDao(final DaoJob job) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(appContext()).execute(new DatabaseCallback() {
                    @Override
                    public void run(SQLiteDatabase db) {
                        job.run(new TrackDao(db));
                    }
                });
            }
        });
    }

    /** Answer of {@link #loadLocationTracks}, delivered on the main thread. */
    public interface LocationTracksCallback {
        /** The footprints in the range, oldest first; empty when there are none. */
        void onLoaded(List<LocationTrack> tracks);
    }

    /**
     * Loads the signed-in user's footprints with a creation time in [startSec, endSec) (seconds),
     * for example one calendar day.
     */
    public void loadLocationTracks(final int startSec, final int endSec, final LocationTracksCallback callback) {
        final long bduid = currentBduid();
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        runWithDao(new DaoJob() {
            @Override
            public void run(TrackDao dao) {
                final List<LocationTrack> tracks = new ArrayList<LocationTrack>();
                List<Object> rows = dao.queryLocationTracks(bduid, startSec, endSec);
                if (rows != null) {
                    for (Object row : rows) {
                        if (row instanceof LocationTrack) {
                            tracks.add((LocationTrack) row);
                        }
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(tracks);
                        }
                    }
                });
            }
        });
    }
}
