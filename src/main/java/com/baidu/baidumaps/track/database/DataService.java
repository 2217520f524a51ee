package com.baidu.baidumaps.track.database;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CityQueryResult;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.MapLevel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.model.TrackRecord;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the track database work (tracks.db through TrackDao) off the main thread, one intent at a
 * time. The intent action is a DataServiceAction name; arguments come as extras, large ones as
 * an ObjectStore key ("cache_key"). The answer is posted on the event bus: a TrackDBEvent when
 * "non_ui_evnet" is set (sync code), otherwise a TrackDBEventFull, with
 * status 1 on success and 0 on failure, the request token ("token_int_key", -1 when absent) in
 * requestCode / sequence, and type telling which action it answers:
 * 1 write, 3 read page, 4 read unsynced, 5 clear user, 6 delete one, 7 update, 10 map fragments,
 * 11 delete list, 15 visit times, 16 latest, 17 by guid, 18 sync states, 21 duplicates removed.
 * A city-history lookup is answered with a CityQueryResult instead.
 */
public class DataService extends IntentService {

    private static final String TAG = "DataService";

    public enum DataServiceAction {
        ACTION_WRITE_TRACK_TO_DB,
        ACTION_READ_TRACK_AFTER_TIME,
        ACTION_READ_TRACK_BY_SYNC_STATE,
        ACTION_CLEAR_TRACK_BY_BDUID,
        ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID,
        ACTION_UPDATE_TRACK_INFO_BY_LIST,
        ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST,
        ACTION_UPDATE_TRACK_SYNC_STATE_ANS_SID_BY_GUID_LIST,
        ACTION_GET_TRACK_MAP_FRAGMENT,
        ACTION_DELETE_TRACK_BY_GUID_LIST,
        ACTION_UPDATE_LOCATION_TRACK_LAST_TIME,
        ACTION_GET_LAST_TRACK_DATA,
        ACTION_GET_TRACK_DATA_BY_GUID,
        ACTION_GET_TRACK_SYNC_STATE_BY_GUID_LIST,
        ACTION_DELETE_REPEATED_CAR_NAVI_DATA,
        ACTION_FIND_CITY_BY_CITY_HISTORY
    }

    /** Sync state of a record waiting to be deleted on the server. */
    private static final int SYNC_STATE_DELETED = 2;

    public DataService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        final DataServiceAction action;
        try {
            action = DataServiceAction.valueOf(intent.getAction());
        } catch (IllegalArgumentException e) {
            LogUtil2.e(TAG, "unknown action " + intent.getAction());
            return;
        }
        DatabaseManager.getInstance(getApplicationContext()).execute(new DatabaseCallback() {
            @Override
            public void run(SQLiteDatabase db) {
                try {
                    handle(action, intent, new TrackDao(db));
                } catch (RuntimeException e) {
                    LogUtil2.e(TAG, "track db action failed: " + action + " " + e);
                    post(intent, typeOf(action), 0, null, null);
                }
            }
        });
    }

    private void handle(DataServiceAction action, Intent intent, TrackDao dao) {
        long bduid = readBduid(intent);
        switch (action) {
            case ACTION_WRITE_TRACK_TO_DB: {
                List<Object> list = readList(intent);
                post(intent, 1, list == null ? 0 : dao.insertAll(list), null, null);
                break;
            }
            case ACTION_READ_TRACK_AFTER_TIME: {
                String queryType = intent.getStringExtra("query_type");
                List<Object> list = dao.queryTracks(bduid, intent.getIntExtra("start_time", Integer.MAX_VALUE),
                        intent.getIntExtra("limit", 20), queryType);
                TrackDBEventFull full = new TrackDBEventFull();
                full.type = 3;
                full.status = 1;
                full.sequence = token(intent);
                full.list = list == null ? new ArrayList<Object>() : list;
                try {
                    full.locationType = TrackContract.TrackFilter.valueOf(queryType);
                    full.filter = full.locationType;
                } catch (Exception e) {
                    full.locationType = null;
                }
                postEvent(intent, full);
                break;
            }
            case ACTION_READ_TRACK_BY_SYNC_STATE: {
                List<Object> list = dao.queryAllTracks(bduid);
                post(intent, 4, 1, list == null ? new ArrayList<Object>() : list, null);
                break;
            }
            case ACTION_CLEAR_TRACK_BY_BDUID:
                post(intent, 5, dao.deleteByBduid(bduid), null, null);
                break;
            case ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID: {
                String guid = intent.getStringExtra("guid");
                int status = deleteLocalAndCloud(dao, guid);
                BaseTrackModel item = new BaseTrackModel();
                item.guid = guid;
                post(intent, 6, status, null, item);
                break;
            }
            case ACTION_UPDATE_TRACK_INFO_BY_LIST: {
                List<Object> list = readList(intent);
                post(intent, 7, list == null ? 0 : dao.replaceTracks(list), null, null);
                break;
            }
            case ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST: {
                Map<String, Integer> states = readStateMap(intent);
                post(intent, 7, states == null ? 0 : dao.updateSyncStates(states), null, null);
                break;
            }
            case ACTION_UPDATE_TRACK_SYNC_STATE_ANS_SID_BY_GUID_LIST: {
                List<Object> list = readList(intent);
                List<BaseTrackModel> relations = new ArrayList<BaseTrackModel>();
                if (list != null) {
                    for (Object o : list) {
                        if (o instanceof BaseTrackModel) {
                            relations.add((BaseTrackModel) o);
                        }
                    }
                }
                post(intent, 7, list == null ? 0 : dao.updateRelations(relations), null, null);
                break;
            }
            case ACTION_GET_TRACK_MAP_FRAGMENT: {
                String level = intent.getStringExtra("level");
                String keys = intent.getStringExtra("keys");
                List<Object> list = dao.queryFragments(bduid,
                        MapLevel.fromKey(level == null ? "city" : level), keys == null ? "" : keys);
                post(intent, 10, 1, list == null ? new ArrayList<Object>() : list, null);
                break;
            }
            case ACTION_DELETE_TRACK_BY_GUID_LIST: {
                List<Object> list = readList(intent);
                List<String> guids = new ArrayList<String>();
                if (list != null) {
                    for (Object o : list) {
                        if (o != null) {
                            guids.add(o.toString());
                        }
                    }
                }
                post(intent, 11, guids.isEmpty() ? 0 : dao.deleteTracks(guids), null, null);
                break;
            }
            case ACTION_UPDATE_LOCATION_TRACK_LAST_TIME: {
                String guid = intent.getStringExtra("guid");
                String lastTime = intent.getStringExtra("last_time");
                int status = TextUtils.isEmpty(guid) || TextUtils.isEmpty(lastTime) ? 0
                        : dao.updateLastTime(guid, lastTime);
                post(intent, 15, status, null, null);
                break;
            }
            case ACTION_GET_LAST_TRACK_DATA: {
                Object latest = dao.queryLatestTrack(bduid);
                post(intent, 16, 1, listOf(latest), null);
                break;
            }
            case ACTION_GET_TRACK_DATA_BY_GUID: {
                String guid = intent.getStringExtra("guid");
                Object track = TextUtils.isEmpty(guid) ? null : dao.queryTrackByGuid(guid);
                post(intent, 17, track == null ? 0 : 1, listOf(track), null);
                break;
            }
            case ACTION_GET_TRACK_SYNC_STATE_BY_GUID_LIST: {
                List<Object> list = readList(intent);
                List<String> guids = new ArrayList<String>();
                if (list != null) {
                    for (Object o : list) {
                        if (o != null) {
                            guids.add(o.toString());
                        }
                    }
                }
                Map<String, Integer> states = dao.querySyncStates(guids);
                TrackDBEvent event = new TrackDBEvent();
                event.type = 18;
                event.status = states == null ? 0 : 1;
                event.requestCode = token(intent);
                event.data = states == null ? null : new HashMap<String, Integer>(states);
                EventBus.getDefault().post(event);
                break;
            }
            case ACTION_DELETE_REPEATED_CAR_NAVI_DATA: {
                ArrayList<TrackRecord> duplicates = new ArrayList<TrackRecord>();
                ArrayList<TrackRecord> locations = dao.queryDuplicateLocations(bduid);
                if (locations != null) {
                    duplicates.addAll(locations);
                }
                ArrayList<TrackRecord> cars = dao.queryDuplicateCarNavi(bduid);
                if (cars != null) {
                    duplicates.addAll(cars);
                }
                int status = duplicates.isEmpty() ? 1 : dao.applyDeletions(duplicates);
                post(intent, 21, status, null, null);
                break;
            }
            case ACTION_FIND_CITY_BY_CITY_HISTORY: {
                String city = intent.getStringExtra("city");
                CityQueryResult result = new CityQueryResult();
                result.token = intent.getIntExtra("token_int_key", 0);
                result.resultCode = -1;
                List<Object> cities = dao.queryCities(bduid);
                if (cities != null && city != null) {
                    for (Object c : cities) {
                        if (c != null && city.equals(c.toString())) {
                            result.resultCode = 0;
                            result.cityName = city;
                            break;
                        }
                    }
                }
                EventBus.getDefault().post(result);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A record already on the server (it has a sid) is kept and flagged for deletion there; a
     * local-only record is deleted at once, with its point file.
     */
    private int deleteLocalAndCloud(TrackDao dao, String guid) {
        if (TextUtils.isEmpty(guid)) {
            return 0;
        }
        Object track = dao.queryTrackByGuid(guid);
        if (track == null) {
            return 0;
        }
        String sid = sidOf(track);
        TrackFileStore.deleteTrack(guid);
        if (!TextUtils.isEmpty(sid)) {
            Map<String, Integer> states = new HashMap<String, Integer>();
            states.put(guid, SYNC_STATE_DELETED);
            return dao.updateSyncStates(states);
        }
        return dao.deleteTrack(guid);
    }

    private static String sidOf(Object track) {
        if (track instanceof LocationTrack && ((LocationTrack) track).getTrack() != null) {
            return ((LocationTrack) track).getTrack().getSid();
        } else if (track instanceof CustomTrack && ((CustomTrack) track).getRoute() != null) {
            return ((CustomTrack) track).getRoute().getSid();
        } else if (track instanceof CarNaviModel && ((CarNaviModel) track).getCarNavi() != null) {
            return ((CarNaviModel) track).getCarNavi().getSid();
        } else if (track instanceof WalkNaviModel && ((WalkNaviModel) track).getWalkNavi() != null) {
            return ((WalkNaviModel) track).getWalkNavi().getSid();
        }
        return null;
    }

    private static int typeOf(DataServiceAction action) {
        switch (action) {
            case ACTION_WRITE_TRACK_TO_DB:
                return 1;
            case ACTION_READ_TRACK_AFTER_TIME:
                return 3;
            case ACTION_READ_TRACK_BY_SYNC_STATE:
                return 4;
            case ACTION_CLEAR_TRACK_BY_BDUID:
                return 5;
            case ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID:
                return 6;
            case ACTION_GET_TRACK_MAP_FRAGMENT:
                return 10;
            case ACTION_DELETE_TRACK_BY_GUID_LIST:
                return 11;
            case ACTION_UPDATE_LOCATION_TRACK_LAST_TIME:
                return 15;
            case ACTION_GET_LAST_TRACK_DATA:
                return 16;
            case ACTION_GET_TRACK_DATA_BY_GUID:
                return 17;
            case ACTION_GET_TRACK_SYNC_STATE_BY_GUID_LIST:
                return 18;
            case ACTION_DELETE_REPEATED_CAR_NAVI_DATA:
                return 21;
            default:
                return 7;
        }
    }

    private static long readBduid(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return 0;
        }
        Object value = extras.get("bduid");
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static int token(Intent intent) {
        return intent.getIntExtra("token_int_key", -1);
    }

    /** Takes the argument stored under "cache_key" out of the ObjectStore. */
    private static Object readCached(Intent intent) {
        int key = intent.getIntExtra("cache_key", -1);
        if (key == -1) {
            return null;
        }
        Object data = ObjectStore.getInstance().get(key);
        ObjectStore.getInstance().remove(key);
        return data;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> readList(Intent intent) {
        Object data = readCached(intent);
        if (data instanceof List) {
            return new ArrayList<Object>((List<Object>) data);
        }
        if (data != null) {
            List<Object> single = new ArrayList<Object>();
            single.add(data);
            return single;
        }
        return null;
    }

    private static Map<String, Integer> readStateMap(Intent intent) {
        Object data = readCached(intent);
        if (!(data instanceof Map)) {
            return null;
        }
        Map<String, Integer> states = new HashMap<String, Integer>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            if (entry.getKey() != null && entry.getValue() instanceof Number) {
                states.put(entry.getKey().toString(), ((Number) entry.getValue()).intValue());
            }
        }
        return states;
    }

    private static List<Object> listOf(Object item) {
        if (item == null) {
            return Collections.emptyList();
        }
        List<Object> list = new ArrayList<Object>();
        list.add(item);
        return list;
    }

    private static void post(Intent intent, int type, int status, List<Object> list, BaseTrackModel item) {
        if (intent.getBooleanExtra("non_ui_evnet", false)) {
            TrackDBEvent event = new TrackDBEvent();
            event.type = type;
            event.status = status;
            event.requestCode = token(intent);
            event.list = list;
            event.dataList = list;
            event.item = item;
            event.number = list == null ? 0 : list.size();
            EventBus.getDefault().post(event);
        } else {
            TrackDBEventFull event = new TrackDBEventFull();
            event.type = type;
            event.status = status;
            event.sequence = token(intent);
            event.list = list;
            event.item = item;
            event.number = list == null ? 0 : list.size();
            EventBus.getDefault().post(event);
        }
    }

    private static void postEvent(Intent intent, TrackDBEventFull full) {
        if (intent.getBooleanExtra("non_ui_evnet", false)) {
            TrackDBEvent event = new TrackDBEvent();
            event.type = full.type;
            event.status = full.status;
            event.requestCode = full.sequence;
            event.list = full.list;
            event.dataList = full.list;
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().post(full);
        }
    }
}
