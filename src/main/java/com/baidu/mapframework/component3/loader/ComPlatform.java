/*
 * Keeps the list of runnable component descriptors and, for a given id, picks the newest matching
 * version, then loads or runs it through the engine and hands back a class loader or entity.
 * Callers ask through the load and run methods, and the work is queued on one shared background
 * worker. That work uses SeniorComRunner, which retries, reinstalls once and then falls back to
 * older descriptors on failure. Results are posted to the main thread through the callback
 * interfaces. The running list is shared across threads and guarded by its own monitor, and the
 * main-map id is answered directly from a locally held entity without touching the engine.
 */
package com.baidu.mapframework.component3.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.component.MainComEntity;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component2.download.SerialTaskExecutor;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.executor.exception.HookAndroidError;
import com.baidu.mapframework.component3.executor.exception.IncompatibleError;
import com.baidu.mapframework.component3.executor.exception.LoadTimeoutException;
import com.baidu.mapframework.component3.executor.exception.UnsupportComException;
import com.baidu.mapframework.component3.exception.ComponentException;
import com.baidu.mapframework.component3.exception.ConfigException;
import com.baidu.mapframework.component3.exception.RunException;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;
import com.baidu.mapframework.component3.store.ComponentStore;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ComPlatform {

    static final String TAG = ComPlatform.class.getName();

    /**
     * Every success and failure callback except callComEntitySuccessImmediately is posted through
     * this handler, so callers receive results on the main thread whatever thread did the work.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by all platform instances; load, run and update work is submitted here tagged with
     * the component id, keeping engine calls off the caller's thread.
     */
    private static final SerialTaskExecutor worker = new SerialTaskExecutor("component3_platform_worker");

    private final MainComEntity mainComEntity;

    final ComEngine comEngine;

    /**
     * Also the lock for every read and write of itself; readers should go through getRunningComs
     * to get a snapshot instead of iterating this directly.
     */
    final LinkedList<ComDescriptor> runningComs;

    /**
     * Last descriptor handed to clearCustomViewCache for each component id, used to notice when a
     * different version of the same id is about to be used.
     */
    private final HashMap<String, ComDescriptor> loadedComs = new HashMap<>();

    /**
     * The running list starts from whatever ComponentStore persisted for this context; the
     * main-map entity gets a token whose third field is this platform's identity hash.
     */
    public ComPlatform(@NotNull Context context, @NotNull ComEngine engine) {
        LogUtil2.info(TAG, "init");

        comEngine = engine;

        runningComs = ComponentStore.loadComponents(context);

        mainComEntity = new MainComEntity();
        mainComEntity.setComToken(new ComToken("map.android.baidu.mainmap", "1.0.0", String.valueOf(this.hashCode())));
    }

    @NotNull
    public LinkedList<ComDescriptor> getRunningComs() {
        // Copying under the lock lets callers iterate freely while other threads add or remove
        // descriptors.
        synchronized (runningComs) {
            return new LinkedList<>(runningComs);
        }
    }

    /**
     * Scans the snapshot for descriptors whose id equals the normalized id and keeps the one with
     * the highest version; for equal versions the earlier list entry wins because only a positive
     * compareVersion replaces it. Returns null for an empty id or when nothing matches.
     */
    @Nullable
    public ComDescriptor selectSeniorCom(@Nullable String comID) {
        if (TextUtils.isEmpty(comID)) {
            LogUtil2.warn(TAG, "selectSeniorCom param check failed");
            return null;
        }

        LogUtil2.debug(TAG, "selectSeniorCom", comID);

        // Callers may pass legacy or short ids; matching is done only against the normalized form.
        comID = normalizeComId(comID);

        ComDescriptor result = null;
        for (ComDescriptor com : getRunningComs()) {
            if (TextUtils.equals(comID, com.getComId())) {
                if (result == null) {
                    result = com;
                } else {
                    if (ComUtils.compareVersion(com.getComVersion(), result.getComVersion()) > 0) {
                        result = com;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Asynchronous; an empty id or null callback is dropped with only a warning, so no callback
     * fires in that case.
     */
    public void loadSeniorCom(@Nullable final String comID, @Nullable final ComLoadCallback comCallback) {
        if (TextUtils.isEmpty(comID) || comCallback == null) {
            LogUtil2.warn(TAG, "loadSeniorCom param check failed");
            return;
        }

        LogUtil2.debug(TAG, "loadSeniorCom", comID);

        // The runner is created inside the worker task, so the newest descriptor is chosen when
        // the task runs, not when it was submitted.
        worker.submit(comID, new SafeRunnable() {
            @Override
            public void execute() {
                new SeniorComRunner(comID, new ComRunAction() {
                    @Override
                    public void onComNotFound() {
                        callLoadComFailed(comCallback);
                    }

                    @Override
                    public void runWithCom(ComDescriptor com) throws ComLoadException, RunException, ComponentException, ConfigException {
                        comEngine.loadCom(com);
                        // The engine must have loaded the component before its holder's sandbox
                        // class loader is read, hence loadCom first.
                        ClassLoader loader = comEngine.getHolder(com).sandbox.getClassLoader();
                        callLoadComSuccess(com, loader, comCallback);
                    }
                }).run2();
            }
        });

    }

    /**
     * Wraps the callback so that a throwing onSuccess is only logged and does not escape into the
     * main looper.
     */
    private void callLoadComSuccess(@NotNull final ComDescriptor com, @NotNull final ClassLoader loader, @NotNull final ComLoadCallback comCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    comCallback.onSuccess(com, loader);
                } catch (Throwable e) {
                    LogUtil2.error(TAG, "callLoadComSuccess exception", e);
                }
            }
        });
    }

    private void callLoadComFailed(@NotNull final ComLoadCallback comCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    comCallback.onFailure();
                } catch (Throwable e) {
                    LogUtil2.error(TAG, "callLoadComFailed exception", e);
                }
            }
        });
    }

    /**
     * Unlike the senior variants, this needs an exact version match and does no retry or fallback:
     * any exception from runCom becomes a single onFailure.
     */
    public void runSpecialComEntity(@Nullable final String comID, @Nullable final String comVersion, @Nullable final ComEntityCallback comCallback) {
        if (TextUtils.isEmpty(comID) || TextUtils.isEmpty(comVersion) || comCallback == null) {
            LogUtil2.warn(TAG, "runSpecialComEntity param check failed");
            return;
        }

        LogUtil2.debug(TAG, "runSpecialComEntity", comID, comVersion);

        final String fixedComId = ComPlatform.normalizeComId(comID);

        // The main-map entity lives in this object, so it is delivered without queuing any work.
        if (TextUtils.equals(fixedComId, "map.android.baidu.mainmap")) {
            callComEntitySuccess(mainComEntity, comCallback);
            return;
        }

        worker.submit(comID, new SafeRunnable() {
            @Override
            public void execute() {

                for (ComDescriptor com : getRunningComs()) {
                    // Version and normalized id must both match exactly; the first such descriptor
                    // in the snapshot is used.
                    if (TextUtils.equals(com.getComVersion(), comVersion) && TextUtils.equals(com.getComId(), fixedComId)) {
                        IComEntity entity = null;
                        try {
                            clearCustomViewCache(com);
                            entity = comEngine.runCom(com).entity;
                        } catch (Exception ignored) {
                            callComEntityFailed(comCallback);
                            return;
                        }
                        callComEntitySuccess(entity, comCallback);
                        return;
                    }
                }
                callComEntityFailed(comCallback);
            }
        });


    }

    /**
     * Same lookup as selectSeniorCom; findComponent and getComponent below are further aliases for
     * it.
     */
    @Nullable
    public ComDescriptor findComDescriptor(@Nullable String comID) {
        return selectSeniorCom(comID);
    }

    /**
     * 正在运行的组件列表（副本）
     */
    public LinkedList<ComDescriptor> getComList() {
        // getRunningComs already returns a copy, so this wraps a second independent copy around
        // it.
        return new LinkedList<ComDescriptor>(getRunningComs());
    }

    public LinkedList<ComDescriptor> getComponents() {
        return getComList();
    }

    @Nullable
    public IComEntity getComEntity(@Nullable String comID) {
        return findComEntity(comID);
    }

    @Nullable
    public ComDescriptor findComponent(@Nullable String comID) {
        return selectSeniorCom(comID);
    }

    @Nullable
    public ComDescriptor getComponent(@Nullable String comID) {
        return selectSeniorCom(comID);
    }

    /**
     * Synchronous lookup with no loading: returns the entity the engine's holder currently has for
     * the newest descriptor, which may be null, and returns the local main-map entity for that id.
     */
    @Nullable
    public IComEntity findComEntity(@Nullable String comID) {
        if (TextUtils.isEmpty(comID)) {
            LogUtil2.warn(TAG, "runSpecialComEntity param check failed");
            return null;
        }

        comID = ComPlatform.normalizeComId(comID);
        LogUtil2.debug(TAG, "runSeniorComEntity  return", comID);
        if (TextUtils.equals(comID, "map.android.baidu.mainmap")) {
            return mainComEntity;
        }
        IComEntity entity = null;
        ComDescriptor com = selectSeniorCom(comID);
        if (com != null) {
            // Called before the entity is handed out so a version switch for this id clears the
            // inflater's constructor cache first.
            clearCustomViewCache(com);
            entity = comEngine.getHolder(com).entity;
        }
        return entity;
    }

    /**
     * Tries the synchronous lookup first; only when it yields null is the component run on the
     * worker with the full retry, reinstall and rollback path.
     */
    public void runSeniorComEntity(@Nullable final String comID, @Nullable final ComEntityCallback comCallback) {
        if (TextUtils.isEmpty(comID) || comCallback == null) {
            LogUtil2.warn(TAG, "runSeniorComEntity param check failed");
            return;
        }

        LogUtil2.debug(TAG, "runSeniorComEntity", comID);

        IComEntity comEntity = findComEntity(comID);
        if (comEntity != null) {
            // An entity that is already present is delivered on the caller's own thread, not
            // posted, so callbacks must tolerate either thread.
            callComEntitySuccessImmediately(comEntity, comCallback);
            return;
        }

        worker.submit(comID, new SafeRunnable() {
            @Override
            public void execute() {
                new SeniorComRunner(comID, new ComRunAction() {
                    @Override
                    public void onComNotFound() {
                        callComEntityFailed(comCallback);
                    }

                    @Override
                    public void runWithCom(ComDescriptor com) throws ComLoadException, RunException, ComponentException, ConfigException {
                        clearCustomViewCache(com);
                        IComEntity seletcedComEntity = comEngine.runCom(com).entity;
                        callComEntitySuccess(seletcedComEntity, comCallback);
                    }
                }).run2();
            }
        });


    }

    private void callComEntitySuccess(@Nullable final IComEntity com, @NotNull final ComEntityCallback comCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    comCallback.onSuccess(com);
                } catch (Throwable e) {
                    CrashLogger.logException(e);
                    LogUtil2.error(TAG, "runComEntitySuccess exception", e);
                }
            }
        });
    }

    private void callComEntitySuccessImmediately(@Nullable final IComEntity com, @NotNull final ComEntityCallback comCallback) {
        try {
            comCallback.onSuccess(com);
        } catch (Throwable e) {
            CrashLogger.logException(e);
            LogUtil2.error(TAG, "runComEntitySuccessImmediately exception", e);
        }
    }

    private void callComEntityFailed(@NotNull final ComEntityCallback comCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    comCallback.onFailure();
                } catch (Throwable e) {
                    CrashLogger.logException(e);
                    LogUtil2.error(TAG, "runComEntityFailed exception", e);
                }
            }
        });
    }

    /**
     * Adding the same descriptor twice is ignored because contains is checked under the lock.
     */
    public void addRunningCom(@Nullable ComDescriptor com) {
        if (com == null) {
            LogUtil2.warn(TAG, "addRunningCom param check failed");
            return;
        }

        LogUtil2.info(TAG, "addRunningCom " + com);

        synchronized (runningComs) {
            if (!runningComs.contains(com)) {
                runningComs.add(com);
            }
        }
    }

    public void removeRunningCom(@Nullable ComDescriptor com) {
        if (com == null) {
            LogUtil2.warn(TAG, "removeRunningCom param check failed");
            return;
        }

        LogUtil2.info(TAG, "removeRunningCom " + com);

        synchronized (runningComs) {
            // Built-in descriptors are never removed, so the list always keeps them as a last
            // fallback.
            if (!ComUtils.isBuiltinCom(com)) {
                runningComs.remove(com);
            }
        }
    }

    /**
     * Each new descriptor is checked separately on the worker; nothing already in the list is
     * removed, and a null list is ignored.
     */
    public void updateRunningComs(@Nullable final LinkedList<ComDescriptor> newComList) {
        if (newComList == null) {
            LogUtil2.warn(TAG, "updateRunningCom param check failed");
            return;
        }

        LogUtil2.info(TAG, "updateRunningCom " + newComList);

        for (final ComDescriptor loadCom : newComList) {
            worker.submit(loadCom.getComId(), new SafeRunnable() {
                @Override
                public void execute() {
                    // This also runs clearCustomViewCache for the current newest descriptor of
                    // that id as a side effect.
                    IComEntity com = findComEntity(loadCom.getComId());
                    synchronized (runningComs) {
                        // With no entity for the id, the descriptor is simply added; with one, it
                        // is added only if that entity reports it supports a running update,
                        // otherwise this descriptor is skipped.
                        if (com == null) {
                            LogUtil2.info(TAG, "updateRunningCom success " + String.valueOf(loadCom));
                            if (!runningComs.contains(loadCom)) {
                                runningComs.add(loadCom);
                            }
                        } else {
                            if (com.isSupportRunningUpdate()) {
                                LogUtil2.info(TAG, "updateRunningCom success " + String.valueOf(loadCom));
                                if (!runningComs.contains(loadCom)) {
                                    runningComs.add(loadCom);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public interface ComLoadCallback {
        void onSuccess(ComDescriptor com, ClassLoader loader);

        void onFailure();
    }

    public interface ComEntityCallback {
        void onSuccess(IComEntity entity);

        void onFailure();
    }

    /**
     * Maps two legacy spellings to the main-map id and two street-view spellings to the panorama
     * id; any other id lacking the shared prefix gets it prepended, so "x" becomes the prefix
     * followed by "x", while already-prefixed ids and null pass through unchanged.
     */
    public static String normalizeComId(String comID) {
        if (comID == null) {
            return null;
        }

        if ("com.component.android.main".equals(comID) ||
                "mainmap".equals(comID)) {
            comID = "map.android.baidu.mainmap";
        } else if ("streetscape".equals(comID) ||
                "map.android.baidu.streetscape".equals(comID)) {
            comID = "map.android.baidu.pano";
        } else if (!comID.startsWith("map.android.baidu.")) {
            // convert old comID to new
            comID = "map.android.baidu." + comID;
        }
        return comID;
    }

    /**
     * Catches everything thrown by a worker task so one failing task is logged and reported
     * instead of breaking the worker.
     */
    abstract class SafeRunnable implements Runnable {

        @Override
        public void run() {
            try {
                execute();
            } catch (Throwable e) {
                CrashLogger.logException(e);
                LogUtil2.error(TAG, "SafeRunnable run exception", e);
            }
        }

        public abstract void execute();
    }

    /**
     * Strategy for SeniorComRunner: runWithCom does the actual load or run, and onComNotFound is
     * the terminal failure when no usable descriptor remains.
     */
    interface ComRunAction {
        void runWithCom(ComDescriptor com) throws ComLoadException, ConfigException, RunException, ComponentException;

        void onComNotFound();
    }

    /**
     * Not thread-safe; each instance is used once on the worker thread and resolves its descriptor
     * at construction.
     */
    class SeniorComRunner {

        /**
         * Counts retries of the same descriptor; reinstallTimes counts uninstall attempts, and
         * both start fresh for each rollback runner.
         */
        int retryTimes = 0;

        int reinstallTimes = 0;

        final ComDescriptor com;

        final ComRunAction action;

        public SeniorComRunner(@NotNull String comID, @NotNull ComRunAction runnerAction) {
            com = selectSeniorCom(comID);
            action = runnerAction;
        }

        /**
         * Exception type decides the path: incompatible or unsupported components roll back at
         * once, while every other failure goes through retry.
         */
        public void run2() {
            LogUtil2.debug(TAG, "SeniorComRunner run " + com, "retryTimes " + retryTimes, "reinstallTimes " + reinstallTimes);

            if (com == null) {
                action.onComNotFound();
                return;
            }

            try {
                action.runWithCom(com);
            } catch (IncompatibleError e) {
                LogUtil2.error(TAG, "SeniorComRunner run IncompatibleError " + com, e);
                ComReport.LaunchReport.reportLaunchStep(e.getMessage(), com.getComId(), com.getComVersion());
                rollback();

            } catch (UnsupportComException e) {
                LogUtil2.error(TAG, "SeniorComRunner run UnsupportComException " + com, e);
                ComReport.LaunchReport.reportLaunchStep(e.getMessage(), com.getComId(), com.getComVersion());
                rollback();

            } catch (HookAndroidError e) {
                // Hook failures are also sent to the crash logger, unlike most other retried
                // cases.
                LogUtil2.error(TAG, "SeniorComRunner run HookAndroidError " + com, e);
                ComReport.LaunchReport.reportLaunchStep(e.getMessage(), com.getComId(), com.getComVersion());
                CrashLogger.logException(e);
                retry();

            } catch (LoadTimeoutException e) {
                LogUtil2.error(TAG, "SeniorComRunner run LoadTimeoutException " + com, e);
                ComReport.LaunchReport.reportLaunchStep(e.getMessage(), com.getComId(), com.getComVersion());
                retry();

            } catch (ComLoadException e) {
                LogUtil2.error(TAG, "SeniorComRunner run ComRuntimeException " + com, e);
                ComReport.LaunchReport.reportLaunchStep(e.getMessage(), com.getComId(), com.getComVersion());
                retry();

            } catch (ComponentException e) {
                LogUtil2.error(TAG, "SeniorComRunner run CreateEntityException " + com, e);
                ComReport.LaunchReport.reportLaunchStep(e.getMessage(), com.getComId(), com.getComVersion());
                CrashLogger.logException(e);
                retry();

            } catch (RunException e) {
                // The only retried case that is not reported as a launch step.
                LogUtil2.error(TAG, "SeniorComRunner run CreateSandboxException " + com, e);
                retry();

            } catch (ConfigException e) {
                LogUtil2.error(TAG, "SeniorComRunner run ComConfigException " + com, e);
                ComReport.LaunchReport.reportLaunchStep(e.getMessage(), com.getComId(), com.getComVersion());
                retry();

            } catch (Throwable e) {
                LogUtil2.error(TAG, "SeniorComRunner run Exception unknown " + com, e);
                CrashLogger.logException(e);
                retry();
            }

        }

        /**
         * Worked count: the first attempt plus three retries makes four runs before reinstall is
         * reached, since retryTimes goes 0 to 3.
         */
        private void retry() {
            LogUtil2.debug(TAG, "handleComRetry", com.toString(), "retryTimes " + retryTimes, "reinstallTimes " + reinstallTimes);

            if (retryTimes < 3) {
                retryTimes++;
                run2();
            } else {
                reinstall();
            }
        }

        /**
         * After uninstall, run2 runs again; if that fails, retry sees retryTimes already at 3 and
         * comes back here with reinstallTimes 1, which leads to rollback, so each descriptor gets
         * five attempts in all.
         */
        private void reinstall() {
            LogUtil2.debug(TAG, "handleComReinstall", com.toString(), "retryTimes " + retryTimes, "reinstallTimes " + reinstallTimes);

            if (reinstallTimes < 1) {
                reinstallTimes++;
                try {
                    comEngine.uninstallCom(com);
                    run2();
                } catch (ComLoadException e) {
                    rollback();
                } catch (Throwable e) {
                    CrashLogger.logException(e);
                    LogUtil2.error(TAG, "handleComReinstall Exception unknown " + com, e);
                    rollback();
                }
            } else {
                rollback();
            }
        }

        /**
         * A built-in descriptor has nothing older to fall back to, so the action fails; otherwise
         * the descriptor is dropped from the running list and a new runner picks the next newest
         * version of the same id.
         */
        private void rollback() {
            LogUtil2.debug(TAG, "handleComRollback", com.toString(), "retryTimes " + retryTimes, "reinstallTimes " + reinstallTimes);

            if (ComUtils.isBuiltinCom(com)) {
                LogUtil2.warn(TAG, "handleComRollback 内置组件运行失败，无法回滚 " + com);
                action.onComNotFound();
            } else {
                removeRunningCom(com);
                new SeniorComRunner(com.getComId(), action).run2();
            }
        }
    }

    /**
     * When an id is used with a different descriptor than last time, clears the inflater's static
     * constructor cache by reflection, so custom views are not built from constructors cached from
     * the previous descriptor's classes.
     */
    private synchronized void clearCustomViewCache(ComDescriptor com) {
        // hook android
        ComDescriptor lastCom = loadedComs.get(com.getComId());
        if (lastCom != null && !lastCom.equals(com)) {
            try {
                // 清除LayoutInflater 中的缓存
                Field declaredField = LayoutInflater.class.getDeclaredField("sConstructorMap");
                declaredField.setAccessible(true);
                // The cache is a static field, so it is read with a null instance.
                Map map = (Map) declaredField.get(null);
                if (map != null) {
                    map.clear();
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
                LogUtil2.error(TAG, "clearCustomViewCache hook android failed", e);
            }
        }
        // Records the descriptor even when clearing fails, so the next call compares against this
        // one.
        loadedComs.put(com.getComId(), com);
    }

}
