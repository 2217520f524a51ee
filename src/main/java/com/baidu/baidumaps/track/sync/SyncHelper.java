/*
 * Builds the JSON request that uploads pending track changes and applies the server's sync
 * response to the local track database. Every database step goes to DataService through an intent
 * whose payload is parked in ObjectStore. buildSyncRequest turns each car, walk, custom or
 * location track into an add, modify or del entry and fills the caller's map with a per-guid code.
 * handleSyncResponse later receives such a map as trackSyncSet and uses it to decide which server
 * changes may overwrite local rows. attachBduid and getBduid stamp records parsed from the server
 * with the id of the account signed in at that moment.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DataService.DataServiceAction;
import com.baidu.baidumaps.track.database.ObjectStore;
import com.baidu.baidumaps.track.merge.DeleteTrackTask;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.helper.TrackRecordJson;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.ParcelItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no state of its own, so it is never instantiated.
 */
public class SyncHelper {

    /**
     * 同步请求
     * @param unSyncList
     *            待同步数据
     * @param updateStatusMap
     *            待同步数据与同步动作标识集合
     * @return JSONObject，无待同步数据时为null
     */
    public static JSONObject buildSyncRequest(final ArrayList<Object> unSyncList,
            final HashMap<String, Integer> updateStatusMap, ArrayList<String> delDirtyGuids) throws JSONException {
        if (unSyncList == null || unSyncList.isEmpty()) {
            return null;
        }
        JSONObject syncReq = new JSONObject();
        // business project = 1
        syncReq.put("business", 1);
        syncReq.put("syncnow", 1);
        // The upload target comes from SyncConfig.env, so it follows whichever environment is
        // configured when the request is built.
        syncReq.put("uploadurl", SyncConfig.env.uploadUrl);
        JSONArray dataJsonArray = new JSONArray();
        // Each element is classified by its runtime type. Elements of any other type are skipped
        // without a data entry or a map entry, as are tracks whose sync state is not 0, 10, 2 or
        // 12, so updateStatusMap ends up holding only guids that were actually sent.
        for (int i = 0; i < unSyncList.size(); i++) {
            boolean bTrackSync = true;
            Object o = unSyncList.get(i);
            String guid = null;
            String sid = null;
            String action = null;
            // Stays empty for del entries, so only add and modify carry a serialized record.
            String detail = "";
            int updateAction = 0;
            if (o instanceof CarNaviModel) {
                CarNaviModel trackModel = (CarNaviModel) o;
                guid = trackModel.getCarNavi().getGuid();
                sid = trackModel.getCarNavi().getSid();
                // States 0 and 10 both yield code 10, and states 2 and 12 both yield code 12, so
                // only those two codes reach updateStatusMap. Example: a car track in state 0 with
                // sid "S1" is sent as modify with code 10.
                if (0 == trackModel.getSyncState()
                        || 10 == trackModel.getSyncState()) {
                    updateAction = 10;
                    action = "add";

                    // 已被同步过（sid不为空）的数据走modify更新流程
                    if (!TextUtils.isEmpty(sid)) {
                        action = "modify";
                    }

                    // The full record is serialized through TrackRecordJson, which is the same
                    // format handleSyncResponse parses back with parseRecordJson.
                    detail = TrackRecordJson.toRecordJson(trackModel);
                } else if (2 == trackModel.getSyncState()
                        || 12 == trackModel.getSyncState()) {
                    updateAction = 12;
                    action = "del";
                } else {
                    continue;
                }
            } else if (o instanceof WalkNaviModel) {
                WalkNaviModel trackModel = (WalkNaviModel) o;
                guid = trackModel.getWalkNavi().getGuid();
                sid = trackModel.getWalkNavi().getSid();
                if (0 == trackModel.getSyncState()
                        || 10 == trackModel.getSyncState()) {
                    updateAction = 10;
                    action = "add";

                    // 已被同步过（sid不为空）的数据走modify更新流程
                    if (!TextUtils.isEmpty(sid)) {
                        action = "modify";
                    }

                    detail = TrackRecordJson.toRecordJson(trackModel);
                } else if (2 == trackModel.getSyncState()
                        || 12 == trackModel.getSyncState()) {
                    updateAction = 12;
                    action = "del";
                } else {
                    continue;
                }
            } else if (o instanceof CustomTrack) {
                CustomTrack trackModel = (CustomTrack) o;
                guid = trackModel.getCustomRecord().getGuid();
                sid = trackModel.getCustomRecord().getSid();
                if (0 == trackModel.getSyncState()
                        || 10 == trackModel.getSyncState()) {
                    updateAction = 10;
                    action = "add";

                    // 已被同步过（sid不为空）的数据走modify更新流程
                    if (!TextUtils.isEmpty(sid)) {
                        action = "modify";
                    }

                    detail = TrackRecordJson.toRecordJson(trackModel);
                } else if (2 == trackModel.getSyncState()
                        || 12 == trackModel.getSyncState()) {
                    updateAction = 12;
                    action = "del";
                } else {
                    continue;
                }
            } else if (o instanceof LocationTrack) {
                // Location tracks follow the same state rules, but clearing bTrackSync means no
                // track file is ever looked up or attached for them.
                bTrackSync = false;
                LocationTrack trackModel = (LocationTrack) o;
                guid = trackModel.getLocationRecord().getGuid();
                sid = trackModel.getLocationRecord().getSid();
                if (0 == trackModel.getSyncState()
                        || 10 == trackModel.getSyncState()) {
                    updateAction = 10;
                    action = "add";

                    // 已被同步过（sid不为空）的数据走modify更新流程
                    if (!TextUtils.isEmpty(sid)) {
                        action = "modify";
                    }

                    detail = TrackRecordJson.toRecordJson(trackModel);
                } else if (2 == trackModel.getSyncState()
                        || 12 == trackModel.getSyncState()) {
                    updateAction = 12;
                    action = "del";
                } else {
                    continue;// 跳过此次循环
                }
            } else {
                // ignore
                continue;
            }
            // The local guid is sent as cid, and handleSyncResponse reads cid back to match
            // response items to local rows.
            JSONObject guidObj = new JSONObject();
            guidObj.put("cid", guid);
            guidObj.put("sid", sid);
            guidObj.put("action", action);
            guidObj.put("detail", detail);
            // Only an add of a car, walk or custom track looks for a local track file. Modify and
            // del entries never carry a filelist.
            if (action.equals("add") && bTrackSync) {
                String trackFilePath = TrackFileStore.findTrackFile(guid);
                JSONObject fileList = new JSONObject();
                // The path must be non-empty and exist on disk. filelist is put as a JSON string
                // rather than a nested object, for example {"track":["/path/file"]}.
                if (!TextUtils.isEmpty(trackFilePath) && new File(trackFilePath).exists()) {
                    JSONArray track = new JSONArray();
                    track.put(trackFilePath);
                    fileList.put("track", track);
                    guidObj.put("filelist", fileList.toString());
                } else {
                    // 未找到本地轨迹文件且未同步过的数据置dirty
                    if (TextUtils.isEmpty(sid)) {
                        // The guid is reported to the caller through delDirtyGuids, but its entry
                        // is still appended to data below.
                        delDirtyGuids.add(guid);
                    }
                }
            }
            dataJsonArray.put(guidObj);
            // The map is keyed by guid, so if a guid appears twice the later code wins, while both
            // entries stay in data.
            updateStatusMap.put(guid, updateAction);
        }
        syncReq.put("data", dataJsonArray);
        return syncReq;
    }

    /**
     * Asks DataService to clear the tracks of the given bduid. Unlike sendToService, the id
     * travels directly as an int extra, with no ObjectStore entry and no token.
     */
    public static void clearTracksByBduid(final int bduid) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataService.class);
        intent.putExtra("bduid", bduid);
        intent.putExtra("non_ui_evnet", true);
        intent.setAction(DataService.DataServiceAction.ACTION_CLEAR_TRACK_BY_BDUID.toString());
        context.startService(intent);
    }

    /**
     * 刷新本地数据SID与状态
     */
    public static void handleSyncResponse(Bundle syncRespBundle, final HashMap<String, Integer> trackSyncSet) {
        // lastver arrives as a double and is truncated into the shared static pendingCount. This
        // happens before data is checked, so the count is updated even when the response has no
        // items.
        TrackSyncManager.pendingCount = (int) syncRespBundle.getDouble("lastver");
        ParcelItem[] items = (ParcelItem[]) syncRespBundle.getParcelableArray("data");
        if (items != null) {
            // 处理已被删除的guids
            ArrayList<String> delList = new ArrayList<String>();
            // 轨迹上传返回后，刷新本地数据
            ArrayList<Object> syncUpdateList = new ArrayList<Object>();
            // 其它终端上更新的轨迹刷新本地数据
            ArrayList<Object> updateList = new ArrayList<Object>();
            ArrayList<Object> addList = new ArrayList<Object>();
            // Gets every guid in the response with value 1, whatever its status or action. It is
            // sent last with token 10002, after the token-10001 data intents.
            HashMap<String, Integer> guidStatusSet = new HashMap<String, Integer>();
            for (int i = 0; i < items.length; i++) {
                Bundle item = items[i].getBundle();
                String action = item.getString("action");
                String guid = item.getString("cid");
                String sid = item.getString("sid");
                String status = item.getString("status");
                String detail = item.getString("detail");
                guidStatusSet.put(guid, 1);

                // Only items whose status parses to 100 change local data. Items with any other
                // status still get their guid into guidStatusSet above.
                if (!TextUtils.isEmpty(status) && 100 == Integer.valueOf(status)) {
                    if ("del".equalsIgnoreCase(action)) {
                        // 删除已删除的
                        delList.add(guid);
                    } else if ("modify".equalsIgnoreCase(action)) {
                        // 同步修改
                        if (isSyncable(trackSyncSet, guid)) {
                            // A server-side modify is applied only if isSyncable accepts the
                            // guid's local code. A guid that is not in trackSyncSet is ignored.
                            updateList.add(SyncHelper.attachBduid(TrackRecordJson.parseRecordJson(detail)));
                        }
                    } else if ("add".equalsIgnoreCase(action)) {
                        // type字段为空表示本地上传的数据，否则为服务器上其它终端的数据
                        try {
                            // If detail does not parse, the JSONException below drops just this
                            // item and the loop goes on.
                            JSONObject detailObj = new JSONObject(detail);
                            String type = detailObj.optString("type");
                            if (TextUtils.isEmpty(type)) {
                                // 仅更新数据库SID和状态
                                int finalState = 0;
                                // Example: a local code of 10, 11 or 12 gives finalState 1. A code
                                // of 1 or -1, or a guid that is not in the map, gives 0.
                                if (isPendingSync(trackSyncSet, guid)) {
                                    finalState = 1;
                                }
                                // Carries only guid, sid, bduid and state, which is all the
                                // sid-and-state update needs. The record body is not rewritten.
                                BaseTrackModel updMsg = new BaseTrackModel();
                                updMsg.guid = guid;
                                updMsg.sid = sid;
                                updMsg.bduid = getBduid();
                                updMsg.syncState = finalState;
                                syncUpdateList.add(updMsg);
                            } else {
                                // 服务器上新增的轨迹
                                addList.add(SyncHelper.attachBduid(TrackRecordJson.parseRecordJson(detail)));
                            }
                        } catch (JSONException e) {
                            // ignore
                        }
                    }
                }
            }
            // 删除DB和文件夹
            if (delList.size() > 0) {
                // Intents go out in this order: deletes, modifies, sid refresh, server adds, then
                // the status map. delList is handed both to DataService and to DeleteTrackTask,
                // which removes the matching folders.
                SyncHelper.sendToService(DataServiceAction.ACTION_DELETE_TRACK_BY_GUID_LIST.toString(), delList,
                        10001);
                new DeleteTrackTask(delList).start(); // 删除对应的文件夹
            }
            // 更新服务器上修改的轨迹信息
            if (updateList.size() > 0) {
                SyncHelper.sendToService(DataServiceAction.ACTION_UPDATE_TRACK_INFO_BY_LIST.toString(), updateList,
                        10001);
            }
            // 刷新本地上传轨迹的sid与同步状态
            if (syncUpdateList.size() > 0) {
                SyncHelper.sendToService(DataServiceAction.ACTION_UPDATE_TRACK_SYNC_STATE_ANS_SID_BY_GUID_LIST.toString(),
                        syncUpdateList, 10001);
            }
            // 写入服务器上新增的轨迹
            if (addList.size() > 0) {
                SyncHelper.sendToService(DataServiceAction.ACTION_WRITE_TRACK_TO_DB.toString(), addList,
                        10001);
            }

            // 更新同步状态
            SyncHelper.sendToService(DataServiceAction.ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST.toString(),
                    guidStatusSet, 10002);

            // 调试代码
            LogUtil2.e("tag", "delGuids.size=" + delList.size());
            // Counts are logged after every intent has been sent, as a summary of this response.
            LogUtil2.e("tag", "addLocalGuids.size=" + syncUpdateList.size());
            LogUtil2.e("tag", "modifyObjs.size=" + updateList.size());
            LogUtil2.e("tag", "addServerObjs.size=" + addList.size());
            LogUtil2.e("tag", "updateStatusMap=" + guidStatusSet);
        }
    }

    /**
     * Accepts a server modify only when the guid is in trackSyncSet with code 11, 12, 10, 1 or -1.
     * Any other code, for example 0, and any guid that is not in the map both give false.
     */
    private static boolean isSyncable(final HashMap<String, Integer> trackSyncSet, String guid) {
        boolean allowUpdate = false;
        if (trackSyncSet.containsKey(guid)) {
            int status = trackSyncSet.get(guid);
            if (status == 11
                    || status == 12 || status == 10
                    || status == 1 || status == -1) {
                allowUpdate = true;
            }
        }
        return allowUpdate;
    }

    /**
     * Narrower than isSyncable because codes 1 and -1 are excluded. Such a guid can still take
     * server modifies, but its sid refresh sets state 0.
     */
    private static boolean isPendingSync(final HashMap<String, Integer> trackSyncSet, String guid) {
        boolean allowUpdate = false;
        if (trackSyncSet.containsKey(guid)) {
            int status = trackSyncSet.get(guid);
            if (status == 11
                    || status == 12 || status == 10) {
                allowUpdate = true;
            }
        }
        return allowUpdate;
    }

    /**
     * 轨迹备份前先获取当前本地数据库中轨迹同步状态
     */
    public static void checkTrackSyncState(Bundle syncStateBundle, int msgToken) {
        LogUtil2.e("tag", "checkTrackStatusInDB bundle=" + syncStateBundle);
        // Collects the cid of every item and asks DataService for their local sync states under
        // the caller's msgToken. Nothing is sent when data is missing or empty.
        ParcelItem[] dirtyGuidItems = (ParcelItem[]) syncStateBundle.getParcelableArray("data");
        if (dirtyGuidItems != null) {
            ArrayList<String> guidList = new ArrayList<String>();
            LogUtil2.e("tag", "datas.length=" + dirtyGuidItems.length);
            for (int i = 0; i < dirtyGuidItems.length; i++) {
                guidList.add(dirtyGuidItems[i].getBundle().getString("cid"));
            }
            if (guidList.size() > 0) {
                sendToService(DataServiceAction.ACTION_GET_TRACK_SYNC_STATE_BY_GUID_LIST.toString(), guidList, msgToken);
            }
        }
    }

    // *******************data service call for track****************************************************
    public static void sendToService(String action, Object parcelable, int msgToken) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
        // The payload itself is kept in ObjectStore and only its int key travels in the intent.
        // Because of this, lists, maps and model objects can be passed without being Parcelable.
        int cacheKey = ObjectStore.getInstance().put(parcelable);
        intent.putExtra("cache_key", cacheKey);
        intent.putExtra("non_ui_evnet", true);
        // A msgToken of -1 means no token extra is added.
        if (msgToken != -1)
            intent.putExtra("token_int_key", msgToken);
        intent.setAction(action);
        // If the service cannot be started, the error is only logged. The caller is not told.
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil2.e("Unable to find BaiduMap app process!");
        }
    }

    /**
     * 为轨迹数据设置当前用户的bduid
     */
    private static Object attachBduid(Object obj) {
        // A null from parseRecordJson comes back as null. Objects of any type other than the four
        // track models are returned unchanged, without a bduid.
        if (obj == null) {
            return null;
        }
        if (obj instanceof LocationTrack) {
            ((LocationTrack) obj).setBduid(getBduid());
        } else if (obj instanceof CarNaviModel) {
            ((CarNaviModel) obj).setBduid(getBduid());
        } else if (obj instanceof WalkNaviModel) {
            ((WalkNaviModel) obj).setBduid(getBduid());
        } else if (obj instanceof CustomTrack) {
            ((CustomTrack) obj).setBduid(getBduid());
        }
        return obj;
    }

    /**
     * 注意：登录注销后，需要重新获取
     */
    private static long getBduid() {
        // Read on every call rather than cached, so a login or logout is picked up at once.
        // Returns 0 when no account string is present or it is not a number.
        long bduid = 0;
        String bduidString = AccountManager2.getInstance().getUid();
        if (!TextUtils.isEmpty(bduidString)) {
            try {
                bduid = Long.parseLong(bduidString);
            } catch (NumberFormatException e) {
                bduid = 0;
            }
        }
        return bduid;
    }
}
