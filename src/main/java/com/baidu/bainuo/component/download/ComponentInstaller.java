package com.baidu.bainuo.component.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bainuo.component.config.KeyResolver;
import com.baidu.bainuo.component.install.ComponentLoader;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.install.ComponentStore;
import com.baidu.bainuo.component.loader.ComponentFingerprint;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.util.NetworkUtils;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 组件的下载与安装：从服务器清单（remoteStore）取得组件的最新版本，下载全量或增量包，
 * 解压安装后写入本地组件库（localStore）。结果与进度在主线程通知监听者
 */
public class ComponentInstaller implements ComponentLoader {
    private static final String TAG = "comp_installer";

    /**
     * 一次安装的结果
     */
    public static class InstallResult {
        public enum SyncResultType {
            SUCCESS,
            NOT_FOUND,
            NO_NETWORK,
            CONNECT_FAILED,
            TIMEOUT,
            DOWNLOAD_FAILED,
            ASSEMBLE_FAILED,
            ASSEMBLE_ERROR,
            INSTALL_FAILED,
            IO_ERROR,
            RETRY
        }

        private final SyncResultType type;
        private final Throwable error;

        public InstallResult(SyncResultType type, Throwable error) {
            this.type = type;
            this.error = error;
        }

        public boolean isSuccess() {
            return type == SyncResultType.SUCCESS;
        }

        public SyncResultType getType() {
            return type;
        }

        public SyncResultType getResultType() {
            return type;
        }

        public Throwable getError() {
            return error;
        }
    }

    private final Context context;
    private final ComponentStore localStore;
    private final ComponentStore remoteStore;
    private final KeyResolver config;
    private final StatisticsService statistics;
    private final ComponentAssembler assembler;
    private final FileDownloader downloader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** 正在安装的组件及其监听者 */
    final Map<Component, List<LoadListener>> listeners = new HashMap<Component, List<LoadListener>>();
    private volatile boolean ready;

    public ComponentInstaller(Context context, ComponentStore localStore, ComponentStore remoteStore,
                              KeyResolver config, StatisticsService statistics, ComponentManager manager) {
        this.context = context;
        this.localStore = localStore;
        this.remoteStore = remoteStore;
        this.config = config;
        this.statistics = statistics;
        this.assembler = new ComponentAssembler(context, config, manager);
        this.downloader = new FileDownloader(config);
    }

    /**
     * 安装服务器清单中所有比本地新的组件，完成后通知listener（id为null）
     */
    @Override
    public void setLoadListener(final LoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InstallResult last = new InstallResult(InstallResult.SyncResultType.SUCCESS, null);
                List all = remoteStore == null ? null : remoteStore.listAllComponents();
                if (all != null) {
                    for (Object o : new ArrayList(all)) {
                        Component remote = (Component) o;
                        if (remote != null && remote.isForce() && needsInstall(remote)) {
                            InstallResult r = install(remote);
                            if (!r.isSuccess()) {
                                last = r;
                            }
                        }
                    }
                }
                ready = true;
                if (listener != null) {
                    post(new NotifyRunnable(ComponentInstaller.this, listener, null, last));
                }
            }
        });
    }

    @Override
    public void loadComponent(final String id, final LoadListener listener) {
        load(id, listener, false);
    }

    @Override
    public void reloadComponent(final String id, final LoadListener listener) {
        load(id, listener, true);
    }

    private void load(final String id, final LoadListener listener, final boolean force) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InstallResult result;
                Component remote = remoteStore == null ? null : remoteStore.getComponent(id);
                if (remote == null) {
                    result = localStore.hasComponent(id)
                            ? new InstallResult(InstallResult.SyncResultType.SUCCESS, null)
                            : new InstallResult(InstallResult.SyncResultType.NOT_FOUND, null);
                } else if (!force && !needsInstall(remote)) {
                    result = new InstallResult(InstallResult.SyncResultType.SUCCESS, null);
                } else {
                    addListener(remote, listener);
                    result = install(remote);
                    removeListener(remote, listener);
                }
                if (listener != null) {
                    post(new NotifyRunnable(ComponentInstaller.this, listener, id, result));
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isInstalled(String id) {
        return localStore != null && localStore.hasComponent(id);
    }

    private boolean needsInstall(Component remote) {
        Component local = localStore.getComponent(remote.getId());
        return local == null || remote.isNewerThan(local) || !ComponentFingerprint.verify(local);
    }

    private void addListener(Component component, LoadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<LoadListener> list = listeners.get(component);
            if (list == null) {
                list = new ArrayList<LoadListener>();
                listeners.put(component, list);
            }
            list.add(listener);
        }
    }

    private void removeListener(Component component, LoadListener listener) {
        synchronized (listeners) {
            List<LoadListener> list = listeners.get(component);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    listeners.remove(component);
                }
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 下载并安装一个组件（在后台线程中执行）
     */
    private InstallResult install(final Component remote) {
        if (!NetworkUtils.isConnected(context)) {
            return new InstallResult(InstallResult.SyncResultType.NO_NETWORK, null);
        }
        File file;
        try {
            file = downloader.download(remote, new FileDownloader.ProgressListener() {
                @Override
                public void onProgress(int percent, long bytesPerSec, long bytesTotal) {
                    post(new ProgressNotifier(ComponentInstaller.this, remote, percent, bytesPerSec, bytesTotal));
                }
            });
        } catch (SocketTimeoutException e) {
            return new InstallResult(InstallResult.SyncResultType.TIMEOUT, e);
        } catch (UnknownHostException e) {
            return new InstallResult(InstallResult.SyncResultType.CONNECT_FAILED, e);
        } catch (IOException e) {
            return new InstallResult(InstallResult.SyncResultType.IO_ERROR, e);
        } catch (Exception e) {
            return new InstallResult(InstallResult.SyncResultType.DOWNLOAD_FAILED, e);
        }
        if (file == null || !file.exists()) {
            return new InstallResult(InstallResult.SyncResultType.DOWNLOAD_FAILED, null);
        }
        try {
            boolean assembled;
            Component local = localStore.getComponent(remote.getId());
            if (remote.isArchive() && !TextUtils.isEmpty(remote.getDepVersion()) && local != null
                    && remote.getDepVersion().equals(local.getVersion())) {
                assembled = assembler.applyDelta(file, remote);
            } else {
                assembled = assembler.applyFull(file, remote);
            }
            if (!assembled) {
                return new InstallResult(InstallResult.SyncResultType.ASSEMBLE_FAILED, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "assemble " + remote.getId() + " failed", e);
            return new InstallResult(InstallResult.SyncResultType.ASSEMBLE_ERROR, e);
        } finally {
            file.delete();
        }
        try {
            if (!localStore.saveComponent(remote)) {
                return new InstallResult(InstallResult.SyncResultType.INSTALL_FAILED, null);
            }
            ComponentFingerprint.updateFingerprint(remote);
            assembler.clearOldVersions(remote);
        } catch (Exception e) {
            return new InstallResult(InstallResult.SyncResultType.INSTALL_FAILED, e);
        }
        return new InstallResult(InstallResult.SyncResultType.SUCCESS, null);
    }
}
