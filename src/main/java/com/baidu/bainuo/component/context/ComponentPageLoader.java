/*
 * Resolves a component page into something a host can open, and reports every outcome through
 * PageLoadCallback with a LoadStatus code. loadPage looks only at locally installed files and
 * answers at once. preparePage chooses between an already opened component, an installed history
 * version and a fresh sync. To sync, it hands a SyncProgressListener to the component loader. When
 * the component is not ready, it first refreshes the config through a SyncRefreshListener, which
 * then calls syncPage. The listeners post their results on mainHandler, so preparePage must run
 * before syncPage.
 */
package com.baidu.bainuo.component.context;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.LocalComponent;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.util.Log;

/**
 * 完成页面的加载，处理ComponentStore与Component,Page之间的关系，提供异步模型来操作
 */
public final class ComponentPageLoader {

    /**
     * Recreated on the main looper at each preparePage call, and SyncProgressListener posts every
     * progress, success and error result through it. It stays null until preparePage first runs.
     */
    Handler mainHandler;// 开始加载组件的时候重新初始化
    ComponentManager componentStore = ServiceManager.getInstance().getCompManager();

    /**
     * 只从本地已有的组件加载页面，不做同步。
     */
    public final void loadPage(String compid, String comppage, PageLoadCallback listener) {
        if (TextUtils.isEmpty(compid) || TextUtils.isEmpty(comppage)) {
            throw new IllegalArgumentException("compid or comppage is null");
        }
        LocalComponent component = (LocalComponent) componentStore.getUpdateComponent(compid);
        if (component != null) {
            PageInfo pageInfo = component.getPageFromFile(comppage);
            // OPENED is sent only when the page exists and its file is cached for the component's
            // loaded config. A component that is found but whose page is missing or uncached still
            // reports UNKNOWN_ERROR, passing the component and the possibly null page.
            if (pageInfo != null && pageInfo.isFileCached(component.loadConfig())) {
                listener.onResult(component, pageInfo, LoadStatus.OPENED, -1, -1);
            } else {
                listener.onResult(component, pageInfo, LoadStatus.UNKNOWN_ERROR, -1, -1);
            }
        } else {
            listener.onResult(null, null, LoadStatus.UNKNOWN_ERROR, -1, -1);
        }
    }

    /**
     * 尝试正常的启动。 三种情况： 1. 有组件数据，返回 2. 组件正在同步，显示进度 3. 需要下载组件，显示进度
     */
    public final void preparePage(String compid, String comppage, PageLoadCallback listener) {
        mainHandler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(compid) || TextUtils.isEmpty(comppage)) {
            throw new IllegalArgumentException("compid or comppage is null");
        }
        // The installed version is kept as a possible history fallback. The branches below null it
        // whenever it cannot be used, so only the HISTORY_ENTER path reaches syncPage with a
        // non-null history.
        Component histComponent = componentStore.getInstalledComponent(compid);
        PageInfo histPage = null;
        Boolean compIsInit = null;

        if (componentStore.containsComponent(compid)) {// 已经打开过
            Log.i("srcomp", "组件已经打开过!");
            Component component = componentStore.getCachedComponent(compid);
            PageInfo pageInfo = component.getPage(comppage);
            if (pageInfo == null) {
                Log.i("srcomp", "page 页面丢失!");
                listener.onResult(component, pageInfo, LoadStatus.PAGE_MISSING, -1, -1);
                return;
            }
            // If the cached component's page file or config is broken, the component is
            // uninstalled and then synced again from scratch, with no history.
            if (pageInfo.isFileExists() && component.isConfigLoaded()) {
                Log.i("srcomp", "page 页面存在直接进入！");
                listener.onResult(component, pageInfo, LoadStatus.OPENED, -1, -1);
                return;
            }
            Log.i("srcomp", "page或者comp 文件损坏了，删除本地组件，重新下载组件包！");
            componentStore.uninstall(compid);
            histComponent = null;

        } else {// 没有打开过
            // Kept so the check at the end reuses this answer instead of asking again; on the
            // already-opened branch it stays null.
            compIsInit = componentStore.isComponentReady(compid);// 是否有组件正在同步操作

            if (compIsInit) {// 正在同步
                Log.i("srcomp", "组件正在同步!");
                Component loadingComponent = componentStore.getPresetComponent(compid);
                // A preset that reports isForce skips the history version and goes straight to the
                // progress state.
                if (histComponent != null && !loadingComponent.isForce()) {
                    histPage = histComponent.getPage(comppage);
                    if (histPage == null) {
                        listener.onResult(null, null, LoadStatus.PROGRESS, 0, 0);
                        histComponent = null;
                    } else if (histComponent.isConfigLoaded() && histPage.isFileExists()) {
                        Log.i("srcomp", "有历史版本可以直接进入历史版本!");
                        // After HISTORY_ENTER the method does not return. It still syncs, keeping
                        // histComponent and histPage as the fallback, so the same callback can
                        // later receive OPENED, an error status or HISTORY_FALLBACK.
                        listener.onResult(histComponent, histPage, LoadStatus.HISTORY_ENTER, 0, 0);
                    } else {
                        // 等待，不做处理
                        histPage = null;
                        // For unusable history no status is reported yet, and the sync below runs
                        // without a fallback.
                        histComponent = null;
                    }
                } else {
                    // 需要显示进度，进入等待状态
                    listener.onResult(null, null, LoadStatus.PROGRESS, 0, 0);
                    histComponent = null;
                }

            } else if (histComponent != null) {// 组件没有打开过且没有正在同步操作.
                Log.i("srcomp", "组件没有打开过且没有正在同步操作!");
                PageInfo pageInfo = histComponent.getPage(comppage);
                if (pageInfo == null) {// pageInfo 可能为空，
                    Log.i("srcomp", "组件没有打开过 组件本地存在，page丢失,删除组件包重新下载");
                    componentStore.uninstall(compid);// 删除本地组件，重新下载
                    histComponent = null;
                } else {// histComponent != null && pageInfo != null
                    if (pageInfo.isFileExists() && histComponent.isConfigLoaded()) {
                        Log.i("srcomp", "组件本地存在，直接进入组件" + pageInfo.getFileUrl());
                        // getComponent is called before OPENED is reported, as the success path in
                        // SyncProgressListener also does.
                        componentStore.getComponent(compid);
                        listener.onResult(histComponent, pageInfo, LoadStatus.OPENED, -1, -1);
                        return;
                    } else {
                        Log.i("srcomp", "page或者comp 文件损坏了，删除本地组件，重新下载组件包！");
                        componentStore.uninstall(compid);// 删除本地组件，重新下载
                        histComponent = null;
                    }
                }

            }
        }

        //开始同步操作
        boolean usbleComp = compIsInit != null ? compIsInit : componentStore.isComponentReady(compid);
        // compIsInit is reused when the not-opened branch set it. Otherwise, after the cached or
        // installed branches fell through, isComponentReady is asked now.
        if (usbleComp) {// 可以同步
            syncPage(compid, comppage, listener, histComponent, histPage);
            return;
        }
        // 不能同步
        listener.onResult(null, null, LoadStatus.NOT_SYNCED, -1, -1);
        // In the not-ready case the caller first sees NOT_SYNCED. The config refresh then decides
        // whether syncPage runs, always without history.
        ServiceManager.getInstance().getCompConfig()
                .refresh(new SyncRefreshListener(this, listener, compid, comppage));
    }

    /**
     * All later results arrive on mainHandler through SyncProgressListener, which keeps the cached
     * component and page for fallback on error.
     */
    final void syncPage(String compid, String comppage, PageLoadCallback listener, Component cachedComponent,
                        PageInfo cachedPage) {
        componentStore.getLoader().loadComponent(compid,
                new SyncProgressListener(this, listener, comppage, cachedComponent, cachedPage));
    }


    public static final class LoadStatus {
        /**
         * 组件可以直接加载
         */
        public static final int OPENED = 1;

        public static final int PROGRESS = 2;// 正在进度中

        public static final int SYNC_SUCCESS = 3;// 组件同步成功
        public static final int PAGE_MISSING = 4;// 页面丢失
        public static final int NOT_SYNCED = 5;// 组件未同步
        public static final int NETWORK_ERROR = 6;// 没有网络
        public static final int TIMEOUT = 7;// 网络超时
        public static final int REFRESH_FAILED = 8;// config同步失败

        public static final int UNKNOWN_ERROR = 9;

        public static final int HISTORY_ENTER = 10;// 有历史版本,可以继续进入历史版本

        public static final int IO_ERROR = 11;// 本地文件读写错误
        public static final int NO_SPACE = 12;// 存储空间不足

        public static final int SYNC_FAILED = 13;// 同步失败
        public static final int SYNC_NO_SPACE = 14;// 同步失败，存储空间不足

        public static final int RETRY = 15;// 重试

        public static final int HISTORY_FALLBACK = 16;// 降级到历史版本！

        /**
         * The sixteen codes in declaration order, 1 to 16.
         */
        private static final int[] VALUES = {OPENED, PROGRESS, SYNC_SUCCESS, PAGE_MISSING, NOT_SYNCED,
                NETWORK_ERROR, TIMEOUT, REFRESH_FAILED, UNKNOWN_ERROR, HISTORY_ENTER, IO_ERROR, NO_SPACE,
                SYNC_FAILED, SYNC_NO_SPACE, RETRY, HISTORY_FALLBACK};

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected LoadStatus() {
        }
    }

    public interface PageLoadCallback {
        /**
         * progress and max carry sync progress for PROGRESS, and are -1 or 0 for other statuses.
         * component and pageInfo are null in PROGRESS, NOT_SYNCED, SYNC_SUCCESS and REFRESH_FAILED
         * reports.
         */
        void onResult(Component component, PageInfo pageInfo, int status, int progress, long max);
    }
}
