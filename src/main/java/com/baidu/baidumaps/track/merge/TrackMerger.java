/*
 * Decides whether a new location record joins the most recent stored track or is saved as a track
 * of its own. onLocationUpdate keeps the record as pending and asks DataService for the last
 * track. The reply arrives on the main thread as a TrackDBEventFull of type 16, which runs
 * mergePendingLocation. A merge appends the new record's time in seconds to the last track's JSON
 * array of times and asks DataService to store it. lastTrack is static, so all instances share it,
 * while each instance registers on the EventBus when built and unregisters in reset.
 */
package com.baidu.baidumaps.track.merge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.Placeholder;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class TrackMerger {

    /**
     * Record times are in seconds; they are multiplied by this to get milliseconds for Calendar
     * and SimpleDateFormat.
     */
    private static final long ONE_SECOND_MS = 1000L;

    /**
     * 待判断是否合并的新位置
     */
    private LocationTrack pendingLocation = null;
    
    /**
     * Because this is static, a reset on any instance clears it for every instance.
     */
    private static LocationTrack lastTrack = null;
    /**
     * A merge needs a getDistanceByMc result strictly below this.
     */
    private static final int MERGE_DISTANCE_METERS = 1000;
    /**
     * Once the stored time array has 100 entries, each new record is saved as a separate track.
     */
    private static final int MAX_POINTS_PER_TRACK = 100;

    
    public TrackMerger() {
        // Registering is what lets onEventMainThread receive DataService results; reset undoes it.
        EventBus.getDefault().register(this);
    }
    
    /**
     * Ends the instance's cycle: no further events reach it after this.
     */
    private void reset() {
        EventBus.getDefault().unregister(this);

        pendingLocation = null;
        lastTrack = null;
    }
    
    public void onLocationUpdate(LocationTrack location) {
        pendingLocation = location;

        // 请求最后一条轨迹
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(DataService.DataServiceAction.ACTION_GET_LAST_TRACK_DATA.toString());
        // Stays 0 when no one is logged in or the uid does not parse as a long.
        long bduid = 0;
        if (AccountManager2.getInstance().isLogin()) {
            try {
                bduid = Long.parseLong(AccountManager2.getInstance().getUid());
            } catch (Exception e) {
                LogUtil2.log(e.toString());
            }
        }
        intent.putExtra("bduid", bduid);
        
        try {
            // The result comes back later as a type 16 event. If the service cannot start, reset
            // stops the instance from waiting for it.
            context.startService(intent);
        } catch (Exception e) {
            LogUtil2.e("Unable to find BaiduMap app process!");
            reset();
        }
    }

    /**
     * 规则：
     * 1、类型、区域、子类型相同
     * 2、名称相同（无名称时地址相同）
     * 3、距离在允许范围内
     */
    private boolean canMerge(LocationInfo location1, LocationInfo location2) {

        if (!location1.getType().equals(location2.getType())) {
            return false;
        }

        if (!location1.getArea().equals(location2.getArea())) {
            return false;
        }

        if (!location1.getSubType().equals(location2.getSubType())) {
            return false;
        }

        boolean nameMatch = false;
        // Names are compared only when both are non-empty. If either is empty, the addresses are
        // compared instead, even when the other record has a name.
        if (!TextUtils.isEmpty(location1.getName()) && !TextUtils.isEmpty(location2.getName())) {
            if (location1.getName().equals(location2.getName())) {
                nameMatch = true;
            }
        } else {
            if (location1.getAddress().equals(location2.getAddress())) {
                nameMatch = true;
            }
        }
        if (!nameMatch) {
            // 名称不同
            return false;
        }

        // Coordinates arrive as strings. A parse failure or any coordinate that is not positive
        // means no merge.
        try {
            double x1 = Double.valueOf(location1.getX());
            double y1 = Double.valueOf(location1.getY());
            double x2 = Double.valueOf(location2.getX());
            double y2 = Double.valueOf(location2.getY());
            if (x1 > 0 && y1 > 0 && x2 > 0 && y2 > 0) {
                double distance = AppTools.getDistanceByMc(new Point(x1, y1), new Point(x2,
                        y2));
                if (distance < MERGE_DISTANCE_METERS) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Returns the name, or the area followed by the address when the name is empty. For example,
     * an empty name, area "A" and address "B" give "AB".
     */
    private String getLocationName(LocationInfo location) {
        String name =  location.getName();
        if (TextUtils.isEmpty(name)) {
            name = "";
            if (!TextUtils.isEmpty(location.getArea())) {
                name += location.getArea();
            }
            if (!TextUtils.isEmpty(location.getAddress())) {
                name += location.getAddress();
            }
        }
        return name;
    }
    
    private void mergePendingLocation() throws JSONException {
        // With nothing pending, for example an event arriving without a prior update, the cycle
        // simply ends.
        if (pendingLocation == null) {
            reset();
            return;
        }

        // 如果lastTrack和pendingLocation不是同一天，则视为lastTrack无效
        if (lastTrack != null) {
            // Only the day of the year is compared. clear() makes each reading start from a fresh
            // calendar.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeInMillis(lastTrack.getLocationInfo().getTime() * ONE_SECOND_MS);
            int oldDay = cal.get(Calendar.DAY_OF_YEAR);
            cal.clear();
            cal.setTimeInMillis(pendingLocation.getLocationInfo().getTime() * ONE_SECOND_MS);
            int nowDay = cal.get(Calendar.DAY_OF_YEAR);
            if (nowDay != oldDay) {
                lastTrack = null;
            }
        }

        // With no usable last track, or one that fails canMerge, the pending record is stored as a
        // new track and the cycle ends.
        if (lastTrack == null || !canMerge(lastTrack.getLocationInfo(), pendingLocation.getLocationInfo())) {
            // 不合并
            TrackDataManager.getInstance().addLocationTrack(pendingLocation, true);
            BMEventBus.getInstance().post(new Placeholder());
            reset();
            return;
        }

        // 如果已合并的点数达到上限，则不再合并
        String lastTime =  lastTrack.getLocationInfo().getLastTime();
        // An empty lastTime is parsed as an empty array.
        if (TextUtils.isEmpty(lastTime)) {
            lastTime = new JSONArray().toString();
        }
        JSONArray jsonArray = new JSONArray(lastTime);
        if (jsonArray.length() >= MAX_POINTS_PER_TRACK) {
            TrackDataManager.getInstance().addLocationTrack(pendingLocation, true);
            BMEventBus.getInstance().post(new Placeholder());
            reset();
            return;
        }

        // 如果在同一分钟内，则丢弃新位置
        long newTimeStamp = pendingLocation.getLocationInfo().getTime() * ONE_SECOND_MS;
        long latterTimeStamp = 0;
        boolean isFirstMerge=false;//是否是该轨迹的第一次合并
        // The first merge compares against the track's own time. Later merges compare against the
        // last appended time, which is read with getInt as seconds.
        if (jsonArray.length() <= 0) {
            latterTimeStamp = lastTrack.getLocationInfo().getTime() * ONE_SECOND_MS;
            isFirstMerge=true;
        }
        else {
            latterTimeStamp = jsonArray.getInt(jsonArray.length() - 1) * ONE_SECOND_MS;
        }
        if (latterTimeStamp != 0) {
            // Times are compared only as hour and minute. For example, 10:15:05 and 10:15:50 both
            // format as "10:15", so the new record is dropped.
            SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm"); 
            String latterTimeStampString = dateformat.format(latterTimeStamp);
            String newTimeStampString = dateformat.format(newTimeStamp);
            if (latterTimeStampString.equals(newTimeStampString)) {
                pendingLocation = null;
                reset();
                return;
            }
        }

        // 合并
        jsonArray.put(pendingLocation.getLocationInfo().getTime());
        // Keeps the in-memory lastTrack in step with the array sent for storage, so the next
        // update sees the appended time.
        lastTrack.getLocationInfo().setLastTime(jsonArray.toString());
        
        // 更新数据
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(DataService.DataServiceAction.ACTION_UPDATE_LOCATION_TRACK_LAST_TIME
                .toString());
        intent.putExtra("guid", lastTrack.getLocationInfo().getGuid());
        intent.putExtra("last_time", jsonArray.toString());
        // This path does not call reset, so the instance keeps listening. The type 15 handler
        // below is what resets it.
        context.startService(intent);
        
        pendingLocation = null;
        // True only when the array was empty before this append, so the log is sent once per
        // track.
        if(isFirstMerge){
            //该轨迹第一次合并，上传一条重复点的log
            ControlLogStatistics.getInstance().addLog("FMCollect.repeatPoint");
        }
    }
    
    // --------------------
    // On event
    // --------------------

    @SuppressWarnings("unused")
    public void onEventMainThread(TrackDBEventFull dbEvent) {
        // Type 16 supplies the last track and drives the merge. Type 15 with status 1 queues
        // lastTrack for sync. All other types are ignored.
        switch (dbEvent.type) {
            case 16: {
                // 最后一条轨迹
                if (dbEvent.list == null || dbEvent.list.size() == 0) {
                    lastTrack = null;
                } else {
                    // If the first element is not a LocationTrack, it is treated as no track, so
                    // the pending record is saved as a new one.
                    if (dbEvent.list.get(0) instanceof LocationTrack) {
                        lastTrack = (LocationTrack)dbEvent.list.get(0);
                    } else {
                        lastTrack = null;
                    }
                }

                // Any failure, including a JSON parse error on lastTime, discards both the pending
                // record and lastTrack.
                try {
                    mergePendingLocation();
                } catch (Exception e) {
                    pendingLocation = null;
                    lastTrack = null;
                    reset();
                }

                break;
            }
            case 15: {
                // 处理成功后，加入待同步数据
                if (dbEvent.status == 1 && lastTrack != null) {
                    // The state is set to 0 before the track is handed to TrackSyncManager. reset
                    // runs whatever the status, ending the cycle.
                    lastTrack.setSyncState(0);
                    TrackSyncManager.getInstance().addUnsyncData(lastTrack);
                }
                reset();

                break;
            }
            default:
                break;
        }
    }
    

}
