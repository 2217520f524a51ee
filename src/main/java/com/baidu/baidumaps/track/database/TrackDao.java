/*
 * Reads and writes recorded tracks in a SQLite database where each track has one Track_Relation
 * row keyed by guid, plus a detail row under the same guid in Track_Location, Track_Car,
 * Track_Walk or Track_Custom, chosen by its type text ("loc", "car_navi", "walk_navi" or
 * "custom"). Writers store the relation row first and the detail row second, inside a transaction
 * opened by the public method, and report a status number instead of throwing. Most readers join
 * the relation table to the detail tables, filter by the given bduid while also accepting rows
 * whose bduid is 0, and skip certain sync_state values; each cursor row then goes to
 * buildModelByType, which turns it back into the matching model object. Statistics, duplicate
 * detection and map-fragment queries aggregate the same tables, and the two duplicate queries
 * produce the lists that applyDeletions consumes. Every method works through the one
 * SQLiteDatabase given to the constructor, and most public methods return 0 or null when it is
 * null.
 */
package com.baidu.baidumaps.track.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.TimingLogger;

import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.MapLevel;
import com.baidu.baidumaps.track.model.OptionalFields;
import com.baidu.baidumaps.track.model.TrackBean;
import com.baidu.baidumaps.track.model.TrackInfo;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackRecord;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.platform.comapi.util.LogUtil2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 对Track进行数据操作
 */
public class TrackDao {

    /**
     * The single connection every method uses. It may be null, and each public method checks for
     * that before touching it; this class neither opens nor closes it.
     */
    private SQLiteDatabase database;

    /**
     * Log tag used with LogUtil2.d by most of the catch blocks below. Database errors there are
     * logged and swallowed rather than rethrown.
     */
    private static final String TAG = "TrackDao";

    /**
     * Keeps the given database without any check. A null database is accepted and makes the public
     * methods return their empty result instead of failing.
     */
    public TrackDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Writes a mixed list of LocationTrack, CarNaviModel, WalkNaviModel and CustomTrack objects in
     * one transaction. Returns 1 when the transaction commits, and 0 for a null or empty list, a
     * null database, an exception in the loop, or a failure while ending the transaction. The
     * insert helpers catch and log their own errors, so one bad item does not stop the others from
     * being committed.
     */
    public int insertAll(List<Object> modellist) {
        if (modellist == null || modellist.size() <= 0) {
            return 0;
        }
        if (database == null)
            return 0;
        int ret = 0;
        try {
            database.beginTransaction();
            // The helper is picked by runtime class. Nulls and objects of other classes match no
            // branch and are skipped. Each helper also checks the model's type text, so a
            // LocationTrack whose type is not "loc" is dropped quietly.
            for (Object model : modellist) {
                if (model instanceof LocationTrack) {
                    insertLocation((LocationTrack) model);
                } else if (model instanceof CarNaviModel) {
                    insertCar((CarNaviModel) model);
                } else if (model instanceof WalkNaviModel) {
                    insertWalk((WalkNaviModel) model);
                } else if (model instanceof CustomTrack) {
                    insertCustom((CustomTrack) model);
                }
            }
            // This line is reached only after the whole loop has run. Without this mark,
            // endTransaction in the finally block rolls every write back.
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            // Returning here still runs the finally block. That block ends the transaction without
            // the success mark, so nothing written in this call is kept.
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                // If committing fails, a result that looked successful is turned into 0.
                ret = 0;
            }
        }
        return ret;

    }

    /**
     * 插入数据
     */
    private void insertLocation(LocationTrack model) {
        // Stores one location track as a Track_Relation row and a Track_Location row that share a
        // guid. Nothing happens unless the type is exactly "loc". Atomicity comes from the
        // caller's transaction. Exceptions are only logged, so a failure in the second statement
        // leaves the first statement's row in that transaction.
        if (model == null || !"loc".equals(model.getTrack().getType()))
            return;
        try {
            String guid = null;
            // A non-empty guid is reused, so INSERT OR REPLACE overwrites the stored rows of the
            // same track. Otherwise a random UUID starts a new track. The generated guid is not
            // put back into the model here, so the caller cannot learn it from this method.
            if (model.getTrack().getGuid() != null && !"".equals(model.getTrack().getGuid())) {
                guid = model.getTrack().getGuid();
            } else {
                guid = UUID.randomUUID().toString();
            }
            // insert Relation
            String sql_R = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
            // ctime, bduid, sync state and modify time are bound as their String.valueOf text
            // because execSQL receives all arguments in one String array here.
            String[] bindArgs_R = {guid, model.getTrack().getType(),
                    String.valueOf(model.getTrack().getCtime()),
                    model.getTrack().getSid(),
                    String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                    String.valueOf(model.getTrack().getModifyTime())};
            database.execSQL(sql_R, bindArgs_R);

            // insert Location
            String sql_L = "INSERT OR REPLACE INTO [Track_Location] (guid, type, lng, lat, city_name, district, business, street, street_num, poi_name, tags, image_list, last_time, poi_id, poi_type, data_from, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            // The array must follow the column list of sql_L one to one: 17 columns and 17 values,
            // with guid first so both tables share the key.
            String[] bindArgs_L = {guid, model.getTrack().getType(),
                    model.getTrack().getLng(),
                    model.getTrack().getLat(),
                    model.getTrack().getCityName(),
                    model.getTrack().getDistrict(),
                    model.getTrack().getBusiness(),
                    model.getTrack().getStreet(),
                    model.getTrack().getStreetNum(),
                    model.getTrack().getPoiName(),
                    model.getTrack().getTags(),
                    model.getTrack().getImageList(),
                    model.getTrack().getLastTime(),
                    model.getTrack().getPoiId(),
                    model.getTrack().getPoiType(),
                    model.getTrack().getDataFrom(),
                    model.getTrack().getDetail()};
            database.execSQL(sql_L, bindArgs_L);
        } catch (Exception e) {
            // The error is logged only. insertAll moves on to the next item and can still commit.
            LogUtil2.d(TAG, "DB Exception");
        }
    }

    private void insertCar(CarNaviModel model) {
        // Two-step write for a car navigation track, accepted only when the type is "car_navi".
        // Unlike the location case, it also needs both a start and an end point. Without them
        // nothing is written and an error is logged.
        if (model == null || !"car_navi".equals(model.getCarNavi().getType()))
            return;
        try {
            String guid = null;
            if (model.getCarNavi().getGuid() != null && !"".equals(model.getCarNavi().getGuid())) {
                guid = model.getCarNavi().getGuid();
            } else {
                guid = UUID.randomUUID().toString();
            }
            // Both points are dereferenced while building the detail arguments. When this check
            // fails, the relation row is skipped as well, so no relation row is written without
            // its car row.
            if (model.getCarNavi().getStartPoint() != null && model.getCarNavi().getEndPoint() != null) {
                // insert Relation
                String sql_R = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
                String[] bindArgs_R = {guid, model.getCarNavi().getType(),
                        String.valueOf(model.getCarNavi().getCtime()),
                        model.getCarNavi().getSid(),
                        String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                        String.valueOf(model.getCarNavi().getModifyTime())};
                database.execSQL(sql_R, bindArgs_R);

                // insert Car
                String sql_L = "INSERT OR REPLACE INTO [Track_Car] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, over_speed, over_accelerate, over_brake, over_turn, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                // OptionalFields serves as a point here: name carries the longitude, tag the
                // latitude and summary the address. buildModelByType fills them back the same way.
                // There are 22 columns and 22 values in matching order.
                String[] bindArgs_L = {guid, model.getCarNavi().getType(),
                        String.valueOf(model.getCarNavi().getStartPoint().getName()),
                        String.valueOf(model.getCarNavi().getStartPoint().getTag()),
                        model.getCarNavi().getStartPoint().getSummary(),
                        String.valueOf(model.getCarNavi().getEndPoint().getName()),
                        String.valueOf(model.getCarNavi().getEndPoint().getTag()),
                        model.getCarNavi().getEndPoint().getSummary(),
                        model.getCarNavi().getDistance(),
                        model.getCarNavi().getDuration(),
                        model.getCarNavi().getAvgSpeed(),
                        model.getCarNavi().getMaxSpeed(),
                        model.getCarNavi().getTitle(),
                        model.getCarNavi().getDesc(),
                        model.getCarNavi().getStartTags(),
                        model.getCarNavi().getEndTags(),
                        model.getCarNavi().getImageList(),
                        model.getCarNavi().getOverSpeed(),
                        model.getCarNavi().getOverAccelerate(),
                        model.getCarNavi().getOverBrake(),
                        model.getCarNavi().getOverTurn(),
                        model.getCarNavi().getDetail()};
                database.execSQL(sql_L, bindArgs_L);
            } else {
                // Only this log line marks the skip; insertAll still counts the call as done.
                LogUtil2.e("Start OR End point is null");
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        }
    }

    private void insertWalk(WalkNaviModel model) {
        // Walk version of insertCar. The type must be "walk_navi", both end points are required,
        // and the detail goes to Track_Walk. That table adds a calorie column and has none of the
        // over_* columns.
        if (model == null || !"walk_navi".equals(model.getWalkNavi().getType()))
            return;
        try {
            String guid = null;
            if (model.getWalkNavi().getGuid() != null && !"".equals(model.getWalkNavi().getGuid())) {
                guid = model.getWalkNavi().getGuid();
            } else {
                guid = UUID.randomUUID().toString();
            }
            if (model.getWalkNavi().getStartPoint() != null && model.getWalkNavi().getEndPoint() != null) {
                // insert Relation
                String sql_R = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
                String[] bindArgs_R = {guid, model.getWalkNavi().getType(),
                        String.valueOf(model.getWalkNavi().getCtime()),
                        model.getWalkNavi().getSid(),
                        String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                        String.valueOf(model.getWalkNavi().getModifyTime())};
                database.execSQL(sql_R, bindArgs_R);

                // insert Walk
                String sql_L = "INSERT OR REPLACE INTO [Track_Walk] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, calorie, title, desc, start_tags, end_tags, image_list, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                // There are 19 columns and 19 values in matching order. calorie sits between
                // max_speed and title in both lists.
                String[] bindArgs_L = {guid, model.getWalkNavi().getType(),
                        String.valueOf(model.getWalkNavi().getStartPoint().getName()),
                        String.valueOf(model.getWalkNavi().getStartPoint().getTag()),
                        model.getWalkNavi().getStartPoint().getSummary(),
                        String.valueOf(model.getWalkNavi().getEndPoint().getName()),
                        String.valueOf(model.getWalkNavi().getEndPoint().getTag()),
                        model.getWalkNavi().getEndPoint().getSummary(),
                        model.getWalkNavi().getDistance(),
                        model.getWalkNavi().getDuration(),
                        model.getWalkNavi().getAvgSpeed(),
                        model.getWalkNavi().getMaxSpeed(),
                        model.getWalkNavi().getCalorie(),
                        model.getWalkNavi().getTitle(),
                        model.getWalkNavi().getDesc(),
                        model.getWalkNavi().getStartTags(),
                        model.getWalkNavi().getEndTags(),
                        model.getWalkNavi().getImageList(),
                        model.getWalkNavi().getDetail()};
                database.execSQL(sql_L, bindArgs_L);
            } else {
                LogUtil2.e("Start OR End point is null");
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        }
    }

    private void insertCustom(CustomTrack model) {
        // Custom-route version. The type must be "custom", both points are required, and
        // Track_Custom adds posture and data_source. data_source later separates riding tracks
        // (value "track_real_riding") from the other custom tracks in queryTracks and
        // queryStatistics.
        if (model == null || !"custom".equals(model.getRoute().getType()))
            return;
        try {
            String guid = null;
            if (model.getRoute().getGuid() != null && !"".equals(model.getRoute().getGuid())) {
                guid = model.getRoute().getGuid();
            } else {
                guid = UUID.randomUUID().toString();
            }
            if (model.getRoute().getStartPoint() != null && model.getRoute().getEndPoint() != null) {
                // insert Relation
                String sql_R = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
                String[] bindArgs_R = {guid, model.getRoute().getType(),
                        String.valueOf(model.getRoute().getCtime()),
                        model.getRoute().getSid(),
                        String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                        String.valueOf(model.getRoute().getModifyTime())};
                database.execSQL(sql_R, bindArgs_R);

                // insert Custom
                String sql_L = "INSERT OR REPLACE INTO [Track_Custom] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, posture, data_source, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                // There are 20 columns and 20 values. posture and data_source come right before
                // detail in both lists.
                String[] bindArgs_L = {guid, model.getRoute().getType(),
                        String.valueOf(model.getRoute().getStartPoint().getName()),
                        String.valueOf(model.getRoute().getStartPoint().getTag()),
                        model.getRoute().getStartPoint().getSummary(),
                        String.valueOf(model.getRoute().getEndPoint().getName()),
                        String.valueOf(model.getRoute().getEndPoint().getTag()),
                        model.getRoute().getEndPoint().getSummary(),
                        model.getRoute().getDistance(),
                        model.getRoute().getDuration(),
                        model.getRoute().getAvgSpeed(),
                        model.getRoute().getMaxSpeed(),
                        model.getRoute().getTitle(),
                        model.getRoute().getDesc(),
                        model.getRoute().getStartTags(),
                        model.getRoute().getEndTags(),
                        model.getRoute().getImageList(),
                        model.getRoute().getPosture(),
                        model.getRoute().getDataSource(),
                        model.getRoute().getDetail()};
                database.execSQL(sql_L, bindArgs_L);
            } else {
                LogUtil2.e("Start OR End point is null");
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        }
    }

    /**
     * Returns one page of tracks, newest first: at most limit rows whose ctime is strictly below
     * starttime. A caller can page by passing the ctime of the previous page's last item as the
     * next starttime. queryType must be the exact name of a TrackContract.TrackFilter constant. An
     * unknown name, a non-positive starttime or limit, a null database, or no matching rows all
     * give null rather than an empty list.
     */
    public List<Object> queryTracks(long bduid, int starttime, int limit, String queryType) {
        if (starttime <= 0 || limit <= 0) {
            return null;
        }
        if (database == null) {
            return null;
        }
        TrackContract.TrackFilter qType = null;
        // Fallback model type for rows whose type text is not a TrackType name. ALL and LINE leave
        // it at loc; the single-type filters set their own.
        TrackContract.TrackType trackType = TrackContract.TrackType.loc;
        try {
            // Enum valueOf throws for an unknown name and for null, and both cases end the call
            // with null.
            qType = TrackContract.TrackFilter.valueOf(queryType);
        } catch (Exception e) {
            return null;
        }
        List<Object> modelList = null;
        Cursor cursor = null;
        String selectQuery = null;
        switch (qType) {
            case ALL:
                // LEFT JOIN against every detail table gives each relation row one result row,
                // whatever its type. Columns that exist in several detail tables get distinct
                // aliases (loc_, w_, wst_, wed_, c_, cst_, ced_), because buildModelByType finds
                // columns by name. The car columns keep their bare names. Rows in sync_state 2 or
                // 12 are left out, and rows with bduid 0 match whatever bduid is passed.
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[poi_id], tl.[poi_type], tl.[data_from], tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tc.[over_speed], tc.[over_accelerate], tc.[over_brake], tc.[over_turn], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid]  LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid]  LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid]  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE ( tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                break;
            case LOCATION:
                // The query starts from Track_Location, so only tracks with a location row come
                // back. A location row without a relation row has NULL tr columns, and the WHERE
                // tests on tr then drop it.
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tl.[poi_id], tl.[poi_type], tl.[data_from]  FROM Track_Location tl  LEFT JOIN Track_Relation tr ON tr.[guid]=tl.[guid]  WHERE ( tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                trackType = TrackContract.TrackType.loc;
                break;
            case LINE:
                // Every type except loc, with the car, walk and custom columns side by side.
                // buildModelByType picks the right set for each row by that row's type.
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tc.[over_speed], tc.[over_accelerate], tc.[over_brake], tc.[over_turn], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid]  LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid]  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE ( tr.[type] != 'loc' AND tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                break;
            case CAR:
                // Only car_navi rows and only the car columns, under the bare names the car branch
                // of buildModelByType reads.
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tc.[over_speed], tc.[over_accelerate], tc.[over_brake], tc.[over_turn]  FROM Track_Relation tr  LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid]  WHERE ( tr.[type] == 'car_navi' AND tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                trackType = TrackContract.TrackType.car_navi;
                break;
            case WALK:
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list  FROM Track_Relation tr  LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid]  WHERE ( tr.[type] == 'walk_navi' AND tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                trackType = TrackContract.TrackType.walk_navi;
                break;
            case RIDE:
                // Riding and RECORD both read custom rows from Track_Custom and differ only in
                // data_source. This query keeps rows equal to "track_real_riding".
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE ( tr.[type] == 'custom' AND tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12 AND tcs.[data_source]='track_real_riding') ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                trackType = TrackContract.TrackType.custom;
                break;
            case RECORD:
                // This query keeps data_source values other than "track_real_riding". A NULL
                // data_source satisfies neither comparison, so such rows appear in neither the
                // RIDE list nor this one.
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE ( tr.[type] == 'custom' AND tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12 AND tcs.[data_source]!='track_real_riding') ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                trackType = TrackContract.TrackType.custom;
                break;
            default:
                // Used for any TrackFilter constant not listed above. It runs the same query as
                // ALL.
                selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[poi_id], tl.[poi_type], tl.[data_from], tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tc.[over_speed], tc.[over_accelerate], tc.[over_brake], tc.[over_turn], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid]  LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid]  LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid]  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE ( tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC  LIMIT %d",
                        starttime, bduid, limit);
                break;
        }
        try {
            cursor = database.rawQuery(selectQuery, null);
            // getCount makes the query run. With zero rows, modelList stays null.
            if (cursor != null && cursor.getCount() > 0) {
                modelList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // The row's type column decides which model is built; trackType only covers
                    // unknown type text. If buildModelByType returns null, that null is still
                    // added to the list.
                    Object model = buildModelByType(type, cursor, trackType);
                    modelList.add(model);
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            // Closing in finally releases the cursor even when reading a row throws. Rows read
            // before the error are still returned.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return modelList;
    }

    /**
     * Lists only the Track_Relation columns for the user or bduid 0, newest first, as
     * BaseTrackModel objects. There is no sync_state filter here, so rows in states 2 and 12 are
     * included too. Returns null when there are no rows or the database is null.
     */
    public List<BaseTrackModel> queryRelations(long bduid) {
        List<BaseTrackModel> trackIdList = null;
        if (database == null){
            return null;
        }
        // read Relation
        String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time]  FROM Track_Relation tr  WHERE ((tr.[bduid]=%d OR tr.[bduid]=0)) ORDER BY tr.[ctime] DESC ",
                bduid);

        Cursor cursor_R = null;
        try {
            cursor_R = database.rawQuery(selectQuery, null);
            if (cursor_R != null && cursor_R.getCount() > 0) {

                trackIdList = new ArrayList<>();
                while (cursor_R.moveToNext()) {
                    BaseTrackModel trackModel = new BaseTrackModel();
                    trackModel.guid = cursor_R.getString(cursor_R.getColumnIndex("guid"));
                    trackModel.type = cursor_R.getString(cursor_R.getColumnIndex("type"));
                    // ctime and modify_time are read as int, the same width the query methods use
                    // for starttime and endtime.
                    trackModel.ctime = cursor_R.getInt(cursor_R.getColumnIndex("ctime"));
                    trackModel.sid = cursor_R.getString(cursor_R.getColumnIndex("sid"));
                    trackModel.bduid = cursor_R.getLong(cursor_R.getColumnIndex("bduid"));
                    trackModel.syncState = cursor_R.getInt(cursor_R.getColumnIndex("sync_state"));
                    trackModel.modifyTime = cursor_R.getInt(cursor_R.getColumnIndex("modify_time"));
                    trackIdList.add(trackModel);
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor_R != null) {
                cursor_R.close();
                cursor_R = null;
            }
        }
        return trackIdList;
    }

     /**
      * Full joined read, with no limit and newest first, of every track for the user or bduid 0
      * whose sync_state is not 1. The filter differs from queryTracks: states 2 and 12 are
      * included and state 1 is not. Rows go through buildModel, so unknown type text falls back to
      * a LocationTrack.
      */
     public List<Object> queryAllTracks(long bduid) {
        List<Object> modelList = null;
        if (database == null) {
            return null;
        }

        String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[poi_id], tl.[poi_type], tl.[data_from], tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tc.[over_speed], tc.[over_accelerate], tc.[over_brake], tc.[over_turn], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid]  LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid]  LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid]  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE (( tr.[sync_state]!=1) AND ((tr.[bduid]=%d) OR (tr.[bduid]=0))) ORDER BY tr.[ctime] DESC",
                bduid);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                modelList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    Object model = buildModel(type, cursor);
                    modelList.add(model);
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return modelList;
    }

    /**
     * Counts, by distinct guid, the same rows queryAllTracks reads: sync_state not 1, user or
     * bduid 0. Returns 0 for a null database or when the query throws.
     */
    public int countTracks(long bduid) {
        int count = 0;
        if (database == null)
            return count;

        // COUNT without GROUP BY yields exactly one row, so the ORDER BY changes nothing.
        String selectQuery = String.format("SELECT COUNT(DISTINCT tr.[guid]) AS number FROM Track_Relation tr  WHERE (( tr.[sync_state]!=1) AND ((tr.[bduid]=%d) OR (tr.[bduid]=0))) ORDER BY tr.[ctime] DESC",
                bduid);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The single COUNT row is present even when no tracks match; in that case it
                    // holds 0.
                    count = cursor.getInt(cursor.getColumnIndex("number"));
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }

    /**
     * 删除
     */
    public int deleteTrack(String guid) {
        // Deletes the Track_Relation row with this guid and returns the number of rows delete
        // reported. No statement in this method touches the detail tables.
        int ret = 0;
        if (guid == null)
            return ret;
        if (database == null) {
            return ret;
        }
        // The transaction begins outside the try, so an exception from beginTransaction reaches
        // the caller instead of becoming 0.
        database.beginTransaction();
        try {
            String whereClause = "guid=?";
            // Appending "" leaves the text unchanged here, since a null guid was rejected above.
            String[] whereArgs = new String[]{guid + ""};
            ret = database.delete("Track_Relation", whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // ret keeps the number of rows already deleted
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                // If the commit fails, the method returns 0 even though delete had reported a
                // count.
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Deletes the relation row of each guid in one transaction and returns 1 on commit, not a row
     * count. Guids that match no row are not an error. A null entry becomes the text "null"
     * through the concatenation and is matched as that text.
     */
    public int deleteTracks(List<String> guidlist) {
        if (guidlist == null || guidlist.size() <= 0) {
            return 0;
        }
        if (database == null) {
            return 0;
        }
        int ret = 0;
        database.beginTransaction();
        try {
            String whereClause = "guid=?";
            for (String guid : guidlist) {
                String[] whereArgs = new String[]{guid + ""};
                database.delete("Track_Relation", whereClause, whereArgs);
            }
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * 删除用户所有的数据
     */
    public int deleteByBduid(long bduid) {
        // Removes this user's relation rows together with every row whose bduid is 0. This mirrors
        // the "bduid or 0" filter the readers use. Returns 1 on commit and 0 otherwise.
        int ret = 0;
        if (database == null) {
            return ret;
        }

        database.beginTransaction();
        try {
            String whereClause = "bduid=? OR bduid=?";
            String[] whereArgs = new String[]{bduid + "", "0"};
            database.delete("Track_Relation", whereClause, whereArgs);
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Writes or overwrites the single Track_Relation row for model.guid without touching any
     * detail table. REPLACE INTO is SQLite shorthand for INSERT OR REPLACE, so a conflicting row
     * is removed and the new one inserted. A null guid gives 0. The model itself is read before
     * any check and must not be null.
     */
    public int saveRelation(BaseTrackModel model) {
        int ret = 0;
        if (model.guid == null)
            return ret;
        if (database == null)
            return ret;

        database.beginTransaction();
        try {
            String sql_R = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
            String[] bindArgs_R = {model.guid, model.type,
                    String.valueOf(model.ctime),
                    model.sid,
                    String.valueOf(model.bduid), String.valueOf(model.syncState),
                    String.valueOf(model.modifyTime)};
            database.execSQL(sql_R, bindArgs_R);
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;

    }

    /**
     * Updates sync_state, bduid and, when not null, sid of each relation row found by guid; type
     * and times stay as they are. Models with a null or empty guid are skipped, and guids with no
     * row update nothing. An exception rolls back every update and returns 0. An empty list
     * commits and returns 1.
     */
    public int updateRelations(List<BaseTrackModel> modellist) {
        int ret = 0;
        if (modellist == null)
            return ret;
        if (database == null)
            return ret;
        database.beginTransaction();
        try {
            String guid = null;
            String sid = null;
            long bduid = 0;
            int sync_state = 0;
            for (BaseTrackModel model : modellist) {
                guid = model.guid;
                sid = model.sid;
                bduid = model.bduid;
                sync_state = model.syncState;
                if (guid == null || guid.isEmpty()) {
                    continue;
                }
                String whereClause = "guid=?";
                String[] whereArgs = new String[]{guid};
                ContentValues params = new ContentValues();
                params.put("sync_state", sync_state);
                // A null sid keeps the stored value instead of clearing it. bduid is written every
                // time, so a model carrying 0 moves the row into the bduid 0 set that every user's
                // queries match.
                if (sid != null) {
                    params.put("sid", sid);
                }
                params.put("bduid", bduid);
                database.update("Track_Relation", params, whereClause, whereArgs);
            }
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Sets only sync_state for each guid key of the map, in one transaction. Null or empty keys
     * are skipped. A null value throws when unboxed into int, which rolls back the whole batch and
     * returns 0.
     */
    public int updateSyncStates(Map<String, Integer> allitems) {
        int ret = 0;
        if (allitems == null)
            return ret;
        if (database == null)
            return ret;

        database.beginTransaction();
        try {
            for (Map.Entry<String, Integer> item : allitems.entrySet()) {
                String guid = item.getKey();
                int sync_state = item.getValue();
                if (guid == null || guid.isEmpty()) {
                    continue;
                }
                String whereClause = "guid=?";
                String[] whereArgs = new String[]{guid};
                ContentValues params = new ContentValues();
                params.put("sync_state", sync_state);
                database.update("Track_Relation", params, whereClause, whereArgs);
            }
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Overwrites tracks with REPLACE INTO, relation row first and detail row second, for a mixed
     * list in one transaction. Unlike the insert helpers, it checks neither the type text nor the
     * start and end points, and never generates a guid; the model's own guid and type are stored
     * as given. Exceptions are not caught per item, so any failure, such as a missing point, rolls
     * back the whole list and returns 0.
     */
    public int replaceTracks(List<Object> tracklist) {
        if (tracklist == null || tracklist.size() == 0) {
            return 0;
        }
        if (database == null) {
            return 0;
        }
        int ret = 0;
        database.beginTransaction();
        try {
            for (Object item : tracklist) {
                // Null entries and objects of other classes are skipped without affecting the
                // result.
                if (item != null) {
                    if (item instanceof CarNaviModel) {
                        CarNaviModel model = (CarNaviModel) item;
                        // insert Relation
                        String sql_R = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
                        // Both rows take the guid straight from the model. A null guid is passed
                        // to SQLite as it is.
                        String[] bindArgs_R = {model.getCarNavi().getGuid(), model.getCarNavi().getType(),
                                String.valueOf(model.getCarNavi().getCtime()),
                                model.getCarNavi().getSid(),
                                String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                                String.valueOf(model.getCarNavi().getModifyTime())};
                        database.execSQL(sql_R, bindArgs_R);

                        // insert Car
                        String sql_L = "REPLACE INTO [Track_Car] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, over_speed, over_accelerate, over_brake, over_turn, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                        String[] bindArgs_L = {model.getCarNavi().getGuid(), model.getCarNavi().getType(),
                                String.valueOf(model.getCarNavi().getStartPoint().getName()),
                                String.valueOf(model.getCarNavi().getStartPoint().getTag()),
                                model.getCarNavi().getStartPoint().getSummary(),
                                String.valueOf(model.getCarNavi().getEndPoint().getName()),
                                String.valueOf(model.getCarNavi().getEndPoint().getTag()),
                                model.getCarNavi().getEndPoint().getSummary(),
                                model.getCarNavi().getDistance(),
                                model.getCarNavi().getDuration(),
                                model.getCarNavi().getAvgSpeed(),
                                model.getCarNavi().getMaxSpeed(),
                                model.getCarNavi().getTitle(),
                                model.getCarNavi().getDesc(),
                                model.getCarNavi().getStartTags(),
                                model.getCarNavi().getEndTags(),
                                model.getCarNavi().getImageList(),
                                model.getCarNavi().getOverSpeed(),
                                model.getCarNavi().getOverAccelerate(),
                                model.getCarNavi().getOverBrake(),
                                model.getCarNavi().getOverTurn(),
                                model.getCarNavi().getDetail()};
                        database.execSQL(sql_L, bindArgs_L);
                    } else if (item instanceof WalkNaviModel) {
                        WalkNaviModel model = (WalkNaviModel) item;
                        // insert Relation
                        String sql_R = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
                        String[] bindArgs_R = {model.getWalkNavi().getGuid(), model.getWalkNavi().getType(),
                                String.valueOf(model.getWalkNavi().getCtime()),
                                model.getWalkNavi().getSid(),
                                String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                                String.valueOf(model.getWalkNavi().getModifyTime())};
                        database.execSQL(sql_R, bindArgs_R);

                        // insert Walk
                        String sql_L = "REPLACE INTO [Track_Walk] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, calorie, title, desc, start_tags, end_tags, image_list, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                        String[] bindArgs_L = {model.getWalkNavi().getGuid(), model.getWalkNavi().getType(),
                                String.valueOf(model.getWalkNavi().getStartPoint().getName()),
                                String.valueOf(model.getWalkNavi().getStartPoint().getTag()),
                                model.getWalkNavi().getStartPoint().getSummary(),
                                String.valueOf(model.getWalkNavi().getEndPoint().getName()),
                                String.valueOf(model.getWalkNavi().getEndPoint().getTag()),
                                model.getWalkNavi().getEndPoint().getSummary(),
                                model.getWalkNavi().getDistance(),
                                model.getWalkNavi().getDuration(),
                                model.getWalkNavi().getAvgSpeed(),
                                model.getWalkNavi().getMaxSpeed(),
                                model.getWalkNavi().getCalorie(),
                                model.getWalkNavi().getTitle(),
                                model.getWalkNavi().getDesc(),
                                model.getWalkNavi().getStartTags(),
                                model.getWalkNavi().getEndTags(),
                                model.getWalkNavi().getImageList(),
                                model.getWalkNavi().getDetail()};
                        database.execSQL(sql_L, bindArgs_L);
                    } else if (item instanceof CustomTrack) {
                        CustomTrack model = (CustomTrack) item;
                        // insert Relation
                        String sql_R = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
                        String[] bindArgs_R = {model.getRoute().getGuid(), model.getRoute().getType(),
                                String.valueOf(model.getRoute().getCtime()),
                                model.getRoute().getSid(),
                                String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                                String.valueOf(model.getRoute().getModifyTime())};
                        database.execSQL(sql_R, bindArgs_R);

                        // insert Custom
                        String sql_L = "REPLACE INTO [Track_Custom] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, posture, data_source, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                        String[] bindArgs_L = {model.getRoute().getGuid(), model.getRoute().getType(),
                                String.valueOf(model.getRoute().getStartPoint().getName()),
                                String.valueOf(model.getRoute().getStartPoint().getTag()),
                                model.getRoute().getStartPoint().getSummary(),
                                String.valueOf(model.getRoute().getEndPoint().getName()),
                                String.valueOf(model.getRoute().getEndPoint().getTag()),
                                model.getRoute().getEndPoint().getSummary(),
                                model.getRoute().getDistance(),
                                model.getRoute().getDuration(),
                                model.getRoute().getAvgSpeed(),
                                model.getRoute().getMaxSpeed(),
                                model.getRoute().getTitle(),
                                model.getRoute().getDesc(),
                                model.getRoute().getStartTags(),
                                model.getRoute().getEndTags(),
                                model.getRoute().getImageList(),
                                model.getRoute().getPosture(),
                                model.getRoute().getDataSource(),
                                model.getRoute().getDetail()};
                        database.execSQL(sql_L, bindArgs_L);
                    } else if (item instanceof LocationTrack) {
                        LocationTrack model = (LocationTrack) item;
                        // insert Relation
                        String sql_R = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";
                        String[] bindArgs_R = {model.getTrack().getGuid(), model.getTrack().getType(),
                                String.valueOf(model.getTrack().getCtime()),
                                model.getTrack().getSid(),
                                String.valueOf(model.getBduid()), String.valueOf(model.getSyncState()),
                                String.valueOf(model.getTrack().getModifyTime())};
                        database.execSQL(sql_R, bindArgs_R);

                        // insert Location
                        String sql_L = "REPLACE INTO [Track_Location] (guid, type, lng, lat, city_name, district, business, street, street_num, poi_name, tags, image_list, last_time, poi_id, poi_type, data_from, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                        // Here longitude and latitude go through String.valueOf, while
                        // insertLocation binds getLng and getLat directly.
                        String[] bindArgs_L = {model.getTrack().getGuid(), model.getTrack().getType(),
                                String.valueOf(model.getTrack().getLng()),
                                String.valueOf(model.getTrack().getLat()),
                                model.getTrack().getCityName(),
                                model.getTrack().getDistrict(),
                                model.getTrack().getBusiness(),
                                model.getTrack().getStreet(),
                                model.getTrack().getStreetNum(),
                                model.getTrack().getPoiName(),
                                model.getTrack().getTags(),
                                model.getTrack().getImageList(),
                                model.getTrack().getLastTime(),
                                model.getTrack().getPoiId(),
                                model.getTrack().getPoiType(),
                                model.getTrack().getDataFrom(),
                                model.getTrack().getDetail()};
                        database.execSQL(sql_L, bindArgs_L);
                    }
                }
            }
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Builds summary numbers for the user and bduid 0 rows with six separate queries. All of them
     * skip sync_state 2 and 12, and the first is also limited to loc rows. Results go into
     * TrackInfo setters. startIndex holds the loc count and pageSize the distinct city count.
     * title, address, note and label hold the car, walk, non-riding custom and riding distance
     * sums as text, and count, level, rank and index hold the matching track counts. author holds
     * the total distance; offset and total hold the total count.
     */
    public TrackInfo queryStatistics(long bduid, int size) {
        if (database == null) {
            return null;
        }

        TrackInfo stats = new TrackInfo();
        Cursor cursor = null;

        String selectQuery = String.format("SELECT COUNT(DISTINCT guid) FROM Track_Relation tr WHERE ((tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[type]='loc' AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)",
                bduid);

        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Column 0 is the only column of the COUNT query, so reading it by position
                    // needs no alias.
                    stats.setStartIndex(cursor.getInt(0));
                    LogUtil2.d("point num=" + stats.getStartIndex());
                }
            }
            // Each cursor is closed before the variable is reused, because the finally block
            // closes only the last one.
            if (cursor != null) cursor.close();
            // LEFT JOIN leaves the tl columns NULL for tracks without a location row.
            // COUNT(DISTINCT) ignores NULL, so only actual city names are counted.
            selectQuery = String.format("SELECT COUNT(DISTINCT tl.[city_name])  FROM Track_Relation tr  LEFT JOIN Track_Location tl ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)",
                    bduid);
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    stats.setPageSize(cursor.getInt(0));
                }
            }
            int car_dis = 0;
            int car_num = 0;
            int walk_dis = 0;
            int walk_num = 0;
            int custom_dis = 0;
            int custom_num = 0;
            int ride_dis = 0;
            int ride_num = 0;

            if (cursor != null) cursor.close();
            // COUNT(DISTINCT tc.guid) counts only relation rows that have a car row, for the same
            // NULL reason. SUM likewise adds only car distances.
            selectQuery = String.format("SELECT SUM(tc.[distance]) AS distance, COUNT(DISTINCT tc.[guid]) AS number FROM Track_Relation tr  LEFT JOIN Track_Car tc ON tc.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)",
                    bduid);
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    car_dis = cursor.getInt(cursor.getColumnIndex("distance"));
                    car_num = cursor.getInt(cursor.getColumnIndex("number"));
                }
            }
            if (cursor != null) cursor.close();
            selectQuery = String.format("SELECT SUM(tw.[distance]) AS distance, COUNT(DISTINCT tw.[guid]) AS number FROM Track_Relation tr  LEFT JOIN Track_Walk tw ON tw.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)",
                    bduid);
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    walk_dis = cursor.getInt(cursor.getColumnIndex("distance"));
                    walk_num = cursor.getInt(cursor.getColumnIndex("number"));
                }
            }
            if (cursor != null) cursor.close();
            // This sum covers all custom rows, riding ones included; the riding share is
            // subtracted below.
            selectQuery = String.format("SELECT SUM(tcs.[distance]) AS distance, COUNT(DISTINCT tcs.[guid]) AS number FROM Track_Relation tr  LEFT JOIN Track_Custom tcs ON tcs.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)",
                    bduid);
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    custom_dis = cursor.getInt(cursor.getColumnIndex("distance"));
                    custom_num = cursor.getInt(cursor.getColumnIndex("number"));
                }
            }
            if (cursor != null) cursor.close();
            // The riding marker is formatted in as a quoted literal. Apart from the data_source
            // test, the joins and filters match the custom query above.
            selectQuery = String.format("SELECT SUM(tcs.[distance]) AS distance, COUNT(DISTINCT tcs.[guid]) AS number FROM Track_Relation tr  LEFT JOIN Track_Custom tcs ON tcs.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12 AND tcs.[data_source]='%s')",
                    bduid, "track_real_riding");
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ride_dis = cursor.getInt(cursor.getColumnIndex("distance"));
                    ride_num = cursor.getInt(cursor.getColumnIndex("number"));
                }
            }
            // Example: custom rows sum to 500 over 5 tracks, and riding rows to 200 over 2. Custom
            // then becomes 300 over 3 and riding stays 200 over 2, so no track is counted in both.
            custom_dis -= ride_dis; // 骑行是一种自定义轨迹，不应该加进去
            custom_num -= ride_num;

            // The total adds riding back, so it equals car plus walk plus all custom rows. In the
            // example above that is car + walk + 300 + 200.
            stats.setAuthor("" + (car_dis + walk_dis + custom_dis + ride_dis));
            stats.setOffset(car_num + walk_num + custom_num + ride_num);

            stats.setTitle("" + car_dis);
            stats.setAddress("" + walk_dis);
            stats.setNote("" + custom_dis);
            stats.setLabel("" + ride_dis);
            stats.setCount(car_num);
            stats.setLevel(walk_num);
            stats.setRank(custom_num);
            stats.setIndex(ride_num);
            stats.setTotal(car_num + walk_num + custom_num + ride_num);
        } catch (Exception e) {
            // On an exception, the values set so far stay in stats and the rest keep whatever
            // TrackInfo starts with. The object is still returned.
            LogUtil2.d("db getTrackStatistics exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return stats;
    }

    /**
     * Stores a new last_time on the location row and, in the same transaction, sets that track's
     * relation sync_state to 0. A null or empty guid or lasttime, or a null database, gives 0.
     * Update counts are not checked, so a guid with no rows still returns 1.
     */
    public int updateLastTime(String guid, String lasttime) {
        int ret = 0;
        if (guid == null || TextUtils.isEmpty(guid))
            return ret;
        if (lasttime == null || TextUtils.isEmpty(lasttime))
            return ret;

        if (database == null) {
            return 0;
        }
        try {
            database.beginTransaction();

            String whereClause = "guid=?";
            String[] whereArgs = new String[]{guid};
            ContentValues params = new ContentValues();
            params.put("last_time", lasttime);
            database.update("Track_Location", params, whereClause, whereArgs);

            // The same ContentValues is cleared and reused, so last_time is not sent to
            // Track_Relation.
            params.clear();
            params.put("sync_state", 0);
            database.update("Track_Relation", params, whereClause, whereArgs);

            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            LogUtil2.d("DB Exception");
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Returns the newest track for the user or bduid 0 that is not in sync_state 2 or 12, built
     * through buildModel. Returns null when there is none or the database is null. The LIMIT value
     * 1 is formatted into the SQL.
     */
    public Object queryLatestTrack(long bduid) {
        Object model = null;
        if (database == null) {
            return model;
        }
        // read Track
        String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[poi_id], tl.[poi_type], tl.[data_from], tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tc.[over_speed], tc.[over_accelerate], tc.[over_brake], tc.[over_turn], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid]  LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid]  LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid]  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE ( tr.[sync_state]!=2 AND  tr.[sync_state]!=12 AND  (tr.[bduid]=%d  OR  tr.[bduid]=0) ) ORDER BY tr.[ctime] DESC  LIMIT %d",
                bduid, 1);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String type = cursor.getString(cursor.getColumnIndex("type"));
                model = buildModel(type, cursor);
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return model;
    }

    /**
     * Looks up one track by guid with no bduid or sync_state filter, so it also finds rows the
     * listing queries hide. The guid is bound to the ? placeholder, and the limit is formatted in.
     * String.format leaves the ? untouched because it is not a format specifier.
     */
    public Object queryTrackByGuid(String guid) {
        Object model = null;
        if (guid == null || TextUtils.isEmpty(guid)) {
            return model;
        }
        if (database == null) {
            return model;
        }
        // read Track
        String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[poi_id], tl.[poi_type], tl.[data_from], tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tc.[over_speed], tc.[over_accelerate], tc.[over_brake], tc.[over_turn], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture, tcs.[data_source]  FROM Track_Relation tr  LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid]  LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid]  LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid]  LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid]  WHERE ( tr.[guid]=? ) ORDER BY tr.[ctime] DESC  LIMIT %d",
                1);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, new String[]{guid});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String type = cursor.getString(cursor.getColumnIndex("type"));
                model = buildModel(type, cursor);
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return model;
    }

    /**
     * Maps each non-null guid to its stored sync_state, running one small query per guid and using
     * -1 when no row exists. Duplicate guids overwrite the same map entry. A null list or database
     * gives null. An exception ends the loop and returns the entries gathered so far.
     */
    public Map<String, Integer> querySyncStates(List<String> guidList) {
        Map<String, Integer> stateMap = new HashMap<>();
        if (guidList == null)
            return null;
        if (database == null) {
            return null;
        }

        try {
            Cursor cursor = null;
            for (String guid : guidList) {
                if (guid == null) {
                    continue;
                }
                int sync_state = -1;// 使用-1表示这个trackId的状态值不存在或读取失败
                String selectQuery = "SELECT tr.[sync_state] FROM Track_Relation AS tr WHERE tr.[guid]=?";
                // The cursor is closed within the same iteration, before the next query reuses the
                // variable.
                cursor = database.rawQuery(selectQuery, new String[]{guid});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    sync_state = cursor.getInt(cursor.getColumnIndex("sync_state"));
                }
                stateMap.put(guid, sync_state);
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        }
        return stateMap;
    }

    /**
     * Finds location tracks that repeat another one with the same ctime and the same coordinates
     * to six decimals. Only rows of the user or bduid 0 in sync_state 0 or 1 are considered. The
     * result is meant for applyDeletions: the first row of each run of equal rows is kept out of
     * it, and the rest are returned.
     */
    public ArrayList<TrackRecord> queryDuplicateLocations(long bduid) {
        if (database == null)
            return null;
        // The sort places equal ctime and coordinates next to each other, so comparing each row
        // with the one before it is enough. Within one ctime, sync_state DESC puts 1 before 0.
        // Example: three rows at the same ctime and point, with states 1, 0 and 0, return the two
        // state 0 rows.
        String selectQuery = String.format("SELECT tr.[guid], tr.[ctime], tr.[sync_state], tl.[lng], tl.[lat]  FROM Track_Relation AS tr  LEFT JOIN Track_Location AS tl ON tr.[guid] = tl.[guid]  WHERE (tr.[bduid] = %d OR tr.[bduid] = 0)  AND tr.[type] = 'loc'  AND tr.[sync_state] IN (0,1)  ORDER BY tr.[ctime] DESC, tr.[sync_state] DESC, tl.[lng] DESC, tl.[lat] DESC",
                bduid);
        Cursor cursor = null;
        ArrayList<Object> list = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // TrackRecord fields are reused here: address holds the guid, type the ctime,
                    // status the sync_state, and longitude and latitude the coordinates.
                    TrackRecord model = new TrackRecord();
                    model.address = cursor.getString(cursor.getColumnIndex("guid"));
                    model.type = cursor.getInt(cursor.getColumnIndex("ctime"));
                    model.status = cursor.getInt(cursor.getColumnIndex("sync_state"));
                    model.longitude = cursor.getDouble(cursor.getColumnIndex("lng"));
                    model.latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        ArrayList<TrackRecord> datas = new ArrayList<>();
        // With fewer than two rows there is nothing to compare, and an empty list comes back. null
        // is returned only for a null database.
        if (list != null && list.size() > 1) {
            for (int i = 1; i < list.size(); i++) {
                TrackRecord model = (TrackRecord) list.get(i);
                TrackRecord preModel = (TrackRecord) list.get(i - 1);

                // Coordinates are compared as text with at most six decimals. Both 116.4039751 and
                // 116.4039749 become "116.403975" and count as equal.
                DecimalFormat df = new DecimalFormat("#.######");
                String lng = df.format(model.longitude);
                String lat = df.format(model.latitude);
                String preLng = df.format(preModel.longitude);
                String preLat = df.format(preModel.latitude);

                if (model.type == preModel.type
                        && lng.equals(preLng)
                        && lat.equals(preLat)) {
                    datas.add(model);
                }
            }
        }
        return datas;
    }

    /**
     * Same scheme for car navigation tracks. A row counts as a duplicate when its ctime and
     * duration equal those of the row just before it in the sorted order. Within a ctime, rows are
     * ordered by sync_state and then duration, both descending.
     */
    public ArrayList<TrackRecord> queryDuplicateCarNavi(long bduid) {
        if (database == null)
            return null;
        String selectQuery = String.format("SELECT tr.[guid], tr.[ctime], tr.[sync_state], tc.[duration]  FROM Track_Relation AS tr  LEFT JOIN Track_Car AS tc ON tr.[guid] = tc.[guid]  WHERE (tr.[bduid] = %d OR tr.[bduid] = 0)  AND tr.[type] = 'car_navi'  AND tr.[sync_state] IN (0,1)  ORDER BY tr.[ctime] DESC, tr.[sync_state] DESC, tc.[duration] DESC",
                bduid);
        Cursor cursor = null;
        ArrayList<Object> list = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TrackRecord model = new TrackRecord();
                    model.address = cursor.getString(cursor.getColumnIndex("guid"));
                    model.type = cursor.getInt(cursor.getColumnIndex("ctime"));
                    model.status = cursor.getInt(cursor.getColumnIndex("sync_state"));
                    // count carries the duration, read as int, for the comparison below.
                    model.count = cursor.getInt(cursor.getColumnIndex("duration"));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        ArrayList<TrackRecord> datas = new ArrayList<>();
        if (list != null && list.size() > 1) {
            for (int i = 1; i < list.size(); i++) {
                TrackRecord model = (TrackRecord) list.get(i);
                TrackRecord preModel = (TrackRecord) list.get(i - 1);
                if (model.type == preModel.type
                        && model.count == preModel.count) {
                    datas.add(model);
                }
            }
        }
        return datas;
    }

    /**
     * Removes, in one transaction, the records produced by the duplicate queries. A record whose
     * status is 0 loses its relation row. Any other status keeps the row but sets sync_state to 2,
     * which the listing, statistics, latest-track and map queries then leave out. A null or empty
     * list counts as success and returns 1, before the database is even checked.
     */
    public int applyDeletions(ArrayList<TrackRecord> data) {
        if (data == null || data.isEmpty()) {
            return 1;
        }
        if (database == null) {
            return 0;
        }

        int ret = 0;
        try {
            database.beginTransaction();
            for (int i = 0; i < data.size(); i++) {
                TrackRecord model = data.get(i);
                // status is the sync_state copied by the duplicate queries, which select only
                // states 0 and 1.
                if (model.status == 0) {
                    String whereClause = "guid=?";
                    String[] whereArgs = new String[]{model.address};
                    database.delete("Track_Relation", whereClause, whereArgs);
                } else {
                    String whereClause = "guid=?";
                    String[] whereArgs = new String[]{model.address};
                    ContentValues params = new ContentValues();
                    params.put("sync_state", 2);
                    database.update("Track_Relation", params, whereClause, whereArgs);
                }
            }
            database.setTransactionSuccessful();
            ret = 1;
        } catch (Exception e) {
            LogUtil2.d("DB Exception");
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Returns the distinct local days, as SQLite DATE text in YYYY-MM-DD form, on which the user
     * or bduid 0 has visible loc tracks with ctime in the half-open range [starttime, endtime).
     * The 'unixepoch' modifier reads ctime as Unix seconds, and 'localtime' shifts the result to
     * device local time. An invalid range, a null database or no rows give null.
     */
    public List<Object> queryTrackDays(long bduid, int starttime, int endtime) {
        List<Object> dayslist = null;

        // A starttime equal to endtime passes this check, but the half-open range then matches
        // nothing.
        if (starttime > endtime || starttime <= 0 || endtime <= 0) {
            return dayslist;
        }

        if (database == null) {
            return dayslist;
        }

        // The inner query orders the day strings ascending, and the outer DISTINCT removes
        // repeated days.
        String selectQuery = String.format("SELECT DISTINCT days FROM (SELECT DATE(tr.[ctime], 'unixepoch', 'localtime') AS days FROM Track_Relation tr  WHERE (tr.[type] = 'loc') AND (tr.[bduid] = %d OR tr.[bduid] = 0) AND tr.[sync_state] != 2 AND tr.[sync_state] != 12 AND (tr.[ctime] >= %d AND tr.[ctime] < %d ) ORDER BY days ASC)",
                bduid, starttime, endtime);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                dayslist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String day = cursor.getString(cursor.getColumnIndex("days"));
                    if (day != null) {
                        dayslist.add(day);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return dayslist;
    }

    /**
     * Returns location tracks with ctime in [starttime, endtime), oldest first, for the user or
     * bduid 0, skipping sync_state 2 and 12. The query starts from Track_Location and selects only
     * location columns, under the aliases the loc branch of buildModelByType reads.
     */
    public List<Object> queryLocationTracks(long bduid, int starttime, int endtime) {
        List<Object> tracklist = null;
        if (starttime > endtime || starttime <= 0 || endtime <= 0) {
            return tracklist;
        }
        if (database == null) {
            return tracklist;
        }

        String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[tags], tl.[image_list] AS l_image_list, tl.[poi_id], tl.[poi_type], tl.[data_from], tl.[last_time], tl.[detail] AS l_detail FROM Track_Location tl  LEFT JOIN Track_Relation tr ON tl.[guid] = tr.[guid]  WHERE (tr.[bduid] = %d OR tr.[bduid] = 0) AND tr.[sync_state] != 2 AND tr.[sync_state] != 12 AND (tr.[ctime] >= %d AND tr.[ctime] < %d ) ORDER BY tr.[ctime] ASC",
                bduid, starttime, endtime);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                tracklist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // The type is passed as "loc" instead of being read from the row, so every row
                    // becomes a LocationTrack and the cast holds.
                    LocationTrack model = (LocationTrack) buildModel("loc", cursor);
                    if (model != null) {
                        tracklist.add(model);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return tracklist;
    }

    /**
     * Distinct city names of the user's visible location tracks. The query has no ORDER BY, so the
     * order is not defined. A NULL city is skipped; an empty string is kept.
     */
    public List<Object> queryCities(long bduid) {
        List<Object> cityList = null;
        if (database == null) {
            return cityList;
        }

        String selectQuery = String.format("SELECT DISTINCT tl.[city_name]  FROM Track_Location tl  LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)",
                bduid);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cityList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String city = cursor.getString(cursor.getColumnIndex("city_name"));
                    if (city != null) {
                        cityList.add(city);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return cityList;
    }

    /**
     * Distinct business names of visible location tracks within one city, with the city bound as a
     * parameter. String.valueOf turns a null cityName into the text "null", which is then matched
     * literally.
     */
    public List<Object> queryBusinesses(long bduid, String cityName) {
        List<Object> businessList = null;
        if (database == null) {
            return businessList;
        }

        String selectQuery = String.format("SELECT DISTINCT tl.[business]  FROM Track_Location tl  LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12 AND tl.[city_name]=? ",
                bduid);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(cityName)});
            if (cursor != null && cursor.getCount() > 0) {
                businessList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String business = cursor.getString(cursor.getColumnIndex("business"));
                    if (business != null) {
                        businessList.add(business);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "DB Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return businessList;
    }

    /**
     * Builds a model from the current cursor row with loc as the fallback type, so unknown type
     * text yields a LocationTrack.
     */
    private Object buildModel(String type, Cursor cursor) {
        return buildModelByType(type, cursor, TrackContract.TrackType.loc);
    }

    /**
     * Turns the current cursor row into a CarNaviModel, WalkNaviModel, LocationTrack or
     * CustomTrack. The row's type text is lowercased and looked up in TrackType; if that fails,
     * the given trackType is used, and the original text is still copied into the model. Every
     * column read in a branch must exist under that name in the query that made the cursor.
     * getColumnIndex returns -1 for a missing name, reading that index fails, and the calling
     * method catches the error.
     */
    private Object buildModelByType(String type, Cursor cursor, TrackContract.TrackType trackType) {
        Object model = null;
        if (type == null || cursor == null)
            return model;
        TrackContract.TrackType track_type = trackType;
        try {
            // Example: "CAR_NAVI" matches car_navi, while an unknown text such as "bus" is logged
            // and falls back to trackType.
            track_type = TrackContract.TrackType.valueOf(type.toLowerCase());
        } catch (Exception e) {
            LogUtil2.e("--- buildModelByType  has no type:" + type);
        }

        DecimalFormat df;
        // Coordinates go back to text with at most six decimals and no trailing zeros: 116.4 stays
        // "116.4", and 39.90421234 becomes "39.904212".
        df = new DecimalFormat("#.######");

        switch (track_type) {
            case car_navi:
                CarNaviModel carModel = new CarNaviModel();
                carModel.getCarNavi().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                carModel.getCarNavi().setType(type);
                carModel.getCarNavi().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                carModel.getCarNavi().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                carModel.setBduid(cursor.getLong(cursor.getColumnIndex("bduid")));
                carModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                carModel.getCarNavi().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                OptionalFields startPoint = new OptionalFields();
                // Longitude goes into name and latitude into tag, the mapping insertCar reads, so
                // a model built here writes the same columns when it is saved again.
                startPoint.setName(df.format(cursor.getDouble(cursor.getColumnIndex("start_lng"))));
                startPoint.setTag(df.format(cursor.getDouble(cursor.getColumnIndex("start_lat"))));
                startPoint.setSummary(cursor.getString(cursor.getColumnIndex("start_addr")));
                carModel.getCarNavi().setStartPoint(startPoint);
                OptionalFields endPoint = new OptionalFields();
                endPoint.setName(df.format(cursor.getDouble(cursor.getColumnIndex("end_lng"))));
                endPoint.setTag(df.format(cursor.getDouble(cursor.getColumnIndex("end_lat"))));
                endPoint.setSummary(cursor.getString(cursor.getColumnIndex("end_addr")));
                carModel.getCarNavi().setEndPoint(endPoint);

                // distance and duration are read as int, so a fractional stored value loses its
                // fraction. Speeds are read as double and printed by String.valueOf, so a stored
                // 12 comes back as "12.0".
                carModel.getCarNavi().setDistance(String.valueOf(cursor.getInt(cursor.getColumnIndex("distance"))));
                carModel.getCarNavi().setDuration(String.valueOf(cursor.getInt(cursor.getColumnIndex("duration"))));
                carModel.getCarNavi().setAvgSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("avg_speed"))));
                carModel.getCarNavi().setMaxSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("max_speed"))));
                carModel.getCarNavi().setTitle(cursor.getString(cursor.getColumnIndex("title")));
                carModel.getCarNavi().setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                // The car columns use bare names such as detail and title. This works because the
                // other detail tables' copies of these columns are aliased in every joined query.
                carModel.getCarNavi().setDetail(cursor.getString(cursor.getColumnIndex("detail")));
                carModel.getCarNavi().setStartTags(cursor.getString(cursor.getColumnIndex("start_tags")));
                carModel.getCarNavi().setEndTags(cursor.getString(cursor.getColumnIndex("end_tags")));
                carModel.getCarNavi().setImageList(cursor.getString(cursor.getColumnIndex("image_list")));
                carModel.getCarNavi().setOverSpeed(cursor.getString(cursor.getColumnIndex("over_speed")));
                carModel.getCarNavi().setOverAccelerate(cursor.getString(cursor.getColumnIndex("over_accelerate")));
                carModel.getCarNavi().setOverBrake(cursor.getString(cursor.getColumnIndex("over_brake")));
                carModel.getCarNavi().setOverTurn(cursor.getString(cursor.getColumnIndex("over_turn")));
                model = carModel;
                break;
            case walk_navi:
                WalkNaviModel walkModel = new WalkNaviModel();
                walkModel.getWalkNavi().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                walkModel.getWalkNavi().setType(type);
                walkModel.getWalkNavi().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                walkModel.getWalkNavi().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                walkModel.setBduid(cursor.getLong(cursor.getColumnIndex("bduid")));
                walkModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                walkModel.getWalkNavi().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                OptionalFields wstartPoint = new OptionalFields();
                // Walk columns are read under their wst_, wed_ and w_ aliases, which exist only in
                // queries that select Track_Walk with exactly those aliases.
                wstartPoint.setName(df.format(cursor.getDouble(cursor.getColumnIndex("wst_lng"))));
                wstartPoint.setTag(df.format(cursor.getDouble(cursor.getColumnIndex("wst_lat"))));
                wstartPoint.setSummary(cursor.getString(cursor.getColumnIndex("wst_addr")));
                walkModel.getWalkNavi().setStartPoint(wstartPoint);
                OptionalFields wendPoint = new OptionalFields();
                wendPoint.setName(df.format(cursor.getDouble(cursor.getColumnIndex("wed_lng"))));
                wendPoint.setTag(df.format(cursor.getDouble(cursor.getColumnIndex("wed_lat"))));
                wendPoint.setSummary(cursor.getString(cursor.getColumnIndex("wed_addr")));
                walkModel.getWalkNavi().setEndPoint(wendPoint);

                walkModel.getWalkNavi().setDistance(String.valueOf(cursor.getInt(cursor.getColumnIndex("w_distance"))));
                walkModel.getWalkNavi().setDuration(String.valueOf(cursor.getInt(cursor.getColumnIndex("w_duration"))));
                walkModel.getWalkNavi().setAvgSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("wavg_speed"))));
                walkModel.getWalkNavi().setMaxSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("wmax_speed"))));
                // calorie is read as int like distance and duration, then turned into text.
                walkModel.getWalkNavi().setCalorie(String.valueOf(cursor.getInt(cursor.getColumnIndex("calorie"))));
                walkModel.getWalkNavi().setTitle(cursor.getString(cursor.getColumnIndex("w_title")));
                walkModel.getWalkNavi().setDesc(cursor.getString(cursor.getColumnIndex("w_desc")));
                walkModel.getWalkNavi().setDetail(cursor.getString(cursor.getColumnIndex("w_detail")));
                walkModel.getWalkNavi().setStartTags(cursor.getString(cursor.getColumnIndex("w_start_tags")));
                walkModel.getWalkNavi().setEndTags(cursor.getString(cursor.getColumnIndex("w_end_tags")));
                walkModel.getWalkNavi().setImageList(cursor.getString(cursor.getColumnIndex("w_image_list")));
                model = walkModel;
                break;
            case loc:
                LocationTrack locationModel = new LocationTrack();
                locationModel.getTrack().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                locationModel.getTrack().setType(type);
                locationModel.getTrack().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                locationModel.getTrack().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                locationModel.setBduid(cursor.getLong(cursor.getColumnIndex("bduid")));
                locationModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                locationModel.getTrack().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                // loc_lng and loc_lat are aliases, so any query that produces loc rows must alias
                // tl.lng and tl.lat under these names.
                locationModel.getTrack().setLng(df.format(cursor.getDouble(cursor.getColumnIndex("loc_lng"))));
                locationModel.getTrack().setLat(df.format(cursor.getDouble(cursor.getColumnIndex("loc_lat"))));
                locationModel.getTrack().setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
                locationModel.getTrack().setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                locationModel.getTrack().setBusiness(cursor.getString(cursor.getColumnIndex("business")));
                locationModel.getTrack().setStreet(cursor.getString(cursor.getColumnIndex("street")));
                locationModel.getTrack().setStreetNum(cursor.getString(cursor.getColumnIndex("street_num")));
                locationModel.getTrack().setPoiName(cursor.getString(cursor.getColumnIndex("poi_name")));
                // The location detail is read from l_detail, so it cannot be confused with the car
                // detail column in the joined queries.
                locationModel.getTrack().setDetail(cursor.getString(cursor.getColumnIndex("l_detail")));
                locationModel.getTrack().setTags(cursor.getString(cursor.getColumnIndex("tags")));
                locationModel.getTrack().setImageList(cursor.getString(cursor.getColumnIndex("l_image_list")));
                locationModel.getTrack().setLastTime(cursor.getString(cursor.getColumnIndex("last_time")));
                locationModel.getTrack().setPoiId(cursor.getString(cursor.getColumnIndex("poi_id")));
                locationModel.getTrack().setPoiType(cursor.getString(cursor.getColumnIndex("poi_type")));
                locationModel.getTrack().setDataFrom(cursor.getString(cursor.getColumnIndex("data_from")));
                model = locationModel;
                break;
            case custom:
                CustomTrack customModel = new CustomTrack();
                // The route object is created here, while the other branches use the inner object
                // their model's getter returns.
                customModel.setRoute(new CustomRoute());
                customModel.getRoute().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                customModel.getRoute().setType(type);
                customModel.getRoute().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                customModel.getRoute().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                customModel.setBduid(cursor.getLong(cursor.getColumnIndex("bduid")));
                customModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                customModel.getRoute().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                OptionalFields cstartPoint = new OptionalFields();
                cstartPoint.setName(df.format(cursor.getDouble(cursor.getColumnIndex("cst_lng"))));
                cstartPoint.setTag(df.format(cursor.getDouble(cursor.getColumnIndex("cst_lat"))));
                cstartPoint.setSummary(cursor.getString(cursor.getColumnIndex("cst_addr")));
                customModel.getRoute().setStartPoint(cstartPoint);
                OptionalFields cendPoint = new OptionalFields();
                cendPoint.setName(df.format(cursor.getDouble(cursor.getColumnIndex("ced_lng"))));
                cendPoint.setTag(df.format(cursor.getDouble(cursor.getColumnIndex("ced_lat"))));
                cendPoint.setSummary(cursor.getString(cursor.getColumnIndex("ced_addr")));
                customModel.getRoute().setEndPoint(cendPoint);

                customModel.getRoute().setDistance(String.valueOf(cursor.getInt(cursor.getColumnIndex("c_distance"))));
                customModel.getRoute().setDuration(String.valueOf(cursor.getInt(cursor.getColumnIndex("c_duration"))));
                customModel.getRoute().setAvgSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("cavg_speed"))));
                customModel.getRoute().setMaxSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("cmax_speed"))));
                customModel.getRoute().setTitle(cursor.getString(cursor.getColumnIndex("c_title")));
                customModel.getRoute().setDesc(cursor.getString(cursor.getColumnIndex("c_desc")));
                customModel.getRoute().setDetail(cursor.getString(cursor.getColumnIndex("c_detail")));
                customModel.getRoute().setStartTags(cursor.getString(cursor.getColumnIndex("c_start_tags")));
                customModel.getRoute().setEndTags(cursor.getString(cursor.getColumnIndex("c_end_tags")));
                customModel.getRoute().setImageList(cursor.getString(cursor.getColumnIndex("c_image_list")));
                customModel.getRoute().setPosture(cursor.getString(cursor.getColumnIndex("c_posture")));
                // data_source is selected without an alias, and only Track_Custom has that column,
                // so the bare name is unambiguous.
                customModel.getRoute().setDataSource(cursor.getString(cursor.getColumnIndex("data_source")));
                model = customModel;
                break;
            // An enum constant without a case leaves model null. Callers such as queryTracks add
            // that null to their lists.
            default:
                break;
        }

        return model;
    }

    /**
     * Builds map clusters of location tracks at three levels. CITY averages coordinates per city
     * over all visible points, and answers only when keys is empty. BUSINESS averages per
     * business, and POINT lists single points; both are limited to the tiles named in keys. keys
     * is a comma-separated list of x_y integer tile indexes, and each tile spans fragmentBound
     * coordinate units in each direction, starting at index times fragmentBound. The result is a
     * list of TrackItem objects, one per tile with data, or a single one for CITY.
     */
    public List<Object> queryFragments(long bduid, MapLevel level, String keys) {
        // TimingLogger collects split times and writes them at dumpToLog, only when verbose
        // logging is enabled for its tag.
        TimingLogger logger = new TimingLogger("CC", "getTrackMapFragments");

        List<Object> fragments = null;
        // A null level or keys returns before any query. An empty keys string is still valid, for
        // CITY.
        if (level == null || keys == null)
            return fragments;

        String sqlFormat = null;
        // Tile size in the units stored in lng and lat: 20000 for BUSINESS and 2000 for POINT.
        // CITY does not use tiles.
        int fragmentBound = 1;
        switch (level) {
            case CITY:
                if (TextUtils.isEmpty(keys)) {
                    // last_time takes the later of ctime and modify_time for each point, and the
                    // MAX over the group. A city's order value therefore follows its most recently
                    // created or modified point.
                    sqlFormat = "SELECT AVG(lng) AS point_lng, AVG(lat) AS point_lat, tl.[city_name],  COUNT(tl.[guid]) AS point_num,  MAX(CASE WHEN tr.[ctime] >= tr.[modify_time]  THEN tr.[ctime] ELSE tr.[modify_time] END) AS last_time FROM Track_Location tl LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) GROUP BY tl.[city_name] ";
                } else {
                    sqlFormat = "SELECT * FROM ( SELECT AVG(lng) AS point_lng, AVG(lat) AS point_lat, tl.[city_name],  COUNT(tl.[guid]) AS point_num,  MAX(CASE WHEN tr.[ctime] >= tr.[modify_time]  THEN tr.[ctime] ELSE tr.[modify_time] END) AS last_time FROM Track_Location tl LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) GROUP BY tl.[city_name])  WHERE (point_lng >= %f AND point_lng< %f AND point_lat >= %f AND point_lat < %f )";
                }
                break;
            case BUSINESS:
                // Grouped by business only, so district and city_name come from one row of each
                // group, and the tile test applies to the group's average point. A business can
                // therefore appear in a tile even if some of its points lie outside it.
                sqlFormat = "SELECT * FROM ( SELECT AVG(lng) AS point_lng, AVG(lat) AS point_lat, tl.[district], tl.[city_name], tl.[business],  COUNT(tl.[guid]) AS point_num,  MAX(CASE WHEN tr.[ctime] >= tr.[modify_time]  THEN tr.[ctime] ELSE tr.[modify_time] END) AS last_time FROM Track_Location tl LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) GROUP BY tl.[business]) WHERE (point_lng >= %f AND point_lng< %f AND point_lat >= %f AND point_lat < %f )";
                fragmentBound = 20000;
                break;
            case POINT:
                // Each location is filtered by its own coordinates inside the tile. The aliases
                // point_lng and point_lat are used directly in WHERE, which SQLite accepts.
                sqlFormat = "SELECT tl.[lng] AS point_lng, tl.[lat] AS point_lat, tl.[district], tl.[street], tl.[street_num], tl.[poi_name], tl.[poi_type], tl.[tags], tr.[ctime] AS point_time,  (CASE WHEN tr.[ctime] >= tr.[modify_time]  THEN tr.[ctime] ELSE tr.[modify_time] END) AS last_time,  tl.[guid], tl.[business]  FROM Track_Location tl  LEFT JOIN Track_Relation tr ON tl.[guid] = tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12 AND (point_lng >= %f AND point_lng< %f AND point_lat >= %f AND point_lat < %f ) )";
                fragmentBound = 2000;
                break;
            default:
                break;
        }
        // A level with no case above leaves sqlFormat null, and the method returns null.
        if (TextUtils.isEmpty(sqlFormat)) {
            return null;
        }
        if (database == null) {
            return null;
        }

        String selectQuery = null;
        Cursor cursor = null;
        if (MapLevel.CITY.equals(level)) {
            // For CITY, a non-empty keys gives null; the city list is only produced whole.
            if (!TextUtils.isEmpty(keys))
                return null;
            selectQuery = String.format(sqlFormat, bduid);
            try {
                cursor = database.rawQuery(selectQuery, null);
                logger.addSplit("query city list");
                if (cursor != null && cursor.getCount() > 0) {
                    logger.addSplit("query city list getcount()");
                    fragments = new ArrayList<>();
                    // All cities go into one TrackItem without tile indexes.
                    TrackItem fragment = new TrackItem();
                    fragment.level = level;
                    fragment.items = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        TrackBean mapBean = new TrackBean();
                        mapBean.level = level;
                        mapBean.address = cursor.getString(cursor.getColumnIndex("city_name"));
                        mapBean.count = cursor.getInt(cursor.getColumnIndex("point_num"));
                        // Unlike the other two tables, the CITY path gives each bean only address,
                        // count, order and location.
                        mapBean.order = cursor.getInt(cursor.getColumnIndex("last_time"));
                        mapBean.location = new CoordPoint(cursor.getDouble(cursor.getColumnIndex("point_lng")), cursor.getDouble(cursor.getColumnIndex("point_lat")));
                        fragment.items.add(mapBean);
                    }
                    if (fragment != null) {
                        fragments.add(fragment);
                    }
                }
                logger.addSplit("fill city list");
            } catch (Exception e) {
                LogUtil2.d(TAG, "DB Exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } else {
            // Business / Point
            String[] keyArray = keys.split(",");
            // For BUSINESS and POINT the list exists even if no tile has data, so the caller gets
            // an empty list rather than null.
            fragments = new ArrayList<>();
            for (int i = 0; i < keyArray.length; i++) {
                String ll = keyArray[i];
                if (TextUtils.isEmpty(ll))
                    continue;
                // Each key must be two integers joined by "_". A key with fewer parts is skipped,
                // extra parts are ignored, and a non-numeric part throws NumberFormatException,
                // which this method does not catch.
                String[] pointArray = ll.split("_");
                if (pointArray.length > 1) {
                    int lng = Integer.parseInt(pointArray[0]);
                    int lat = Integer.parseInt(pointArray[1]);
                    // Example: for BUSINESS, key "5_3" gives longitude [100000, 120000) and
                    // latitude [60000, 80000). For POINT the same key gives [10000, 12000) and
                    // [6000, 8000). Negative indexes work the same way: "-1_0" at POINT gives
                    // longitude [-2000, 0).
                    final double bottomlng = lng * fragmentBound;
                    final double toplng = lng * fragmentBound + fragmentBound;
                    final double bottomlat = lat * fragmentBound;
                    final double toplat = lat * fragmentBound + fragmentBound;
                    TrackItem fragment = null;
                    // %f prints each bound with six decimals, which is exact for these whole
                    // numbers. bduid fills the first %d of either format.
                    selectQuery = String.format(sqlFormat, bduid, bottomlng, toplng, bottomlat, toplat);
                    if (MapLevel.BUSINESS.equals(level)) {
                        try {
                            cursor = database.rawQuery(selectQuery, null);
                            logger.addSplit("query business list");
                            if (cursor != null && cursor.getCount() > 0) {
                                logger.addSplit("query business list getcount()");
                                fragment = new TrackItem();
                                fragment.tileX = lng;
                                fragment.tileY = lat;
                                fragment.level = level;
                                fragment.items = new ArrayList<>();
                                while (cursor.moveToNext()) {
                                    TrackBean mapBean = new TrackBean();
                                    mapBean.level = level;
                                    // For businesses, category holds the city, address the
                                    // business name and content the district.
                                    mapBean.category = cursor.getString(cursor.getColumnIndex("city_name"));
                                    mapBean.order = cursor.getInt(cursor.getColumnIndex("last_time"));
                                    mapBean.address = cursor.getString(cursor.getColumnIndex("business"));
                                    mapBean.content = cursor.getString(cursor.getColumnIndex("district"));
                                    mapBean.count = cursor.getInt(cursor.getColumnIndex("point_num"));
                                    mapBean.location = new CoordPoint(cursor.getDouble(cursor.getColumnIndex("point_lng")), cursor.getDouble(cursor.getColumnIndex("point_lat")));
                                    fragment.items.add(mapBean);
                                }
                            }
                            logger.addSplit("fill business list");
                        } catch (Exception e) {
                            LogUtil2.d(TAG, "DB Exception e=" + e.toString());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                    } else if (MapLevel.POINT.equals(level)) {
                        try {
                            cursor = database.rawQuery(selectQuery, null);
                            logger.addSplit("query point list");
                            if (cursor != null && cursor.getCount() > 0) {
                                logger.addSplit("query point list getcount()");
                                fragment = new TrackItem();
                                fragment.tileX = lng;
                                fragment.tileY = lat;
                                fragment.level = level;
                                fragment.items = new ArrayList<>();
                                while (cursor.moveToNext()) {
                                    TrackBean mapBean = new TrackBean();
                                    mapBean.level = level;
                                    // A point is labeled by its business, or by its district when
                                    // the business is null or empty.
                                    String rootName = cursor.getString(cursor.getColumnIndex("business"));
                                    if (rootName == null || rootName.isEmpty()) {
                                        rootName = cursor.getString(cursor.getColumnIndex("district"));
                                    }
                                    mapBean.category = rootName;
                                    mapBean.order = cursor.getInt(cursor.getColumnIndex("last_time"));
                                    // remark 保存当前点的 guid
                                    mapBean.remark = cursor.getString(cursor.getColumnIndex("guid"));
                                    mapBean.name = cursor.getString(cursor.getColumnIndex("poi_name"));
                                    mapBean.code = cursor.getString(cursor.getColumnIndex("poi_type"));
                                    mapBean.alias = cursor.getString(cursor.getColumnIndex("tags"));
                                    // String concatenation writes a NULL district, street or
                                    // street number as the text "null".
                                    String content = cursor.getString(cursor.getColumnIndex("district"))
                                            + cursor.getString(cursor.getColumnIndex("street"))
                                            + cursor.getString(cursor.getColumnIndex("street_num"));
                                    mapBean.address = content;
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    // ctime is in seconds; multiplying by 1000L gives the
                                    // milliseconds SimpleDateFormat expects, and the time is
                                    // formatted in the device's default time zone.
                                    long point_time = cursor.getInt(cursor.getColumnIndex("point_time")) * 1000L;
                                    mapBean.time = formatter.format(point_time);
                                    mapBean.location = new CoordPoint(cursor.getDouble(cursor.getColumnIndex("point_lng")), cursor.getDouble(cursor.getColumnIndex("point_lat")));
                                    fragment.items.add(mapBean);
                                }
                            }
                            logger.addSplit("fill point list");
                        } catch (Exception e) {
                            LogUtil2.d(TAG, "DB Exception");
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                    }
                    // A tile without rows adds no TrackItem, so the result can have fewer entries
                    // than keys.
                    if (fragment != null) {
                        fragments.add(fragment);
                    }
                }
            }
        }
        // The early returns above skip this call; only paths that reach the end write their
        // timings.
        logger.dumpToLog();
        return fragments;
    }

}
