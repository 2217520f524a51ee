/*
 * Runs background checks of locally stored components, one UpdateTask at a time, and assembles the
 * file-based ones whose config or fingerprint is not yet in place. A request with no key scans
 * every local component, and a request with a key checks only that one component. The task holds a
 * shared lock while it works, then reports to the listener when it completes. The remote store is
 * checked first, so a component is skipped when a newer or already-configured copy exists there,
 * and its remote entry is removed after assembly succeeds or when nothing needs assembling.
 */
package com.baidu.bainuo.component.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.bainuo.component.config.KeyResolver;
import com.baidu.bainuo.component.install.ComponentLoader;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.install.ComponentStore;
import com.baidu.bainuo.component.loader.ComponentFingerprint;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.FilesComponent;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadManager implements ComponentLoader {

    private ComponentStore localRepository;
    private ComponentStore remoteRepository;
    private ComponentAssembler downloader;
    private UpdateTask task;
    /**
     * Monitor held for a whole scan, so scans from successive tasks never overlap.
     */
    private Object lock = new Object();

    public DownloadManager(Context context, ComponentStore localRepository,
            ComponentStore remoteRepository, KeyResolver keyResolver,
            ComponentManager componentManager) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        this.downloader = new ComponentAssembler(context, keyResolver,
                componentManager);
    }

    @Override
    public final void setLoadListener(final LoadListener listener) {
        // AsyncTask.execute calls onPreExecute on the calling thread before returning, so running
        // is already true for a second call; a request made while a task runs is dropped and its
        // listener is never notified.
        if(task == null || !task.isRunning()){
            task = new UpdateTask(null, listener);
            task.execute();
        }
    }

    /**
     * 检查全部本地组件，完成后通知listener（同 setLoadListener）
     */
    public final void start(final LoadListener listener) {
        setLoadListener(listener);
    }

    @Override
    public final void loadComponent(String key, final LoadListener listener) {
        // Same guard as setLoadListener; a non-empty key limits the task to that one component.
        if(task == null || !task.isRunning()){
            task = new UpdateTask(key, listener);
            task.execute();
        }
    }

    private final class UpdateTask extends AsyncTask<Void, Integer, Boolean> {

        private ComponentLoader.LoadListener listener;
        private String key;
        /**
         * Set in onPreExecute and cleared in onPostExecute, after the listener has been called.
         */
        private AtomicBoolean running = new AtomicBoolean();

        UpdateTask(String key, final ComponentLoader.LoadListener listener) {
            this.listener = listener;
            this.key = key;
        }

        @Override
        protected final void onPreExecute() {
            running.set(true);
            super.onPreExecute();
        }

        @Override
        protected final Boolean doInBackground(Void... params) {
            synchronized (lock){
                // An empty or null key means a full scan of every local component; an empty or
                // null list skips the scan.
                if (TextUtils.isEmpty(key)) {
                    List<Component> components = localRepository
                            .listAllComponents();
                    if (components != null && !components.isEmpty()) {
                        for (Component component : components) {
                            shouldDownload(component);
                        }
                    }
                } else {
                    Component component = localRepository.getComponent(key);
                    shouldDownload(component);
                    return true;
                }
            }
            // Per-component results are not collected, so the listener always receives true.
            return true;
        }

        public final boolean isRunning(){
            return running.get();
        }

        private boolean shouldDownload(Component component) {
            // isInstance is false for null, so a missing component is rejected here before any id
            // is read.
            if (!FilesComponent.class.isInstance(component)) {
                return false;
            }
            //当remoteRepository中有最新的component，不需要下载
            List<Component> remote = remoteRepository.listAllComponents();
            if(remote!=null && !remote.isEmpty()){
                for(Component tmp : remote){
                    if(tmp != null){
                        //有新的component要加载，不做下载
                        if(tmp.getId().equals(component.getId()) && tmp.isNewerThan(component)){
                            return false;
                        }
                        // An equal remote entry whose config is already loaded needs no work; the
                        // first matching rule in remote list order decides.
                        if(tmp.equals(component) && tmp.isConfigLoaded()){
                            return true;
                        }
                    }
                }
            }

            //config还未加载过，指纹也还未开始记录,走config加载流程
            if (!component.isConfigLoaded() || !ComponentFingerprint.isFingerprintValid(component)) {
                File ret = downloader.assemble((FilesComponent) component);
                if(ret!=null && ret.exists()) {
                    ComponentFingerprint.updateFingerprint(component);
                    return remoteRepository.removeComponent(component);
                }
                return true;
            }
            // Config is loaded and the fingerprint is valid, so only the remote entry is dropped.
            return remoteRepository.removeComponent(component);
        }

        @Override
        protected final void onPostExecute(Boolean success) {
            if (listener != null) {
                // Runs on the main thread; key is null for a full scan.
                listener.onFinished(key, success, null);
            }
            running.set(false);
        }
    }

    @Override
    public final synchronized void reloadComponent(String key,
            final LoadListener listener) {
    }

    @Override
    public final boolean isInstalled(String s) {
        return false;
    }

    @Override
    public final boolean isReady() {
        // True only while a task is running; false before the first request.
        return task==null?false:task.isRunning();
    }
}
