/*
 * Coordinates the component repositories, an in-memory cache and the installer. The full
 * constructor wires four repositories and a ComponentInstaller as the loader. startInstall runs a
 * DownloadManager whose InstallListener opens readyLatch on finish, and waitAndLoad clears the
 * loader's listener once that latch is open, either directly or through a ReadyWaitThread. Lookups
 * go to mainStore and pass through cacheComponent, while clearExpired drops old records and
 * deletes their files on a background thread.
 */
package com.baidu.bainuo.component.install;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.download.ComponentInstaller;
import com.baidu.bainuo.component.download.DownloadManager;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.CompDbRepository;
import com.baidu.bainuo.component.model.DebugCompRepository;
import com.baidu.bainuo.component.model.PresetCompRepository;
import com.baidu.bainuo.component.model.ServerCompRepository;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 标识OPP组件管理中心，组件的发现、安装、加载、通知
 *
 */
public class ComponentManager {
    private ComponentStore mainStore;
    private ComponentStore presetStore;
    private ComponentStore updateStore;
    private DebugCompRepository cacheStore;
    /**
     * Package-visible so that ClearFilesTask can resolve the install directory when it runs.
     */
    EnvironmentService config;
    private Context context;
    private ComponentCache cache;
    /**
     * Package-visible for ReadyWaitThread; the full constructor sets it to a ComponentInstaller
     * built with this manager.
     */
    ComponentLoader loader;

    /**
     * Has a count of one and is opened by InstallListener.onFinished or by a repeated
     * startInstall; further countDowns change nothing.
     */
    CountDownLatch readyLatch = new CountDownLatch(1);// 初始化完成阻塞
    /**
     * volatile so that a call on another thread sees that an install was already started.
     */
    private volatile boolean installing;

    /**
     * 创建组件管理器
     *
     * @param context 应用的全局上下文
     * @param config  环境配置
     * @param sc      统计器
     */
    public ComponentManager(Context context, EnvironmentService config, StatisticsService sc) {
        // Directory roots are set statically on Component before any repository is built.
        Component.setDirectories(config.getString("comp_external_install_dir"), config.getString("comp_internal_install_dir"));
        mainStore = new CompDbRepository(context, config);
        presetStore = new ServerCompRepository(config);
        updateStore = new PresetCompRepository(context, config);
        cacheStore = new DebugCompRepository(context);

        this.config = config;
        this.context = context;
        cache = new ComponentCache();

        // The installer receives this manager along with mainStore and presetStore.
        loader = new ComponentInstaller(context, mainStore, presetStore, config, sc, this);
    }

    /**
     * Sets only config, presetStore and cache; mainStore, loader and context stay null, so methods
     * that reach them need the other constructor.
     */
    public ComponentManager(ComponentStore store, EnvironmentService config) {
        Component.setDirectories(config.getString("comp_external_install_dir"), config.getString("comp_internal_install_dir"));
        this.config = config;
        presetStore = store;

        cache = new ComponentCache();
    }

    /**
     * 判断内存缓存中是否有某个组件
     *
     * @param compId 组件ID
     * @return 如果有，返回true。否则返回false
     */
    public boolean containsComponent(final String compId) {
        return cache.hasComponent(compId);
    }

    /**
     * 仅从缓存中获取组件
     *
     * @param compId 组件ID
     * @return 内存中已存在的组件
     */
    public Component getCachedComponent(final String compId) {
        return cache.getComponent(compId);
    }

    /**
     * 获取组件
     * <p/>
     * 从已安装组件中加载，并缓存到内存
     *
     * @param id 组件ID
     * @return 如果找到，返回该组件实例。否则返回null
     */
    public Component getComponent(final String id) {
        // Each successful lookup is written into the cache, replacing any earlier entry for that
        // id.
        return TextUtils.isEmpty(id) ? null : this.cacheComponent(mainStore.getComponent(id));
    }

    /**
     * 内存缓存组件
     *
     * @param component 组件对象
     * @return 指定的组件
     */
    protected Component cacheComponent(final Component component) {
        if (component == null) {
            return null;
        }

        cache.addComponent(component);
        return component;
    }

    /**
     * 从内存中删除组件
     *
     * @param compId 组件ID
     * @return 如果内存有该组件，并删除成功，返回该组件。否则返回null
     */
    public Component removeCachedComponent(final String compId) {
        return cache.removeComponent(compId);
    }

    /**
     * 判断某个组件是否已安装
     *
     * @param compId 组件ID
     * @return 如果已安装，返回true。否则返回false
     */
    public boolean isInstalled(final String compId) {
        // Queries the store on every call; the cache is not consulted.
        return mainStore.getComponent(compId) != null;
    }

    public Component getInstalledComponent(final String compId) {
        return mainStore.getComponent(compId);
    }

    /**
     * 罗列所有已知组件
     *
     * @return 所有组件列表
     */
    public List listInstalledComponents() {
        return mainStore.listAllComponents();
    }

    /**
     * 卸载组件
     *
     * @param compId 组件ID
     * @return 如果卸载成功，返回true。否则返回false
     */
    public boolean uninstall(final String compId) {
        if (TextUtils.isEmpty(compId)) {
            return false;
        }

        removeCachedComponent(compId);
        // The cast expects the CompDbRepository that the full constructor assigns.
        return ((CompDbRepository) this.mainStore).deleteComponent(compId);
    }

    /**
     * 获取程序内置的预置组件
     *
     * @param id 组件ID
     * @return 如果有，返回该组件对象。否则返回null
     */
    public Component getPresetComponent(final String id) {
        // Reads presetStore, which the full constructor sets to a ServerCompRepository.
        return this.presetStore.getComponent(id);
    }

    /**
     * 获取升级包组件
     *
     * @param id 组件ID
     * @return 如果有，返回该组件对象。否则返回null
     */
    public Component getUpdateComponent(final String id) {
        // Reads cacheStore, the DebugCompRepository, not updateStore.
        return this.cacheStore.getComponent(id);
    }

    /**
     * 判断某个组件是否准备好
     *
     * @param compId 组件ID
     * @return 如果组件已准备好，返回true。否则返回false
     */
    public boolean isComponentReady(final String compId) {
        return this.loader.isInstalled(compId);
    }

    /**
     * 返回组件加载器
     *
     * @return ComponentLoader实例
     */
    public ComponentLoader getLoader() {
        return loader;
    }

    /**
     * 开始组件下载和安装过程
     */
    public void startInstall() {
        // A second call does not start another download; it opens readyLatch instead, so waiters
        // proceed even if the first install has not reported back.
        if (installing) {
            readyLatch.countDown();
            return;
        }

        // The flag is never cleared in this class, so only the first call creates a
        // DownloadManager.
        installing = true;
        // InstallListener opens readyLatch when the download manager reports onFinished.
        new DownloadManager(context, updateStore, mainStore, config, this).start(new InstallListener(this));
    }

    /**
     * 等待首次安装完成，再进行组件加载
     */
    public void waitAndLoad() {
        startInstall();

        // If the latch is already open, the listener is cleared at once; otherwise the wait moves
        // to a background thread so this call returns immediately.
        if (readyLatch.getCount() == 0) {
            loader.setLoadListener(null);
            return;
        }

        // 异步等待安装完成
        new ReadyWaitThread(this).start();
    }

    public void removeFromStore(Component component) {
        if (component != null && mainStore != null) {
            ((CompDbRepository) mainStore).saveRecord(component);
        }
    }

    /**
     * 清理过期组件
     */
    public void clearExpired() {
        try {
            JsonObject cleanObject = ServiceManager.getInstance().getCompConfig()
                    .getJsonObject("clearrule");
            if (cleanObject != null && cleanObject.has("time")) {

                // The rule's time is in seconds; for example 86400 becomes 86,400,000 ms, the age
                // passed to removeExpired.
                long expired = cleanObject.get("time").getAsInt() * 1000L;
                if (mainStore != null) {
                    ArrayList componentnames = ((CompDbRepository) mainStore).removeExpired(expired);
                    if (componentnames != null && componentnames.size() > 0) {
                        // File deletion runs on its own thread so the caller is not blocked by
                        // recursive deletes.
                        new Thread(new ClearFilesTask(this, componentnames)).start();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing rule in the config, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 清理内存缓存
     */
    public void clearCache() {
        cache.clear();
    }

    /**
     * 重置组件管理器
     */
    public void reset() {
        clearCache();
    }

    /**
     * 加载组件：等待首次安装完成后加载
     */
    public void loadComponents() {
        waitAndLoad();
    }

    /**
     * 组件清单刷新后，清理过期组件并开始下载安装
     */
    public void onManifestRefreshed() {
        clearExpired();
        startInstall();
    }

    public Component getComponentById(final String compId) {
        return getComponent(compId);
    }

    /**
     * 先查内存缓存，再查已安装的组件
     */
    public Component findComponentById(final String compId) {
        Component component = getCachedComponent(compId);
        // Checks the cache first, then mainStore through getComponent, which also caches what it
        // finds.
        return component != null ? component : getComponent(compId);
    }

    /**
     * 记录组件的使用时间，过期清理以此为准
     */
    public void markUsed(final String compId) {
        Component component = getInstalledComponent(compId);
        // Records the use through saveRecord only when the component is installed and mainStore is
        // the database repository.
        if (component != null && mainStore instanceof CompDbRepository) {
            ((CompDbRepository) mainStore).saveRecord(component);
        }
    }

    /**
     * 记录用户已在该组件登录过
     */
    public void markPageLogin(final String compId) {
        if (compId != null) {
            // Locks on the set itself, since HashSet is not thread-safe.
            synchronized (loginComponents) {
                loginComponents.add(compId);
            }
        }
    }

    private final java.util.HashSet<String> loginComponents = new java.util.HashSet<String>();

    /**
     * 组件页面不再显示时，释放其内存缓存
     */
    public void onCompHidden(final Component component) {
        if (component != null) {
            // Only the memory entry is dropped; the installed component remains in mainStore.
            removeCachedComponent(component.getId());
        }
    }
}
