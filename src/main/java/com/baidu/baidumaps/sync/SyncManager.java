/*
 * Configures and drives data sync for three businesses (track, route book and favorites) on top of
 * SyncEngine as a lazily created singleton. getInstance creates the engine and runs initSync,
 * which registers for EventBus events and initialises the engine with a directory under the app
 * output path. On success it pushes the account info and then the three business configs.
 * IndexEvents are handled on the main thread: Wi-Fi connected starts the syncs if the user is
 * logged in, and any other network state stops them. release shuts the three managers down and
 * unregisters from EventBus before releasing the engine.
 */
package com.baidu.baidumaps.sync;

import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.common.event.IndexEvent;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.baiduwalknavi.routebook.sync.RouteBookSyncManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.favorite.FavoriteSyncManager;
import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager extends SyncEngine {

    /**
     * Appended to the output directory to form the engine's storage path.
     */
    private static final String SYNC_PATH = "/sync";

    /**
     * The event index treated as Wi-Fi by onNetworkChanged.
     */
    public static final int WIFI_NETWORK_TYPE = 1;

    /**
     * Stays null after a failed initSync, so the next getInstance call tries again.
     */
    private static SyncManager instance = null;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            // This block takes the class monitor that the static synchronized method already
            // holds.
            synchronized (SyncManager.class) {
                instance = new SyncManager();
                if (!instance.initSync()) {
                    instance = null;
                } else {
                    LogUtil2.debug("devlog", "init progress");
                    // User info is set before the business configs.
                    instance.updateUserInfo();
                    instance.initBusinesses();
                }
            }
        }
        return instance;
    }

    /**
     * 更新账户信息，包括在账户登陆和退出后
     */
    public boolean updateUserInfo() {

        // Logged in sends the uid and bduss; logged out sends empty strings for both. Returns
        // setUserInfo's result, or false if an exception comes first.
        boolean result = false;
        JSONObject jsonObject = new JSONObject();
        try {
            if (AccountManager2.getInstance().isLogin()) {
                jsonObject.put("bduid", AccountManager2.getInstance().getUid());
                jsonObject.put("bduss", AccountManager2.getInstance().getBduss());

                LogUtil2.debug("devlog", "updateUserInfo jsonObject " + jsonObject);
                result = setUserInfo(jsonObject);

            } else {
                jsonObject.put("bduid", "");
                jsonObject.put("bduss", "");
                LogUtil2.debug("devlog", "updateUserInfo jsonObject " + jsonObject);
                result = setUserInfo(jsonObject);
            }
        } catch (Exception e) {
            LogUtil2.debug("devlog", "updateUserInfo jsonObject fail!");
            return result;
        }

        return result;
    }

    /**
     * Refreshes dynamic map data with "0" on a worker thread, then clears the account info; any
     * exception is swallowed.
     */
    public void logout() {
        LogUtil2.debug("devlog", "logout trigger!!!");
        try {

            ThreadUtil.execute(new Runnable() {

                @Override
                public void run() {
                    MyMapController.getInstance().fetchDynamicMapData("0");
                }
            });
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bduid", "");
            jsonObject.put("bduss", "");

            setUserInfo(jsonObject);
        } catch (Exception e) {

        }
    }

    /**
     * Registers track (business 1), route book (3) and favorites (2) in that order; each boolean
     * result is ignored.
     */
    public void initBusinesses() {
        setTrackBusinessInfo();
        setRouteBookBusinessInfo();
        setFavBusinessInfo();
    }

    /**
     * 设置收藏夹业务信息
     */
    private boolean setFavBusinessInfo() {
        boolean result = false;

        JSONObject json = new JSONObject();

        // Favorites differ from the other two only by the extra "getcount" of 50.
        try {
            json.put("business", 2);
            json.put("autosync", 0);
            json.put("interval", 1);
            json.put("getcount", 50);
        } catch (JSONException e) {
            // After a JSONException is logged, setBusinessInfo is still called with whatever keys
            // were added.
            LogUtil2.logException(FavoriteSyncManager.class.getSimpleName(), "setBusinessInfo exception", e);
        }
        LogUtil2.info("favlog", "--setFavBusinessInfo--" + json);
        result = setBusinessInfo(json);

        return result;
    }

    /**
     * 设置轨迹业务信息
     */
    private boolean setTrackBusinessInfo() {
        boolean result = false;

        JSONObject json = new JSONObject();

        try {
            json.put("business", 1);
            json.put("autosync", 0);
            json.put("interval", 1);
        } catch (JSONException e) {
            LogUtil2.logException(TrackSyncManager.class.getSimpleName(), "setBusinessInfo exception", e);
        }

        LogUtil2.verbose("tag", "setBusinessInfo for track json=" + json);
        result = setBusinessInfo(json);

        return result;
    }

    /**
     * 设置路书业务信息
     */
    private boolean setRouteBookBusinessInfo() {
        boolean result = false;

        JSONObject json = new JSONObject();

        try {
            json.put("business", 3);
            json.put("autosync", 0);
            json.put("interval", 1);
        } catch (JSONException e) {
            LogUtil2.logException(RouteBookSyncManager.class.getSimpleName(), "setBusinessInfo exception", e);
        }

        LogUtil2.verbose("tag", "setBusinessInfo for routeBook json=" + json);
        result = setBusinessInfo(json);

        return result;
    }


    /**
     * Registers with EventBus before the engine init, so the instance receives events from here
     * on.
     */
    protected boolean initSync() {
        LogUtil2.debug("devlog", "SyncManager init");
        EventBus.getDefault().register(this);
        boolean ret = false;
        String path = SysOSAPIv2.getInstance().getOutputDirPath() + SYNC_PATH;

        JSONObject info = new JSONObject();

        try {
            info.put("path", path);
            // ret becomes true once the put and init complete without a JSONException.
            init(info);
            ret = true;
        } catch (JSONException e) {

        }

        return ret;
    }

    /**
     * 开启多种业务同步，同步数据到本地
     */
    public void startSyncs() {
        // Starts only for a logged-in user; the track manager is driven through isSyncReady.
        if(AccountManager2.getInstance().isLogin()) {
            TrackSyncManager.getInstance().isSyncReady();
            RouteBookSyncManager.getInstance().startSync();
            FavoriteSyncManager.getInstance().startSync(true);
        }
    }

    /**
     * 停止多种业务同步
     */
    public void stopSyncs() {
        // Stops regardless of login state; the track manager is driven through isCleanReady.
        TrackSyncManager.getInstance().isCleanReady();
        RouteBookSyncManager.getInstance().stopSync();
        FavoriteSyncManager.getInstance().stopSync();
    }

    public void onNetworkChanged(int netTypeIndex, boolean isConnected) {
        // Any non-Wi-Fi type stops the syncs even when connected: index 0 with isConnected true
        // leads to stopSyncs.
        if (netTypeIndex == WIFI_NETWORK_TYPE) {
            if (isConnected) {
                startSyncs();
            } else {
                stopSyncs();
            }
        } else {
            stopSyncs();
        }
    }

    @Override
    public int release() {
        TrackSyncManager.getInstance().release();
        RouteBookSyncManager.getInstance().release();
        FavoriteSyncManager.getInstance().destroy();
        EventBus.getDefault().unregister(this);
        return super.release();
    }

    /**
     * greenrobot EventBus delivers IndexEvents to this method on the main thread because of its
     * onEventMainThread name; a null event is ignored.
     */
    public void onEventMainThread(IndexEvent event) {
        if (event != null) {
            onNetworkChanged(event.index, event.enabled);
        }
    }
}
