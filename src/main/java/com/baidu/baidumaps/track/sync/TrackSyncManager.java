/*
 * Drives the upload of local track records to the sync engine for business 1 and reacts to its
 * replies. Work arrives three ways: direct calls such as syncUnsyncedData, TrackDBEvent posts
 * received off the main thread, and engine messages with id 524, which SyncMessageHandler catches
 * once ensureHandler has registered it. A full sync runs readTrackBySyncState, which marks
 * isSyncing, then startSync, then uploadSyncData on a SyncTask. That method parks its Bundle in
 * syncRecord under a token until the type 18 event with that token arrives. finishSync and the
 * handler's error cases clear isSyncing and post type 7 TrackEvents.
 */
package com.baidu.baidumaps.track.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.model.SimpleResult;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.util.BaiduMapAsyncTask;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.engine.MessageProxy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackSyncManager {

    private static TrackSyncManager instance = null;

    public static int pendingCount = 0;
    private static SyncManager engine = null;
    /**
     * GUIDs that the last buildSyncRequest marked for deletion. The list is cleared before every
     * build and handed to DataService for deletion. The type 11 event then reads its size and
     * clears it, so a new build in between replaces what that event counts.
     */
    private ArrayList<String> guidsList_pendingDelete = new ArrayList();
    private boolean isSyncing = false;
    /**
     * Starts true. Handler error 15 or any unlisted error code sets it false, and
     * readTrackBySyncState sets it back to true. finishSync reports status 0 while it is true and
     * -1 once it is false.
     */
    private boolean autoSyncNotAllowed = true;
    public boolean isLastFinishial_eventForUsr = false;
    // token -> bundle of data waiting for its sync-state query result
    private HashMap<Integer, Bundle> syncRecord = new HashMap();
    private Handler statusHandler = null;
    /**
     * Time of the first success reply (code 0) from the engine. It is set once, while still 0, and
     * never reset here.
     */
    long lastSyncFinishedBySystem;


    private TrackSyncManager() {
        engine = SyncManager.getInstance();
        EventBus.getDefault().register(this);
    }

    public boolean getSyncing() {
        return this.isSyncing;
    }

    /**
     * Not synchronized. After release sets instance to null, the next call builds a fresh manager,
     * which registers on EventBus again.
     */
    public static TrackSyncManager getInstance() {
        if (null == instance) {
            instance = new TrackSyncManager();
        }

        return instance;
    }


    private boolean fetchWithBusiness(Bundle param) {
        param.putInt("business", 1);
        return engine.fetchBusiness(param);
    }

    /**
     * Unregisters from EventBus and drops the singleton, then removes any queued 524 messages and
     * the handler. isSyncReady and isCleanReady then return false until ensureHandler runs again.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        instance = null;
        if (null != this.statusHandler) {
            this.statusHandler.removeMessages(524);
            MessageProxy.unRegisterMessageHandler(524, this.statusHandler);
            this.statusHandler = null;
        }
    }

    public boolean hasPendingData() {
        JSONObject json = new JSONObject();

        try {
            json.put("business", 1);
        } catch (JSONException e) {
            LogUtil2.logException(TrackSyncManager.class.getSimpleName(), "exception", e);
        }

        return engine.checkPending(json);
    }

    /**
     * The engine receives cleanfile as the number 1 or 0, not a boolean. A JSONException is only
     * logged, and the partly built object is still sent.
     */
    public boolean cleanTrackFiles(boolean isCleanFile) {
        JSONObject json = new JSONObject();

        try {
            json.put("business", 1);
            if (isCleanFile) {
                json.put("cleanfile", 1);
            } else {
                json.put("cleanfile", 0);
            }
        } catch (JSONException e) {
            LogUtil2.logException(TrackSyncManager.class.getSimpleName(), "exception", e);
        }

        return engine.cleanFiles(json);
    }


    /**
     * Reads the remaining space for business 1 into the same Bundle; a missing value defaults to
     * -1. With remain at 0 or absent, no upload runs and finishSync(true) ends the sync at once.
     * Returns true whichever branch runs.
     */
    public boolean startSync() {
        Bundle param = new Bundle();
        param.putInt("business", 1);

        engine.getBusinessInfo(param);
        double spaceRemain = param.getDouble("remain", -1.0D);
        if (spaceRemain > 0.0D) {
            SyncTask task = new SyncTask();
            task.execute(new Void[0]);
        } else {
            this.finishSync(true);
        }

        return true;
    }


    /**
     * Turns auto-sync off in the engine and sets the interval. The queryBusiness call only fills a
     * Bundle for the log and does not change what is sent.
     */
    public boolean setBusinessInfo(int interval) {
        JSONObject json = new JSONObject();

        try {
            json.put("business", 1);
            json.put("autosync", 0);
            json.put("interval", interval);
        } catch (JSONException e) {
            LogUtil2.logException(TrackSyncManager.class.getSimpleName(), "setBusinessInfo exception", e);
        }

        LogUtil2.e("tag", "json=" + json);
        Bundle bundle = new Bundle();
        engine.queryBusiness(bundle);
        LogUtil2.e("tag", "bundlebundlebundle=" + bundle);
        return engine.setBusiness(json);
    }


    /**
     * Writes the business 1 details into the caller's own Bundle.
     */
    public boolean queryBusinessInfo(Bundle content) {
        content.putInt("business", 1);
        return engine.queryBusiness(content);
    }

    /**
     * The last sync time and the first-sync flag are updated on every call. The type 7 event is
     * posted only while a sync is marked running, so a second call posts nothing. hasSyncData
     * takes isEmpty as given: startSync passes true when no space remains, and uploadSyncData
     * passes false when nothing is unsynced.
     */
    private void finishSync(boolean isEmpty) {
        TrackPreferences.getInstance().setLastSyncTime(System.currentTimeMillis());
        TrackPreferences.getInstance().clearFirstSync();
        if (this.isSyncing) {
            this.isSyncing = false;
            TrackEvent event = new TrackEvent();
            event.type = 7;
            event.status = !this.autoSyncNotAllowed ? -1 : 0;
            event.hasSyncData = isEmpty;
            // Posted a second later, as the sync result is shown after its progress.
            final TrackEvent delayed = event;
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(delayed);
                }
            }, 1000L);
        }
    }

    private int countUnsyncData(Bundle param) {
        param.putInt("business", 1);
        return engine.countUnsynced(param);
    }

    public String getRequestInfo(int requestId) {
        return engine.requestInfo(1, requestId);
    }

    public void ensureHandler() {
        if (this.statusHandler == null) {
            this.statusHandler = new SyncMessageHandler();
            MessageProxy.registerMessageHandler(524, this.statusHandler);
        }
    }

    /**
     * Without a registered handler the engine's replies would go unheard, so both checks report
     * false until ensureHandler has run.
     */
    public boolean isSyncReady() {
        return null != this.statusHandler ? engine.isReady(1) : false;
    }

    public boolean isCleanReady() {
        return null != this.statusHandler ? engine.canClean(1) : false;
    }


    /**
     * Wraps one record in a list so that it takes the same path as a batch.
     */
    public boolean addUnsyncData(Object unsyncData) {
        this.ensureHandler();
        ArrayList unsyncDataList = new ArrayList();
        unsyncDataList.add(unsyncData);
        return this.syncUnsyncedData(unsyncDataList);
    }

    public boolean syncUnsyncedData(ArrayList<Object> unsyncDataList) {
        boolean flag = false;
        this.ensureHandler();
        // Goes on only if auto-sync is on or no user is signed in. A signed-in user with auto-sync
        // off gets false, and nothing is uploaded.
        if (TrackPreferences.getInstance().isAutoSync() || !AccountManager2.getInstance().isLogin()) {
            HashMap guidsWithTrackId = new HashMap();
            JSONObject syncJson;

            try {
                this.guidsList_pendingDelete.clear();
                // Fills guidsWithTrackId with the records whose sync state should change and
                // guidsList_pendingDelete with those to delete. A JSONException returns false
                // before anything is sent.
                syncJson = SyncHelper.buildSyncRequest(unsyncDataList, guidsWithTrackId, this.guidsList_pendingDelete);
            } catch (JSONException e) {
                return flag;
            }

            if (null != syncJson) {
                String str = syncJson.toString();
                LogUtil2.e("tag", "jsonObj=" + str);
                boolean syncOK = engine.upload(syncJson);
                // Sync state is updated only after a successful upload, but the deletions below
                // are sent whether or not the upload succeeded.
                if (syncOK && !guidsWithTrackId.isEmpty()) {
                    SyncHelper.sendToService(DataService.DataServiceAction.ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST.toString(), guidsWithTrackId, -1);
                }

                if (this.guidsList_pendingDelete.size() != 0) {
                    SyncHelper.sendToService(DataService.DataServiceAction.ACTION_DELETE_TRACK_BY_GUID_LIST.toString(), this.guidsList_pendingDelete, -1);
                }
            }

            // The readiness check runs only on Wi-Fi for a signed-in user, and its result is not
            // kept.
            if (NetworkUtil.isWifiConnected(AppContextHolder.getContext()) && AccountManager2.getInstance().isLogin()) {
                this.isSyncReady();
            }

            // True means the request was handled, even if syncJson was null or the upload failed.
            flag = true;
        }

        return flag;
    }

    /**
     * Returns false and changes nothing when signed out. Otherwise it marks the sync running and
     * resets autoSyncNotAllowed, then asks DataService to read tracks by sync state with
     * non_ui_evnet set.
     */
    public boolean readTrackBySyncState() {
        boolean flag = true;
        this.ensureHandler();
        if (AccountManager2.getInstance().isLogin()) {
            this.isSyncing = true;
            this.autoSyncNotAllowed = true;
            Context context = BaiduMapApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(), DataService.class);
            intent.putExtra("non_ui_evnet", true);
            if (AccountManager2.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager2.getInstance().getUid())) {
                // A value that is not a decimal number gives 0, as elsewhere in the track code.
                try {
                    intent.putExtra("bduid", Long.parseLong(AccountManager2.getInstance().getUid()));
                } catch (NumberFormatException e) {
                    intent.putExtra("bduid", 0L);
                }
            } else {
                intent.putExtra("bduid", 0);
            }

            intent.setAction(DataService.DataServiceAction.ACTION_READ_TRACK_BY_SYNC_STATE.toString());
            context.startService(intent);
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Never runs on the main thread, so the engine upload in case 4 does not block it. Types 1, 7
     * and 11 set isLastFinishial_eventForUsr when requestCode is 10001 with status 0, and nothing
     * here clears it.
     */
    public void onEventBackgroundThread(TrackDBEvent dbEvent) {
        LogUtil2.e("tag", "dbEvent=" + dbEvent);
        switch (dbEvent.type) {
            case 1:
                if (dbEvent.requestCode == 10001 && dbEvent.status == 0) {
                    this.isLastFinishial_eventForUsr = true;
                }
                break;
            case 4:
                // Follows the same build-and-upload path as syncUnsyncedData. Here a failed upload
                // posts a type 7 TrackEvent with status -1 and leaves isSyncing as it is. A
                // JSONException leaves syncJson null and skips the upload.
                ArrayList unsyncDataList = (ArrayList) dbEvent.dataList;
                if (unsyncDataList != null && unsyncDataList.size() > 0) {
                    JSONObject syncJson = null;
                    HashMap guidsWithTrackId = new HashMap();

                    try {
                        this.guidsList_pendingDelete.clear();
                        syncJson = SyncHelper.buildSyncRequest(unsyncDataList, guidsWithTrackId, this.guidsList_pendingDelete);
                    } catch (JSONException e) {
                        ;
                    }

                    if (null != syncJson) {
                        String jsonString = syncJson.toString();
                        LogUtil2.e("tag", "jsonObj=" + jsonString);
                        boolean syncOK = engine.upload(syncJson);
                        LogUtil2.e("tag", "syncDataOK=" + syncOK);
                        if (syncOK) {
                            if (!guidsWithTrackId.isEmpty()) {
                                SyncHelper.sendToService(DataService.DataServiceAction.ACTION_UPDATE_TRACK_SYNC_STATE_BY_GUID_LIST.toString(), guidsWithTrackId, -1);
                            }
                        } else {
                            TrackEvent event = new TrackEvent();
                            event.type = 7;
                            event.status = -1;
                            EventBus.getDefault().post(event);
                        }

                        if (this.guidsList_pendingDelete.size() != 0) {
                            SyncHelper.sendToService(DataService.DataServiceAction.ACTION_DELETE_TRACK_BY_GUID_LIST.toString(), this.guidsList_pendingDelete, -1);
                        }
                    }
                } else {
                    LogUtil2.log("没有未同步数据");
                }

                // Runs even when the list was empty or the upload failed.
                this.isSyncReady();
                break;
            case 7:
                if (dbEvent.requestCode == 10001 && dbEvent.status == 0) {
                    this.isLastFinishial_eventForUsr = true;
                }

                // Status 1 for requestCode 10002 starts the space check and upload in startSync.
                if (dbEvent.requestCode == 10002 && dbEvent.status == 1) {
                    this.startSync();
                }
                break;
            case 11:
                // The pending-delete count is read before the list is cleared and stored as the
                // dirty-data count only on status 1. For example, 3 GUIDs with status 1 store 3,
                // while status 0 stores nothing but still empties the list.
                int updateSyncCount = this.guidsList_pendingDelete.size();
                this.guidsList_pendingDelete.clear();
                if (dbEvent.status == 1 && updateSyncCount > 0) {
                    TrackPreferences.getInstance().setDirtyDataCount(updateSyncCount);
                }

                if (dbEvent.requestCode == 10001 && dbEvent.status == 0) {
                    this.isLastFinishial_eventForUsr = true;
                }
                break;
            case 18:
                if (dbEvent.status != 1) {
                    LogUtil2.e("批量查询指定GUID的List轨迹数据同步状态失败");
                    return;
                }

                HashMap statusMap = (HashMap) dbEvent.data;
                // requestCode carries the token that uploadSyncData stored. Removing the entry
                // under the lock pairs each reply with its Bundle only once. A token that is
                // unknown or -1, or an empty map, drops the reply.
                int mTaskId = dbEvent.requestCode;
                Bundle param = null;
                synchronized (this.syncRecord) {
                    if (!this.syncRecord.isEmpty() && mTaskId != -1) {
                        param = this.syncRecord.remove(Integer.valueOf(mTaskId));
                    }
                }
                if (param != null) {
                    SyncHelper.handleSyncResponse(param, statusMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the SyncTask worker thread, where countUnsynced fills param. A positive count with a
     * non-empty Bundle is stored under a token cut from the current time to an int, which the type
     * 18 event later returns. An empty Bundle keeps token -1, which type 18 ignores. A count of 0
     * ends the sync with finishSync(false), and a negative count does neither.
     */
    private void uploadSyncData() {
        Bundle param = new Bundle();
        int count = this.countUnsyncData(param);
        LogUtil2.e("tag", "syncData count==" + count);
        if (count > 0L) {
            int msg = -1;
            if (!param.isEmpty()) {
                msg = (int) System.currentTimeMillis();
                synchronized (this.syncRecord) {
                    this.syncRecord.put(Integer.valueOf(msg), param);
                }
            }

            SyncHelper.checkTrackSyncState(param, msg);
        } else if (count == 0L) {
            this.finishSync(false);
        }

    }


    /**
     * Runs uploadSyncData off the main thread. The post-execute step only hands the null result to
     * the base class.
     */
    private class SyncTask extends BaiduMapAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return this.runSync((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onSyncDone((Void) result);
        }

        protected Void runSync(Void... params) {
            TrackSyncManager.this.uploadSyncData();
            return null;
        }

        protected void onSyncDone(Void result) {
            super.onPostExecute(result);
        }
    }

    private class SyncMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil2.e("tag", "msg=" + msg.what + "---" + msg.arg1 + "---" + msg.arg2);
            // arg1 names the business and arg2 the result code; only business 1 is handled.
            if (524 == msg.what) {
                int business = msg.arg1;
                if (1 == business) {
                    int errorNo = msg.arg2;
                    switch (errorNo) {
                        case 0:
                            if (TrackSyncManager.this.lastSyncFinishedBySystem < 1L) {
                                TrackSyncManager.this.lastSyncFinishedBySystem = System.currentTimeMillis();
                            }
                            break;
                        // Code 15 marks auto-sync disallowed, ends the running sync and posts a
                        // type 7 event with status -4. A later finishSync then posts nothing,
                        // because isSyncing is already false.
                        case 15:
                            TrackSyncManager.this.autoSyncNotAllowed = false;
                            TrackSyncManager.this.isSyncing = false;
                            TrackEvent event = new TrackEvent();
                            event.type = 7;
                            event.status = -4;
                            EventBus.getDefault().post(event);
                            break;
                        // Code 100 starts another upload round on a new SyncTask.
                        case 100:
                            TrackSyncManager.SyncTask task = TrackSyncManager.this.new SyncTask();
                            task.execute(new Void[0]);
                            break;
                        // Clean results are posted as SimpleResult true or false.
                        case 2001:
                            LogUtil2.e("tag", "CLEAN_DATA_OK");
                            EventBus.getDefault().post(new SimpleResult(true));
                            break;
                        case 2002:
                            LogUtil2.e("tag", "CLEAN_DATA_FAIL");
                            EventBus.getDefault().post(new SimpleResult(false));
                            break;
                        // Any unlisted code only marks auto-sync disallowed, so the next
                        // finishSync event reports status -1.
                        default:
                            TrackSyncManager.this.autoSyncNotAllowed = false;
                            break;
                    }
                }

            }
        }
    }

}
