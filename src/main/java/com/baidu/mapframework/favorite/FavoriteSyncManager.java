/*
 * Drives favorite synchronisation with the native SyncManager engine for business id 2. The engine
 * reports results as MSG_WHAT_SYNC messages to a main-looper handler, and an OK result queues a
 * sync pass on a single-thread executor. A pass fetches pending data from the engine, stores the
 * bundle under a token, asks the database helper to check statuses, and waits up to 10 seconds on
 * a latch. EventBus replies from the data service parse the stored bundle and, once the database
 * reports it has finished, clean engine data and release the latch. A FINISH result also queues a
 * task that reloads POI and route favorites and posts a status event.
 */
package com.baidu.mapframework.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.favorite.sync.FavSyncStatus;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.favorite.database.FavDataService;
import com.baidu.mapframework.favorite.sync.FavOperationEvent;
import com.baidu.mapframework.favorite.sync.FavSyncStatusEvent;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comjni.engine.MessageProxy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncManager {

    /**
     * Created lazily by getInstance and set back to null by destroy, so a later getInstance builds
     * a new manager and registers again.
     */
    private static FavoriteSyncManager instance;

    /**
     * This field is static but is reassigned in each constructor call.
     */
    private static SyncManager engine;

    /**
     * This field is public and static. startSync and syncUnsyncedData overwrite it, and its
     * current value is copied into every posted status event.
     */
    public static boolean autoSync = true;

    public static int debugLevel = 0;

    /**
     * Because the executor is static and single-threaded, sync passes and finish tasks run
     * strictly one after another in the order they were submitted, including across destroy and
     * re-creation.
     */
    private static final ExecutorService syncExecutor = BMExecutorsManager.newSingleThreadExecutor(new NamedThreadFactory("ComDebugger"));

    /**
     * Maps a token to the engine bundle from the moment getSyncDataFromEngine stores it until the
     * status-check reply removes it. Access is synchronized on the map because the put happens on
     * the executor thread and the remove on an EventBus background thread.
     */
    private HashMap<Integer, Bundle> pendingBundles = new HashMap<>();

    /**
     * Each sync pass creates a fresh latch with count 1, and notifySyncLatch counts it down when
     * the database reports that it has finished.
     */
    private static CountDownLatch syncLatch = null;
    private Handler handler;

    /**
     * Binding the handler to the main looper makes handleMessage run on the main thread.
     * Registering with MessageProxy and EventBus here is undone by destroy.
     */
    private FavoriteSyncManager() {
        handler = new SyncMessageHandler(Looper.getMainLooper());
        engine = SyncManager.getInstance();
        MessageProxy.registerMessageHandler(FavoriteConstants.MSG_WHAT_SYNC, handler);
        EventBus.getDefault().register(this);
    }

    public static FavoriteSyncManager getInstance() {
        if (instance == null) {
            instance = new FavoriteSyncManager();
        }
        return instance;
    }

    private boolean sendRequest(Bundle bundle) {
        // Overwrites any business value in the caller's bundle with 2 before forwarding it.
        bundle.putInt(FavoriteConstants.SyncParamKeys.PARAM_BUSINESS, 2);
        return engine.sendRequest(bundle);
    }

    /**
     * After this call, handler is null, so startSync and stopSync return false until a new
     * instance is created.
     */
    public synchronized void destroy() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeMessages(FavoriteConstants.MSG_WHAT_SYNC);
            MessageProxy.unRegisterMessageHandler(FavoriteConstants.MSG_WHAT_SYNC, handler);
            handler = null;
        }
        instance = null;
    }

    private class SyncMessageHandler extends Handler {

        public SyncMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil2.debug("Consuela", "msg=" + msg.what + "---" + msg.arg1 + "---" + msg.arg2);
            switch (msg.what) {
                case FavoriteConstants.MSG_WHAT_SYNC:
                    int business = msg.arg1;
                    // arg1 carries the business id, and results for any other business are
                    // ignored.
                    if (business != 2) {
                        return;
                    }
                    switch (msg.arg2) {

                        case FavoriteConstants.ResultCodes.RESULT_OK:
                            LogUtil2.debug("Consuela", " -- OK --");
                            submitSyncTask();
                            break;

                        case FavoriteConstants.ResultCodes.RESULT_FINISH:
                            LogUtil2.debug("Consuela", " -- FINISH -- ");
                            // Queuing the finish task after the pass means the single-thread
                            // executor runs it only after that pass releases its latch or times
                            // out.
                            submitSyncTask();
                            submitFinishTask();
                            break;

                        case FavoriteConstants.ResultCodes.RESULT_LOGIN_REQUIRED:
                            FavSyncStatus.getInstance().setSyncing(false);
                            // Posts status 4 with type -1 and clears the syncing flag, so the UI
                            // stops waiting.
                            postSyncEvent(4, -1, autoSync);
                            break;

                        case FavoriteConstants.ResultCodes.RESULT_ERROR:
                            LogUtil2.debug("Consuela", " -- ERROR -- ");
                            FavSyncStatus.getInstance().setSyncing(false);
                            postSyncEvent(-1, -1, autoSync);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * A failed put is only logged, and the engine is still queried with the JSON as built.
     */
    public boolean queryPendingCount() {
        JSONObject json = new JSONObject();
        try {
            json.put(FavoriteConstants.SyncParamKeys.PARAM_BUSINESS, 2);
        } catch (JSONException e) {
            LogUtil2.exception(FavoriteSyncManager.class.getSimpleName(), "exception", e);
        }
        return engine.queryPending(json);
    }

    public boolean queryDataState() {
        JSONObject json = new JSONObject();
        try {
            json.put(FavoriteConstants.SyncParamKeys.PARAM_BUSINESS, 2);
        } catch (JSONException e) {
            LogUtil2.exception(FavoriteSyncManager.class.getSimpleName(), "exception", e);
        }
        return engine.queryDataState(json);
    }

    /**
     * The engine may write a "remain" value into the bundle, and -1 stands for it being absent.
     * That value is only logged, and the method always returns true.
     */
    public boolean cleanGetData() {
        Bundle bundle = new Bundle();
        bundle.putInt(FavoriteConstants.SyncParamKeys.PARAM_BUSINESS, 2);
        engine.cleanData(bundle);
        double remain = bundle.getDouble("remain", -1);
        LogUtil2.debug("Consuela", "cleanGetData remain ::" + remain);
        return true;
    }

    public boolean requestData(Bundle bundle) {
        bundle.putInt(FavoriteConstants.SyncParamKeys.PARAM_BUSINESS, 2);
        return engine.requestData(bundle);
    }

    /**
     * The caller treats the bundle it passes in as holding the fetched data afterwards and keys it
     * by token when it is not empty.
     */
    private int getSyncDataCount(Bundle bundle) {
        bundle.putInt(FavoriteConstants.SyncParamKeys.PARAM_BUSINESS, 2);
        return engine.getSyncDataCount(bundle);
    }

    public String getRequestResult(int reqID) {
        return engine.getRequestResult(2, reqID);
    }

    public boolean startSync(boolean auto) {
        // The auto flag is recorded even when handler is null and no sync is started.
        autoSync = auto;
        if (handler != null) {
            LogUtil2.debug("Consuela", "start sync");
            return engine.startSync(2);
        }
        return false;
    }

    public boolean stopSync() {
        if (handler != null) {
            // Clears the syncing flag before asking the engine to stop, whatever the engine
            // returns.
            FavSyncStatus.getInstance().setSyncing(false);
            return engine.stopSync(2);
        }
        return false;
    }

    /**
     * Configures the engine with auto-sync switched off (SWITCH_OFF) and an interval of 1.
     */
    public boolean setBusinessInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put(FavoriteConstants.SyncParamKeys.PARAM_BUSINESS, 2);
            json.put(FavoriteConstants.SyncParamKeys.PARAM_AUTOSYNC,
                    FavoriteConstants.SwitchValues.SWITCH_OFF);
            json.put(FavoriteConstants.SyncParamKeys.PARAM_INTERVAL, 1);
        } catch (JSONException e) {
            LogUtil2.exception(FavoriteSyncManager.class.getSimpleName(), "setBusinessInfo exception", e);
        }
        return engine.setBusinessInfo(json);
    }

    /**
     * Returns false without sending anything when the user is not logged in, or when building the
     * request throws. Otherwise the request helper fills updateStatusMap with the entries it
     * sends. If the engine accepts the data and the map is not empty, the data service updates
     * their sync states under SYNC_ID_SYNC_DATA. The method returns true even when the request is
     * null or the engine refuses it.
     */
    public boolean syncUnsyncedData(ArrayList<Object> unSyncData, int type, boolean isAuto) {
        boolean result = false;
        if (AccountManager2.getInstance().isLogin()) {
            autoSync = isAuto;
            // 将需要上传的数据放入map中，供分条同步成功后更新状态
            HashMap<String, Integer> updateStatusMap = new HashMap<>();
            JSONObject jsonObj;
            try {
                jsonObj = FavoriteSyncHelper.buildSyncRequest(unSyncData, updateStatusMap);
            } catch (JSONException e) {
                return result;
            }
            if (jsonObj != null) {
                String jsonString = jsonObj.toString();
                LogUtil2.error("tag", "jsonObj=" + jsonString);
                boolean syncDataOK = engine.sendSyncData(jsonObj);
                if (syncDataOK && !updateStatusMap.isEmpty()) {
                    FavoriteSyncHelper.startDataService(FavDataService.ActionType
                            .ACTION_UPDATE_SYNC_STATE_BY_CID.toString(), updateStatusMap,
                            FavoriteDbContract.SyncRequestIds.SYNC_ID_SYNC_DATA, type);
                }
            }
            // Login is checked again before starting sync, because the upload above may take time.
            if (AccountManager2.getInstance().isLogin()) {
                startSync(autoSync);
            }
            result = true;
        }
        return result;
    }

    @SuppressWarnings("unused")
    public void onEventBackgroundThread(FavOperationEvent dbEvent) {
        if (dbEvent.action == FavDataService.ActionType.ACTION_GET_SYNC_STATE_BY_CID) {
            if (dbEvent.status == 0) {
                LogUtil2.debug("Consuela", "ACTION_GET_SYNC_STATE_BY_CID");
                int token = dbEvent.uniqueId;
                Bundle bundle = null;
                synchronized (pendingBundles) {
                    // Token 0 is never looked up, and a token of -1, used when the engine bundle
                    // was empty, matches nothing stored, so only bundles that were actually stored
                    // get parsed.
                    if (!pendingBundles.isEmpty() && token != 0) {
                        bundle = pendingBundles.remove(token);
                    }
                }
                if (bundle != null) {
                    FavoriteSyncHelper.parseSyncDataBundle(bundle);
                }
            } else {
                // A failed status check posts status -1 with the event's own type.
                postSyncEvent(-1, dbEvent.type, autoSync);
            }
        } else if (dbEvent.action == FavDataService.ActionType.ACTION_DATABASE_SYNC_FINISHED) {
            if (dbEvent.status == 0 && dbEvent.token == FavoriteDbContract.SyncRequestIds.SYNC_ID_DATABASE_FINISHED) {
                LogUtil2.debug("Consuela", "ACTION_DATABASE_SYNC_FINISHED");
                cleanGetData();
            }
            // The latch is released whatever the status or token, so a waiting pass is never held
            // for the full 10 seconds after the database reports it has finished.
            notifySyncLatch();
        }
    }

    private void getSyncDataFromEngine() {
        LogUtil2.debug("Consuela", "getSyncDataFromEngine");
        Bundle syncDataBundle = new Bundle();
        // Fills syncDataBundle as well as returning the count.
        int count = getSyncDataCount(syncDataBundle);
        LogUtil2.debug("Consuela", "syncData count===" + count);

        if (count > 0) {
            int token = -1;
            if (!syncDataBundle.isEmpty()) {
                // The token is the current millisecond time cast to int, which keeps only the low
                // 32 bits and can be negative. It stays -1 when the bundle is empty, yet
                // checkStatusInDb is still called.
                token = (int) System.currentTimeMillis();
                synchronized (pendingBundles) {
                    pendingBundles.put(token, syncDataBundle);
                }
            }
            FavoriteSyncHelper.checkStatusInDb(syncDataBundle, token);
        } else {
            // A count of zero or less skips the database check and goes straight to sendFinish.
            FavoriteSyncHelper.sendFinish();
        }
    }

    private void notifySyncLatch() {
        // Counts down only while a latch exists and is still at 1. A second release, or one with
        // no pass running, is only logged.
        if (syncLatch != null && syncLatch.getCount() == 1) {
            syncLatch.countDown();
        } else {
            LogUtil2.debug("Consuela", " count is null");
        }
    }

    /**
     * Each queued task holds the class lock, installs a new latch, fetches engine data and then
     * blocks until the database reports it has finished or 10 seconds pass. The next queued task
     * cannot start until then.
     */
    public synchronized void submitSyncTask() {
        syncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (FavoriteSyncManager.class) {
                    LogUtil2.debug("Consuela", "doSync task");
                    syncLatch = new CountDownLatch(1);
                    getSyncDataFromEngine();
                    try {
                        // The await result is ignored, so a timeout continues the same way as a
                        // release.
                        syncLatch.await(10L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reloads POI and route favorites from the database, posts status 2 and then clears the
     * syncing flag, all under the class lock used by sync passes.
     */
    private void submitFinishTask() {
        syncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (FavoriteSyncManager.class) {
                    LogUtil2.debug("Consuela", "doFinish");
                    FavoritePois.getPoiInstance().loadDBPoiFav();
                    FavoriteRoutes.getRouteInstance().loadDBRouteFav();
                    postSyncEvent(2, -1, autoSync);
                    FavSyncStatus.getInstance().setSyncing(false);
                }
            }
        });
    }

    /**
     * Status values posted in this class are 2 after the finish task, 4 on login-required and -1
     * on errors. The type is -1 unless a data-service event supplies one.
     */
    private void postSyncEvent(int status, int type, boolean auto) {
        FavSyncStatusEvent event = new FavSyncStatusEvent();
        event.status = status;
        event.type = type;
        event.auto = auto;
        BMEventBus.getInstance().post(event);
    }
}
