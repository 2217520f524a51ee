/*
 * Keeps the running component set in step with components that a separate update service loads,
 * adds, removes or downloads, using package-restricted broadcasts as the channel back into this
 * object. The constructor registers ComLoadReceiver for four actions, uploads the enabled
 * components when the app version changed, and starts an update check; the static send methods
 * build the matching intents. Loaded components wait in pendingComs and reach the platform only
 * when onMainMap or checkUpdate drains the queue. addCom and removeCom store a wrapper callback
 * under an integer id that the finish broadcast later resolves, and readers get copies of download
 * progress and the remote list.
 */
package com.baidu.mapframework.component3.update;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.mapframework.common.cloud.SwitchConfig;
import com.baidu.mapframework.common.udb.upload.UdbUploader;
import com.baidu.mapframework.component2.version.VersionChecker;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.worker.ComponentPuller;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

/**
 * 组件动态更新热插拔功能
 */

public class ComUpdater {

    private static final String TAG = "ComUpdater";
    /**
     * The four actions below are the only ones the receiver filter accepts, and each send method
     * uses exactly one of them.
     */
    private static final String ACTION_LOAD_COM = "com.baidu.mapframework.component3.update.LOAD_COM";
    private static final String ACTION_ADD_COM_FINISH = "com.baidu.mapframework.component3.update.ADD_COM_FINISH";
    private static final String ACTION_DOWNLOAD_COM = "com.baidu.mapframework.component3.update.DOWNLOAD_COM";
    private static final String ACTION_UPDATE_COM_LIST = "com.baidu.mapframework.component3.update.UPDATE_COM_LIST";
    /**
     * EXTRA_ACTION_RESULT is reused with a different type per action: boolean for add/remove
     * finish, int percent for download progress, and a JSON string for the component list.
     */
    private static final String EXTRA_COM = "com";
    private static final String EXTRA_ACTION_ID = "com_action_id";
    private static final String EXTRA_ACTION_RESULT = "com_action_result";
    private static final String EXTRA_UPDATE_URL = "com_update_url";
    // Context.RECEIVER_NOT_EXPORTED, available from API level 33
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * API level at which registerReceiver takes the flags argument; older devices use the
     * two-argument overload.
     */
    private static final int SDK_RECEIVER_EXPORT_FLAGS = 33;

    /**
     * Written on the receiver thread and read through getDownloadStates, so it is concurrent
     * rather than guarded by a lock.
     */
    private final Map<RemoteComponent, UpdateStatus> downloadStates = new ConcurrentHashMap<>();
    /**
     * Replaced wholesale from a background parser thread, so every access takes a lock on the list
     * itself.
     */
    private final List<RemoteComponent> remoteComponents = new LinkedList<>();

    private final Context context;
    private final ComPlatform platform;

    /**
     * Pending add/remove callbacks keyed by the id passed to the service; each entry is removed
     * when its finish broadcast arrives.
     */
    private final HashMap<Integer, ComActionCallback> actionCallbacks = new HashMap<>();

    /**
     * Components received by broadcast but not yet given to the platform; drained by
     * updateRunningComs.
     */
    private final LinkedList<ComDescriptor> pendingComs = new LinkedList<>();

    public ComUpdater(@NotNull Application application, @NotNull ComPlatform platform) {
        LogUtil2.debug(TAG, "init");
        this.context = application.getApplicationContext();
        this.platform = platform;
        // Registering before the service is started means broadcasts sent once it runs already
        // have a receiver.
        registerReceiver();
        checkVersionAndUpload();
        //启动服务检查组件更新信息
        ComUpdateService.startServiceForUpdateCom(context, false,
                SwitchConfig.getInstance().getBoolean("comUpdateSign", true));
    }

    /**
     * Returns a snapshot, so callers can iterate while progress broadcasts keep changing the live
     * map.
     */
    public Map<RemoteComponent, UpdateStatus> getDownloadStates() {
        Map<RemoteComponent, UpdateStatus> ret = new HashMap<>();
        ret.putAll(downloadStates);
        return ret;
    }

    /**
     * Copies under the same lock the parser thread uses when it clears and refills the list, so a
     * caller never sees a half-replaced list.
     */
    public List<RemoteComponent> getRemoteComponents() {
        List<RemoteComponent> ret = new LinkedList<>();
        synchronized (remoteComponents) {
            ret.addAll(remoteComponents);
        }
        return ret;
    }

    /**
     * Dispatches the four actions; any exception while handling one is caught at the end and only
     * logged, so a bad intent never escapes onReceive.
     */
    private class ComLoadReceiver extends BroadcastReceiver {
        public static final String LOG_TAG = "ComLoadReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtil2.error(LOG_TAG, "BroadcastReceiver onReceive intent action wrong");
                return;
            }
            try {
                if (TextUtils.equals(intent.getAction(), ACTION_LOAD_COM)) {
                    ComDescriptor com = intent.getParcelableExtra(EXTRA_COM);
                    if (com == null) {
                        LogUtil2.error(LOG_TAG, "BroadcastReceiver onReceive intent param wrong");
                        return;
                    }
                    // Only components whose file lies under this app's files directory are
                    // accepted; for example a path beginning with the files dir path plus
                    // "/com/a.apk" passes, while one under external storage is dropped.
                    if (TextUtils.isEmpty(com.getComUri().getPath())
                            || !com.getComUri().getPath().startsWith(context.getFilesDir().getPath())) {
                        LogUtil2.error(LOG_TAG, "BroadcastReceiver onReceive com path wrong");
                        return;
                    }

                    LogUtil2.debug(LOG_TAG, "comLoadReceiver ACTION_LOAD_COM");
                    LogUtil2.debugWithDetail(LOG_TAG, "BroadcastReceiver onReceive ", com.toString());

                    // The enable record is uploaded even for a disabled component; only queuing
                    // and listener notification depend on isDisabled.
                    addComUserDatabase(com);

                    //组件禁用时不加载
                    if (!ComUtils.isDisabled(com)) {
                        synchronized (pendingComs) {
                            pendingComs.add(com);
                        }

                        // Listeners hear about the component now, although the platform only picks
                        // it up at the next onMainMap.
                        notifyListeners(com);
                    }
                } else if (TextUtils.equals(intent.getAction(), ACTION_ADD_COM_FINISH)) {
                    LogUtil2.debug(LOG_TAG, "comLoadReceiver ACTION_COM_ACTION_FINISH");
                    synchronized (actionCallbacks) {
                        // A missing id defaults to 0 and a missing result to false, so a malformed
                        // intent reports failure to whichever callback is stored under 0.
                        int id = intent.getIntExtra(EXTRA_ACTION_ID, 0);
                        boolean success = intent.getBooleanExtra(EXTRA_ACTION_RESULT, false);
                        ComActionCallback callback = actionCallbacks.get(id);
                        if (callback != null) {
                            if (success) {
                                callback.onSuccess(null);
                            } else {
                                callback.onFailure(null);
                            }
                        }
                        // Removed whether or not a callback was found, so a late or repeated
                        // finish broadcast for the same id does nothing.
                        actionCallbacks.remove(id);
                    }
                } else if (TextUtils.equals(intent.getAction(), ACTION_DOWNLOAD_COM)) {
                    LogUtil2.debug(LOG_TAG, "comLoadReceiver ACTION_DOWNLOAD_COM");

                    RemoteComponent component = (RemoteComponent) intent.getSerializableExtra(EXTRA_COM);
                    if (component == null) {
                        LogUtil2.debug(LOG_TAG, "comLoadReceiver ACTION_DOWNLOAD_COM intent param wrong");
                        return;
                    }
                    // Defaults to -1, the same value the sender uses for a failed download.
                    int progress = intent.getIntExtra(EXTRA_ACTION_RESULT, -1);
                    UpdateStatus status = downloadStates.get(component);
                    if (status == null) {
                        status = new UpdateStatus();
                    }
                    // Every progress broadcast marks the entry forced and enabled, overwriting any
                    // earlier values for that component.
                    status.count = progress;
                    status.forced = true;
                    status.enabled = true;
                    downloadStates.put(component, status);
                } else if (TextUtils.equals(intent.getAction(), ACTION_UPDATE_COM_LIST)) {
                    LogUtil2.debug(LOG_TAG, "comLoadReceiver ACTION_UPDATE_COMLIST");
                    final String coms = intent.getStringExtra(EXTRA_ACTION_RESULT);
                    String url = intent.getStringExtra(EXTRA_UPDATE_URL);
                    LogUtil2.error(LOG_TAG, "update url:" + url);
                    LogUtil2.error(LOG_TAG, "coms: " + coms);
                    // Parsing runs off the receiver thread; on a JSON error the previous list is
                    // kept because clear happens only after a successful parse.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LinkedList<RemoteComponent> components = ComponentPuller.parseComponents(coms);
                                synchronized (remoteComponents) {
                                    remoteComponents.clear();
                                    remoteComponents.addAll(components);
                                }
                            } catch (JSONException e) {
                                LogUtil2.error(LOG_TAG, "comLoadReceiver parseRemoteInfos exception");
                            }
                        }
                    }).start();
                }
            } catch (Throwable throwable) {
                LogUtil2.error(LOG_TAG, "comLoadReceiver unknown exception");
            }
        }
    }

    /**
     * Single instance so unregisterReceiver removes exactly what registerReceiver added.
     */
    private final BroadcastReceiver receiver = new ComLoadReceiver();

    public static void sendLoadComBroadcast(@Nullable Context context, @Nullable ComDescriptor com) {
        if (context == null || com == null) {
            LogUtil2.error("ComUpdater", "sendBroadcastForLoadCom param check failed");
            return;
        }
        LogUtil2.debug("ComUpdater", "sendBroadcastForLoadCom " + com.toString());
        Intent intent = new Intent(ACTION_LOAD_COM);
        intent.putExtra(EXTRA_COM, com);
        // setPackage limits delivery to this app's own receivers, matching the not-exported
        // registration.
        intent.setPackage(BaiduMapApplication.getInstance().getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendComActionFinishBroadcast(@Nullable Context context, int actionid, boolean result) {
        if (context == null) {
            LogUtil2.error("ComUpdater", "sendBroadcastForComActionFinish param check failed");
            return;
        }
        LogUtil2.debug("ComUpdater", "sendBroadcastForComActionFinish " + actionid + " " + result);
        Intent intent = new Intent(ACTION_ADD_COM_FINISH);
        intent.putExtra(EXTRA_ACTION_ID, actionid);
        intent.putExtra(EXTRA_ACTION_RESULT, result);
        intent.setPackage(BaiduMapApplication.getInstance().getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * percent is 0-100, or -1 when the download failed.
     */
    public static void sendDownloadProgressBroadcast(@Nullable Context context, RemoteComponent info, int percent) {
        if (context == null || info == null) {
            LogUtil2.error("ComUpdater", "sendDownloadProgressBroadcast param check failed");
            return;
        }
        Intent intent = new Intent(ACTION_DOWNLOAD_COM);
        intent.putExtra(EXTRA_COM, info);
        intent.putExtra(EXTRA_ACTION_RESULT, percent);
        intent.setPackage(BaiduMapApplication.getInstance().getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendUpdateComListBroadcast(@Nullable Context context, String url, String result) {
        if (context == null) {
            LogUtil2.error("ComUpdater", "sendBroadcastForOriginalComs param check failed");
            return;
        }
        LogUtil2.debug("ComUpdater", "sendBroadcastForOriginalComs ");
        Intent intent = new Intent(ACTION_UPDATE_COM_LIST);
        intent.putExtra(EXTRA_UPDATE_URL, url);
        intent.putExtra(EXTRA_ACTION_RESULT, result);
        intent.setPackage(BaiduMapApplication.getInstance().getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Unregistering a receiver that is not registered throws, for example on a second call, so the
     * error is caught and logged instead of propagating.
     */
    public void onAppExit() {
        LogUtil2.debug(TAG, "onAppExit");
        try {
            unregisterReceiver();
        } catch (Throwable e) {
            LogUtil2.error(TAG, "onAppExit unknown exception");
            CrashLogger.logException(e);
        }
    }

    /**
     * Releases the updater when the app exits.
     */
    public void release() {
        onAppExit();
    }

    /**
     * Asks the update service for the remote component list again (foreground run), then applies
     * what has been queued so far.
     */
    public void checkUpdate() {
        LogUtil2.debug(TAG, "checkUpdate");
        ComUpdateService.startServiceForUpdateCom(context, false,
                SwitchConfig.getInstance().getBoolean("comUpdateSign", true));
        onMainMap();
    }

    /**
     * Any failure while the platform applies the queued components is logged and reported to
     * CrashLogger, not thrown to the caller.
     */
    public void onMainMap() {
        LogUtil2.debug(TAG, "onMainMap");

        try {
            updateRunningComs();
        } catch (Throwable e) {
            LogUtil2.logThrowable(TAG, "onMainMap unknown exception", e);
            CrashLogger.logException(e);
        }
    }

    /**
     * The lock covers building the wrapper, storing it and starting the service, so the finish
     * handler, which takes the same lock, cannot look up the id before put has run.
     */
    public void addCom(@Nullable final ComDescriptor com, @Nullable final ComActionCallback callback) {
        synchronized (actionCallbacks) {
            if (com == null) {
                LogUtil2.error(TAG, "addCom param check failed");
                return;
            }
            LogUtil2.debugWithDetail(TAG, "addCom", com.toString());
            // Only on success does the wrapper change state: it adds the component to the running
            // set and uploads an enable record before the caller hears about it; the caller always
            // receives com, never the null the receiver passes.
            ComActionCallback wrapper = new ComActionCallback() {
                @Override
                public void onSuccess(ComDescriptor ignored) {
                    platform.addRunningCom(com);
                    addComUserDatabase(com);
                    if (callback != null) {
                        callback.onSuccess(com);
                    }
                }

                @Override
                public void onFailure(ComDescriptor ignored) {
                    if (callback != null) {
                        callback.onFailure(com);
                    }
                }
            };

            try {
                // The wrapper is stored before the service starts, so a quick reply finds it. If
                // starting the service throws, the entry is removed and the caller's onFailure is
                // called.
                actionCallbacks.put(wrapper.hashCode(), wrapper);
                // The wrapper's hashCode is the action id the service must echo back in
                // sendComActionFinishBroadcast.
                ComUpdateService.startServiceForAddCom(context, com, wrapper.hashCode());
            } catch (Throwable e) {
                LogUtil2.debug(TAG, "addCom unknown exception");
                actionCallbacks.remove(wrapper.hashCode());
                wrapper.onFailure(null);
            }
        }
    }

    /**
     * Mirrors addCom under the same lock and map; on success the component leaves the running set
     * and a disable record is uploaded.
     */
    public void removeCom(@Nullable final ComDescriptor com, @Nullable final ComActionCallback callback) {
        synchronized (actionCallbacks) {
            if (com == null) {
                LogUtil2.error(TAG, "removeCom param check failed");
                return;
            }
            LogUtil2.debugWithDetail(TAG, "removeCom", com.toString());
            ComActionCallback wrapper = new ComActionCallback() {
                @Override
                public void onSuccess(ComDescriptor ignored) {
                    platform.removeRunningCom(com);
                    deleteComUserDatabase(com);
                    if (callback != null) {
                        callback.onSuccess(com);
                    }
                }

                @Override
                public void onFailure(ComDescriptor ignored) {
                    if (callback != null) {
                        callback.onFailure(com);
                    }
                }
            };

            try {
                actionCallbacks.put(wrapper.hashCode(), wrapper);
                ComUpdateService.startServiceForDeleteCom(context, com, wrapper.hashCode());
            } catch (Throwable e) {
                LogUtil2.debug(TAG, "removeCom unknown exception");
                actionCallbacks.remove(wrapper.hashCode());
                wrapper.onFailure(null);
            }
        }
    }

    /**
     * Swaps the queue out under its lock and calls the platform outside it, so broadcasts can keep
     * queuing while the platform works.
     */
    private void updateRunningComs() {
        LinkedList<ComDescriptor> forLoadComs = new LinkedList<>();
        synchronized (pendingComs) {
            forLoadComs.addAll(pendingComs);
            pendingComs.clear();
        }
        LogUtil2.debugWithDetail(TAG, "updateRunningComs", forLoadComs.toString());
        platform.updateRunningComs(forLoadComs);
    }

    /**
     * One filter for all four actions, so the single ComLoadReceiver sees every update broadcast.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(ACTION_LOAD_COM);
        intentFilter.addAction(ACTION_ADD_COM_FINISH);
        intentFilter.addAction(ACTION_DOWNLOAD_COM);
        intentFilter.addAction(ACTION_UPDATE_COM_LIST);
        // On API 33 and later the receiver is registered with the not-exported flag, matching the
        // package-restricted intents this class sends.
        if (Build.VERSION.SDK_INT >= SDK_RECEIVER_EXPORT_FLAGS) {
            context.registerReceiver(receiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        context.unregisterReceiver(receiver);
    }


    /**
     * Runs once per construction; when VersionChecker reports SAME nothing is uploaded, otherwise
     * every enabled running component is re-sent as ENABLE in one batch.
     */
    private void checkVersionAndUpload() {
        VersionChecker versionChecker = new VersionChecker(context);
        VersionChecker.VersionState state = versionChecker.check();
        if (state == VersionChecker.VersionState.SAME) {
            LogUtil2.debug(TAG, "updateComUserDatabase same version");
            return;
        }
        LogUtil2.debug(TAG, "updateComUserDatabase version change");

        UdbUploader uploader = new UdbUploader(ComPlatformManager.getInstance().getEngine());
        List<UdbUploader.Record> records = new LinkedList<>();
        LinkedList<ComDescriptor> currentComs = platform.getRunningComs();
        // Components that are not enabled are left out of the batch rather than being uploaded as
        // DISABLE.
        for (ComDescriptor com : currentComs) {
            if (ComUtils.isEnabled(com)) {
                records.add(new UdbUploader.Record(com.getComId(), com.getComVersion(), "",
                        UdbUploader.State.ENABLE));
            }
        }
        uploader.upload(records);
    }

    /**
     * Sends a single ENABLE record with an empty third field; used after a broadcast load and
     * after a successful addCom.
     */
    private void addComUserDatabase(@NotNull ComDescriptor com) {
        LogUtil2.debugWithDetail(TAG, "addComUserDatabase", com.toString());
        UdbUploader uploader = new UdbUploader(ComPlatformManager.getInstance().getEngine());
        UdbUploader.Record record = new UdbUploader.Record(com.getComId(), com.getComVersion(), "",
                UdbUploader.State.ENABLE);
        uploader.upload(Collections.singletonList(record));
    }

    /**
     * Counterpart of addComUserDatabase with DISABLE, called only after removeCom succeeds.
     */
    private void deleteComUserDatabase(@NotNull ComDescriptor com) {
        LogUtil2.debugWithDetail(TAG, "deleteComUserDatabase", com.toString());
        UdbUploader uploader = new UdbUploader(ComPlatformManager.getInstance().getEngine());
        UdbUploader.Record record = new UdbUploader.Record(com.getComId(), com.getComVersion(), "",
                UdbUploader.State.DISABLE);
        uploader.upload(Collections.singletonList(record));
    }

    /**
     * Both methods receive the affected component when called through addCom/removeCom; the
     * receiver itself passes null to the stored wrapper.
     */
    public interface ComActionCallback {
        void onSuccess(ComDescriptor com);

        void onFailure(ComDescriptor com);
    }

    /**
     * Subclasses get onComChanged for each component loaded by broadcast that is not disabled;
     * cancel unsubscribes once addCallback has run.
     */
    public abstract static class ComListener {
        /**
         * Set by addCallback; before that, cancel does nothing.
         */
        private Runnable cancelRunnable;

        abstract public void onComChanged(ComDescriptor com);

        public void cancel() {
            if (cancelRunnable != null) {
                cancelRunnable.run();
            }
        }

        private void setCancelRunnable(Runnable run) {
            cancelRunnable = run;
        }
    }

    private final LinkedList<ComListener> listeners = new LinkedList<>();

    /**
     * Same as addCallback.
     */
    public void addListener(final ComListener listener) {
        addCallback(listener);
    }

    public void addCallback(final ComListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }

        // The cancel runnable removes this exact listener under the list lock, so it can be called
        // from any thread.
        listener.setCancelRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    listeners.remove(listener);
                }
            }
        });
    }

    /**
     * Listeners run on the receiver's thread while the list lock is held.
     */
    private void notifyListeners(final ComDescriptor com) {
        synchronized (listeners) {
            // Iterating a copy lets a listener call cancel from inside onComChanged: the lock is
            // reentrant and the removal hits the original list, not the one being iterated.
            for (ComListener listener : new LinkedList<>(listeners)) {
                listener.onComChanged(com);
            }
        }
    }

}
