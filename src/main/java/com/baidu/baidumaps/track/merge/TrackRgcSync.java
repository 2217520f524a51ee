/*
 * Reads a page of tracks from the local database, fills in missing start and end place names from
 * a reverse-geocoding request and writes the named tracks back. Control runs as a chain of
 * callbacks. queryTracksAfterTime asks DataService to read, and the type 3 database event stores
 * the tracks in pendingTracks and calls startRgc. startRgc sends the coordinates of unnamed points
 * in one GET request, and rgcResponseHandler copies the returned names onto those tracks, saves
 * them and posts a type 3 TrackEvent. The type 7 event that follows the save hands the saved
 * tracks to TrackSyncManager and unregisters.
 */
package com.baidu.baidumaps.track.merge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.ObjectStore;
import com.baidu.baidumaps.track.database.TrackContract;
import com.baidu.baidumaps.track.footprint.FootprintRequester;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.OptionalFields;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.entity.pb.TrackRgc;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 数据库获取本地sql数据、解析生成数据、请求服务区反查位置信息更新数据到数据库
 */
public class TrackRgcSync {

    /**
     * Page size used by queryTracksAfterTime.
     */
    public static final int DEFAULT_LIMIT = 20;

    /**
     * Tracks from the last database read. They are posted as the result with any filled-in names,
     * since rgcPendingTracks holds references to the same objects.
     */
    private List<Object> pendingTracks;
    /**
     * Subset of pendingTracks with at least one point sent for lookup; each track is listed once
     * even when both of its points are sent.
     */
    private List<Object> rgcPendingTracks = new ArrayList<>();
    /**
     * Tracks written back after a lookup. It is non-empty from the save until the type 7 reply,
     * which blocks new reads and delays unregistering.
     */
    private ArrayList<Object> resultTracks = new ArrayList<>();
    /**
     * Filter from the last read, copied into the posted event.
     */
    private TrackContract.TrackFilter locationType = TrackContract.TrackFilter.LOCATION;

    public TrackRgcSync() {
        EventBus.getDefault().register(this);
    }

    public void queryTracksAfterTime(long bduid, int ctime, TrackContract.TrackFilter type) {
        queryTracksAfterTimeWithLimit(bduid, ctime, type, DEFAULT_LIMIT);
    }

    public void queryTracksAfterTimeWithLimit(long bduid, int ctime, TrackContract.TrackFilter type, int limit) {
        // A ctime of 0 or less is replaced by Integer.MAX_VALUE; for example, 0 is sent as
        // 2147483647, while 1500 is sent unchanged.
        int startTime = ctime < 1 ? Integer.MAX_VALUE : ctime;
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("limit", limit);
        intent.putExtra("bduid", bduid);
        intent.putExtra("query_type", type.toString());
        intent.setAction(DataService.DataServiceAction.ACTION_READ_TRACK_AFTER_TIME.toString());
        context.startService(intent);
    }

    /**
     * Posts a type 3 event with status 0 whatever the outcome, so a failed lookup surfaces as an
     * unchanged list. The instance unregisters here only when nothing was written back; after a
     * save it stays registered for the type 7 reply.
     */
    private void postResult(List<Object> trackList) {
        TrackEvent shopEvent = new TrackEvent();
        shopEvent.type = 3;
        shopEvent.status = 0;
        shopEvent.list = trackList;
        shopEvent.locationType = locationType;

        EventBus.getDefault().post(shopEvent);
        if (resultTracks.size() == 0) {
            EventBus.getDefault().unregister(this);
        }
    }

    // ---------------------- RGC request ------------------------

    private AsyncHttpResponseHandler rgcResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            try {
                resultTracks.clear();
                // merge ret to one list
                TrackRgc trackRgc = null;
                // Only the message at index 1 is read as the TrackRgc. A reply with fewer than two
                // messages or with no LocInfo entries posts pendingTracks unchanged.
                List<MessageMicro> pbMsgList = ProtobufUtils.getMessageLiteList(binaryData, "com.baidu.entity.pb");
                if (pbMsgList != null && pbMsgList.size() > 1) {
                    trackRgc = (TrackRgc) pbMsgList.get(1);
                }
                if (trackRgc != null && trackRgc.getLocInfoCount() > 0) {
                    // Each queued track is looked up by its coordinates. A point with no match
                    // keeps its name because findPlaceName returns an empty string, yet the track
                    // still joins resultTracks and is saved.
                    for (int i = 0; i < rgcPendingTracks.size(); i++) {
                        if (rgcPendingTracks.get(i) instanceof CarNaviModel) {
                            CarNaviModel carNavi = (CarNaviModel) rgcPendingTracks.get(i);
                            String strTmp = findPlaceName(carNavi.getNaviInfo().getStartPoint(), trackRgc.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                carNavi.getNaviInfo().setStartName(strTmp);
                            }
                            strTmp = findPlaceName(carNavi.getNaviInfo().getEndPoint(), trackRgc.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                carNavi.getNaviInfo().setEndName(strTmp);
                            }
                        } else if (rgcPendingTracks.get(i) instanceof WalkNaviModel) {
                            WalkNaviModel walkNavi = (WalkNaviModel) rgcPendingTracks.get(i);
                            String strTmp = findPlaceName(walkNavi.getNaviInfo().getStartPoint(), trackRgc.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                walkNavi.getNaviInfo().setStartName(strTmp);
                            }
                            strTmp = findPlaceName(walkNavi.getNaviInfo().getEndPoint(), trackRgc.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                walkNavi.getNaviInfo().setEndName(strTmp);
                            }
                        } else if (rgcPendingTracks.get(i) instanceof CustomTrack) {
                            CustomTrack custom = (CustomTrack) rgcPendingTracks.get(i);
                            String strTmp = findPlaceName(custom.getTrackInfo().getStartPoint(), trackRgc.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                custom.getTrackInfo().setStartName(strTmp);
                            }
                            strTmp = findPlaceName(custom.getTrackInfo().getEndPoint(), trackRgc.getLocInfoList());
                            if (!TextUtils.isEmpty(strTmp)) {
                                custom.getTrackInfo().setEndName(strTmp);
                            }
                        }

                        resultTracks.add(rgcPendingTracks.get(i));
                    }
                    rgcPendingTracks.clear();
                    // save result
                    if (resultTracks.size() > 0) {
                        // Sync state is reset before the write, and the list goes through
                        // ObjectStore by key. No token is attached, so the type 7 handler reacts
                        // to the first type 7 reply it sees while resultTracks is non-empty.
                        clearTrackStates(resultTracks);
                        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
                        intent.setAction(DataService.DataServiceAction.ACTION_UPDATE_TRACK_INFO_BY_LIST.toString());
                        int id = ObjectStore.getInstance().put(resultTracks);
                        intent.putExtra("cache_key", id);
                        BaiduMapApplication.getInstance().getApplicationContext().startService(intent);
                    }
                    // resultTracks is non-empty here whenever a track was queued, so postResult
                    // keeps the instance registered for the save reply.
                    postResult(pendingTracks);
                } else {
                    postResult(pendingTracks);
                }
            } catch (Exception e1) {
                // Clearing first makes postResult unregister, since no save is pending; a cast or
                // parse error on the reply also lands here.
                resultTracks.clear();
                postResult(pendingTracks);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            // startRgc already cleared resultTracks, so this post also unregisters.
            postResult(pendingTracks);
        }
    };

    /**
     * An empty batch posts an empty list. Otherwise, every point with an empty name whose location
     * string can be built adds one segment of the form name,tag; to the query. When no point
     * qualifies, pendingTracks is posted as it is.
     */
    private void startRgc() {
        if (pendingTracks == null || pendingTracks.size() < 1) {
            postResult(Collections.EMPTY_LIST);
            return;
        }
        resultTracks.clear();
        rgcPendingTracks.clear();
        StringBuilder rgcBuilder = new StringBuilder();
        int rgcCount = 0;
        int size = pendingTracks.size();
        // A track with both points unnamed is queued once; the contains check guards only the end
        // point, because the start branch runs first for the same track.
        for (int i = 0; i < size; i++) {
            if (pendingTracks.get(i) instanceof CarNaviModel) {
                CarNaviModel carNavi = (CarNaviModel) pendingTracks.get(i);
                if (TextUtils.isEmpty(carNavi.getNaviInfo().getStartName())) {
                    // 起点
                    String regeo = buildLocString(carNavi.getNaviInfo().getStartPoint());
                    if (!TextUtils.isEmpty(regeo)) {
                        rgcBuilder.append(regeo);
                        rgcCount++;
                        rgcPendingTracks.add(pendingTracks.get(i));
                    }
                }
                if (TextUtils.isEmpty(carNavi.getNaviInfo().getEndName())) {
                    // 终点
                    String regeo = buildLocString(carNavi.getNaviInfo().getEndPoint());
                    if (!TextUtils.isEmpty(regeo)) {
                        rgcBuilder.append(regeo);
                        rgcCount++;
                        if (!rgcPendingTracks.contains(pendingTracks.get(i))) {
                            rgcPendingTracks.add(pendingTracks.get(i));
                        }
                    }
                }
            } else if (pendingTracks.get(i) instanceof WalkNaviModel) {
                WalkNaviModel walkNavi = (WalkNaviModel) pendingTracks.get(i);
                if (TextUtils.isEmpty(walkNavi.getNaviInfo().getStartName())) {
                    String regeo = buildLocString(walkNavi.getNaviInfo().getStartPoint());
                    if (!TextUtils.isEmpty(regeo)) {
                        rgcBuilder.append(regeo);
                        rgcCount++;
                        rgcPendingTracks.add(pendingTracks.get(i));
                    }
                }
                if (TextUtils.isEmpty(walkNavi.getNaviInfo().getEndName())) {
                    // 终点
                    String regeo = buildLocString(walkNavi.getNaviInfo().getEndPoint());
                    if (!TextUtils.isEmpty(regeo)) {
                        rgcBuilder.append(regeo);
                        rgcCount++;
                        if (!rgcPendingTracks.contains(pendingTracks.get(i))) {
                            rgcPendingTracks.add(pendingTracks.get(i));
                        }
                    }
                }
            } else if (pendingTracks.get(i) instanceof CustomTrack) {
                CustomTrack custom = (CustomTrack) pendingTracks.get(i);
                if (TextUtils.isEmpty(custom.getTrackInfo().getStartName())) {
                    // 起点
                    String regeo = buildLocString(custom.getTrackInfo().getStartPoint());
                    if (!TextUtils.isEmpty(regeo)) {
                        rgcBuilder.append(regeo);
                        rgcCount++;
                        rgcPendingTracks.add(pendingTracks.get(i));
                    }
                }
                if (TextUtils.isEmpty(custom.getTrackInfo().getEndName())) {
                    // 终点
                    String regeo = buildLocString(custom.getTrackInfo().getEndPoint());
                    if (!TextUtils.isEmpty(regeo)) {
                        rgcBuilder.append(regeo);
                        rgcCount++;
                        if (!rgcPendingTracks.contains(pendingTracks.get(i))) {
                            rgcPendingTracks.add(pendingTracks.get(i));
                        }
                    }
                }
            }
        }
        // deleteCharAt drops the trailing semicolon. For example, two points build
        // 116.3,39.9;116.4,40.0; and are sent as 116.3,39.9;116.4,40.0 in the loc parameter.
        // rgcCount above 0 guarantees the builder is non-empty.
        if (rgcCount > 0) {
            rgcBuilder.deleteCharAt(rgcBuilder.length() - 1);
            final HashMap<String, String> params = new HashMap<>();
            params.put("loc", rgcBuilder.toString());
            FootprintRequester.getInstance().requestGet(3, params, null, rgcResponseHandler);
        } else {
            postResult(pendingTracks);
        }
    }

    /**
     * Returns null for a null point or for one whose summary passes TrackTextUtil.isValid, so
     * those points are never queried. The name field supplies the first number and the tag the
     * second, matching how findPlaceName compares them to lng and lat.
     */
    private String buildLocString(OptionalFields naviPoint) {
        if (naviPoint == null || TrackTextUtil.isValid(naviPoint.getSummary())) {
            return null;
        }
        StringBuilder rgcBuilder = new StringBuilder();
        rgcBuilder.append(naviPoint.getName()).append(',').append(naviPoint.getTag()).append(';');
        return rgcBuilder.toString();
    }

    /**
     * Returns an empty string when the point is null, its summary is valid or no LocInfo has the
     * same lng and lat (compared ignoring case); callers then keep the current name. The loop does
     * not stop at a match, so the last matching entry wins.
     */
    private String findPlaceName(OptionalFields naviPoint, List<TrackRgc.LocInfo> rgcList) {
        if (naviPoint != null && !TrackTextUtil.isValid(naviPoint.getSummary())) {
            TrackRgc.LocInfo locInfo = null;
            for (int i = 0, size = rgcList.size(); i < size; i++) {
                if (rgcList.get(i).getLng().equalsIgnoreCase(naviPoint.getName())
                        && rgcList.get(i).getLat().equalsIgnoreCase(naviPoint.getTag())) {
                    locInfo = rgcList.get(i);
                }
            }
            if (locInfo != null) {
                String nearPoiName;
                // The nearby POI name is preferred; without one, district, street and street
                // number are joined with no separator. A result that is empty or fails
                // TrackTextUtil.isValid becomes a fixed fallback name, so a matched point always
                // receives some name.
                if (!TextUtils.isEmpty(locInfo.getNearPoiName())) {
                    nearPoiName = locInfo.getNearPoiName();
                } else {
                    nearPoiName = locInfo.getDistrict() + locInfo.getStreet() + locInfo.getStreetNum();
                }
                if (!TextUtils.isEmpty(nearPoiName) && TrackTextUtil.isValid(nearPoiName)) {
                    return nearPoiName;
                } else {
                    return "\u65e0\u540d\u8def";
                }
            }
        }
        return "";
    }

    // Resets the sync state of each track before it is written back to the database
    private void clearTrackStates(List<Object> list) {
        for (Object ob : list) {
            if (ob instanceof LocationTrack) {
                ((LocationTrack) ob).setSyncState(0);
            } else  if (ob instanceof CarNaviModel) {
                ((CarNaviModel) ob).setSyncState(0);
            } else if (ob instanceof WalkNaviModel) {
                ((WalkNaviModel) ob).setSyncState(0);
            } else if (ob instanceof CustomTrack) {
                ((CustomTrack) ob).setSyncState(0);
            }
        }
    }

    // ---------------------- DB operation ------------------------

    public void onEventMainThread(TrackDBEventFull dbEvent) {
        // Database replies drive the chain: type 3 carries a read result and type 7 confirms a
        // write.
        switch (dbEvent.type) {
            case 3:
                // A read result arriving while a save is still pending is dropped, so
                // pendingTracks cannot change while a batch is in flight.
                if (resultTracks.size() == 0) {
                    pendingTracks = dbEvent.list;
                    locationType = dbEvent.locationType;
                    if (pendingTracks != null && pendingTracks.size() > 0) {
                        startRgc();
                    } else {
                        postResult(Collections.EMPTY_LIST);
                    }
                }
                break;
            case 7:
                // Any type 7 event is accepted while resultTracks is non-empty. The saved tracks
                // are passed to TrackSyncManager before clearing, and unregistering here ends the
                // chain.
                if (resultTracks.size() > 0) {
                    TrackSyncManager.getInstance().syncUnsyncedData(resultTracks);
                    resultTracks.clear();
                    EventBus.getDefault().unregister(this);
                }
                break;
            default:
                break;
        }
    }

}
