/*
 * Acts as the process-wide lookup point for services shared between the main process and sandbox
 * processes. init creates one instance holding a weak Context. getService branches on the process
 * type. In the main process, getLocalService returns cached objects, registered instances,
 * RegistryProvider results or ActionServiceBridge results. In a sandbox process, getRemoteService
 * returns a BridgeService whose DelayRemoteBinder factory later asks the main process's manager
 * for the service Binder and converts it with the Stub's asInterface. The ready flag and
 * multi-process mode are shared state that gate these paths.
 */
package com.baidu.bainuo.component.servicebridge;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.bainuo.component.servicebridge.action.ActionServiceBridge;
import com.baidu.bainuo.component.servicebridge.codec.BridgeCheckedException;
import com.baidu.bainuo.component.servicebridge.codec.ParcelableBinder;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;
import com.baidu.tuan.core.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 跨进程服务提供实现桥
 * <p>
 * 主进程通过ContentProvider提供SandboxServiceManager的Binder，独立进程据此按服务名获取远程服务的Binder，
 * 再通过AIDL的Stub.asInterface转换为服务接口。未注册的服务名交由ActionServiceBridge查找。
 */
public final class ServiceBridge implements IBinder.DeathRecipient {

    private static final String TAG = "ServiceBridge";

    /**
     * Filled by registerInstance. Every read and write happens in a method synchronized on the
     * bridge, which guards this plain HashMap.
     */
    private final Map instances = new HashMap();

    /**
     * <service name, RegistryProvider>
     */
    private final Map registries = new ConcurrentHashMap();

    /**
     * <service name, ServiceProvider>
     */
    private final Map providers = new ConcurrentHashMap();

    /**
     * Resolved service objects by name, shared by the local and remote lookup paths. A cached name
     * is checked first, so it wins over any later registration under the same name.
     */
    private final Map cache = new HashMap();

    /**
     * Starts true. setMultiProcessEnabled only moves it to false, and init does so when the
     * process name cannot be found.
     */
    private final AtomicBoolean multiProcessEnabled = new AtomicBoolean(true);

    /**
     * Set by the constructor, so getInstance returns null until init has run.
     */
    private static ServiceBridge instance = null;

    /**
     * 应用Context的弱引用
     */
    private final java.lang.ref.WeakReference contextRef;

    /**
     * Filled lazily by getProcessName. An empty string is kept when no match is found and is
     * returned as is from then on.
     */
    private String processName = null;

    /**
     * Boxed so that null can mean not yet computed. It is filled on the first isMainProcess call.
     */
    private Boolean mainProcessCache = null;

    private Boolean minorProcessCache = null;

    /**
     * In the main process this holds the local ProcessServiceManager. In a sandbox process it
     * holds the proxy to the main process's manager, cleared by binderDied.
     */
    private SandboxServiceManager serviceManager;

    /**
     * Shared with ProcessServiceManager and ReadyWaiter, and also used as the monitor for wait and
     * notifyAll.
     */
    final AtomicBoolean ready = new AtomicBoolean(false);

    public final boolean isReady() {
        return ready.get();
    }

    public final void setReady() {
        // Setting the flag and notifying under the same monitor ReadyWaiter waits on means a
        // waiter either sees true before waiting or is woken by this notifyAll.
        synchronized (ready) {
            ready.set(true);
            ready.notifyAll();
        }
    }

    /**
     * Only the first call creates the bridge; later calls, with any Context, change nothing. An
     * empty process name switches the bridge to single-process mode.
     */
    public static synchronized void init(Context ctx) {
        if (getInstance() == null) {
            new ServiceBridge(ctx);
            if (TextUtils.isEmpty(getInstance().getProcessName())) {
                getInstance().setMultiProcessEnabled(false);
            }
        }
    }

    /**
     * 私有构造函数
     */
    private ServiceBridge(Context context) {
        contextRef = new java.lang.ref.WeakReference(context);
        instance = this;
    }

    public static ServiceBridge getInstance() {
        return instance;
    }

    public final Context getContext() {
        return (Context) contextRef.get();
    }

    /**
     * @return true->use Multi-Process-Mode false->SingleProcess-Mode
     */
    public final boolean isMultiProcessEnabled() {
        synchronized (multiProcessEnabled) {
            return multiProcessEnabled.get();
        }
    }

    /**
     * 设置当前使用模式，不允许从单进程模式切换到多进程模式
     */
    public final boolean setMultiProcessEnabled(boolean enableMultiProcess) {
        // The return is the requested value when accepted and false when refused. Example: with
        // the flag true, passing false sets it and returns false; passing true afterwards finds
        // the flag false and returns false without change.
        synchronized (multiProcessEnabled) {
            if (enableMultiProcess == multiProcessEnabled.get()) {
                Log.d(TAG, "setEnableMultiProcess enableMultiProcess, No change, ignore");
                return enableMultiProcess;
            }

            // 不允许从单进程切换到多进程
            if (!multiProcessEnabled.get()) {
                Log.w(TAG, "Cannot change Single-Process-Mode to Multi-Process-mode!!!!");
                return false;
            }

            // 标记当前使用模式
            multiProcessEnabled.set(enableMultiProcess);
            Log.d(TAG, "Set Current Mode " + (enableMultiProcess ? "Multi-Process-Mode" : "Single-Process-Mode"));
            return enableMultiProcess;
        }
    }

    /**
     * 当前代码是否处于主进程中运行：当前进程名为空，或与应用的进程名（缺省为包名）相同
     */
    public final boolean isMainProcess() {
        // Computed once and reused for the life of the bridge.
        if (mainProcessCache != null) {
            return mainProcessCache.booleanValue();
        }
        final String processName = getProcessName();
        String mainProcessName = (getContext().getApplicationInfo() == null ? null : getContext().getApplicationInfo().processName);
        if (mainProcessName == null) {
            // 未从配置中获取到进程名时使用包名
            mainProcessName = getContext().getPackageName();
        }
        // The comparison ignores case, and an empty name also counts as main. Example: with main
        // name app, the processes app and APP are main, while app:remote is not.
        return mainProcessCache = (TextUtils.isEmpty(processName) || processName.equalsIgnoreCase(mainProcessName));
    }

    /**
     * 当前代码是否处于主进程或以“主进程名.comp”开头的独立进程中运行
     */
    public final boolean isMinorProcess() {
        if (minorProcessCache != null) {
            return minorProcessCache.booleanValue();
        }
        final String processName = getProcessName();
        String mainProcessName = (getContext().getApplicationInfo() == null ? null : getContext().getApplicationInfo().processName);
        if (mainProcessName == null) {
            // 未从配置中获取到进程名时使用包名
            mainProcessName = getContext().getPackageName();
        }
        // Example: with main name app, processes app, app.comp1 and app.compX qualify, but
        // app:other does not. startsWith is case-sensitive, unlike the equality test.
        return minorProcessCache = (TextUtils.isEmpty(processName) || processName.equalsIgnoreCase(mainProcessName) || processName.startsWith(mainProcessName + ".comp"));
    }

    /**
     * 当前代码是否处于SandBox（非主）进程中
     */
    public final boolean isSandboxProcess() {
        // True only for the .comp processes. Example: app.comp1 qualifies, app does not.
        return isMinorProcess() && !isMainProcess();
    }

    public final String getProcessName() {
        if (processName != null) {
            return processName;
        }
        // Matches this pid against the running process list. If the manager or list is absent, or
        // no entry matches, the name stays empty and is cached.
        final int myPid = android.os.Process.myPid();
        final ActivityManager manager = (ActivityManager) ((Context) contextRef.get()).getSystemService(Context.ACTIVITY_SERVICE);
        String name = "";
        if (manager != null) {
            final List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
            if (procList != null) {
                for (final ActivityManager.RunningAppProcessInfo procInfo : procList) {
                    if (procInfo.pid == myPid) {
                        name = procInfo.processName;
                        break;
                    }
                }
            }
        }
        // procInfo.processName may be null, and it is replaced so that callers always get a
        // non-null string.
        if (name == null) {
            name = "";
        }
        processName = name;
        return name;
    }

    /**
     * 获取Main定义的Manager接口，用户调用服务
     * 主进程维护唯一的一个进程服务注册接口
     */
    @NonNull
    public final synchronized SandboxServiceManager.SandboxServiceManagerStub getLocalServiceManager() {
        // Synchronized on the bridge together with resolveServiceManager and binderDied, so the
        // local manager is created only once.
        if (!isMainProcess()) {
            throw new IllegalAccessError("Mast Running on Main Process!");
        }
        // 直接使用本地Manager
        if (serviceManager == null) {
            serviceManager = createLocalServiceManager();
        }
        return (SandboxServiceManager.SandboxServiceManagerStub) serviceManager;
    }

    /**
     * 从服务中心获取服务实例
     */
    @Nullable
    private synchronized SandboxServiceManager resolveServiceManager() {
        // The main process serves its own manager and never goes through the content provider.
        if (isMainProcess()) {
            // 主进程直接返回本地Manager服务
            return getLocalServiceManager();
        }

        // A cached proxy is reused only while its Binder is still alive.
        if (serviceManager != null && serviceManager.asBinder() != null
                && serviceManager.asBinder().isBinderAlive()) {
            return serviceManager;
        }

        // Drops the stale proxy first, so a failed fetch below leaves serviceManager null instead
        // of a dead proxy.
        binderDied();
        final SandboxServiceManager manager = (SandboxServiceManager) RemoteCaller.invokeNotNull(new RemoteServiceFetcher(this));
        if (manager == null) {
            return null;
        }
        serviceManager = manager;
        return serviceManager;
    }

    @NonNull
    private SandboxServiceManager.SandboxServiceManagerStub createLocalServiceManager() {
        return new ProcessServiceManager(this);
    }

    @Nullable
    final SandboxServiceManager fetchRemoteServiceManager() throws RemoteException {
        // Returns null instead of throwing when the Context was collected, or when the provider
        // returned no Bundle or no Binder.
        final Context ctx = (Context) contextRef.get();
        if (ctx == null) {
            return null;
        }
        final ContentResolver cr = ctx.getContentResolver();
        // The reply Bundle is read for a ParcelableBinder stored under the key BridgeBinder.
        final Bundle result = cr.call(Uri.parse("content://com.nuomi.multiprocess.provider/multiprocess"), "multiProcess", null, null);
        if (result == null) {
            return null;
        }
        // Bundle needs this class loader to unparcel ParcelableBinder, a class outside the
        // framework.
        result.setClassLoader(getClass().getClassLoader());
        final ParcelableBinder cast = (ParcelableBinder) result.getParcelable("BridgeBinder");
        final IBinder binder = cast != null ? cast.getBinder() : null;
        if (binder == null) {
            return null;
        }
        // cast service mananger
        final SandboxServiceManager manager = SandboxServiceManager.SandboxServiceManagerStub.asInterface(binder);
        // register a empty aidl service, this is a Registry-Only-Verify-Death
        manager.registerProcess(new DefaultMinorProcess());
        // When the main process's manager Binder dies, this bridge's binderDied runs and clears
        // the cached proxy.
        binder.linkToDeath(this, 0);
        return manager;
    }

    /**
     * 主进程内按服务名获取服务，依次查找缓存、注册的实例、RegistryProvider和ActionServiceBridge
     */
    private synchronized Object getLocalService(String nameKey) {
        // Processes outside the main and .comp group never receive a service.
        if (!isMinorProcess()) {
            return null;
        }
        if (!isMultiProcessEnabled()) {
            // 单进程模式下只返回已缓存的服务
            return cache.get(nameKey);
        }
        // Lookup order is cache, instances, registries, then ActionServiceBridge. Every non-null
        // hit is cached.
        Object service = cache.get(nameKey);

        if (service != null) {
            return service;
        }
        service = instances.get(nameKey);
        if (service != null) {
            cache.put(nameKey, service);
            return service;
        }
        // Entries are LazyInstanceHolder objects from registerServiceClass or providers passed to
        // registerServiceRegistry.
        final RegistryProvider provider = (RegistryProvider) registries.get(nameKey);
        // 以下都不通过 从Action获取
        if (provider == null) {
            service = ActionServiceBridge.getInstance().get(nameKey);
            if (service == null) {
                return null;
            }
            cache.put(nameKey, service);
            return service;
        }
        // A LazyInstanceHolder creates the object here on first use. A null from a failed creation
        // is not cached, so the next lookup tries again.
        service = provider.getRegistry();

        if (service == null) {
            return null;
        }
        cache.put(nameKey, service);
        return service;
    }

    /**
     * 独立进程内按服务名获取服务，ServiceProvider提供的BridgeService会被设置延迟获取远程接口的工厂
     */
    private synchronized Object getRemoteService(String nameKey) {

        Object provider;
        if (!isMinorProcess() || !isMultiProcessEnabled()) {
            return null;
        }
        provider = cache.get(nameKey);
        if (provider != null) {
            return provider;
        }
        // 已注册的实例
        provider = instances.get(nameKey);
        if (provider != null) {
            cache.put(nameKey, provider);
            return provider;
        }
        // Unlike getLocalService, this path reads providers, not registries.
        ServiceProvider serviceProvider = (ServiceProvider) providers.get(nameKey);

        // 以下都不通过 从Action获取
        if (serviceProvider == null) {
            provider = ActionServiceBridge.getInstance().get(nameKey);
            if (provider == null) {
                // other serviceName
                return null;
            }
            cache.put(nameKey, provider);
            return provider;
        }
        final BridgeService bridgeService = serviceProvider.provide();
        provider = bridgeService;

        // Only the first lookup of a name attaches a DelayRemoteBinder, because the result is then
        // cached. No remote call happens until the factory is called.
        bridgeService.setFactory(new DelayRemoteBinder(nameKey, bridgeService));
        cache.put(nameKey, provider);
        return provider;
    }


    public final synchronized Object getService(final String name) {
        // Main is tested first because the main process also passes isMinorProcess. A process that
        // is neither main nor sandbox gets null.
        if (isMainProcess()) {
            return getLocalService(name);
        } else if (isSandboxProcess()) {
            return getRemoteService(name);
        }
        return null;
    }

    @Nullable
    private IBinder fetchRemoteBinder(final String serviceName) {
        if (!isMinorProcess()) {
            return null;
        }
        // Returns the cached live proxy, or fetches a new one through the content provider.
        SandboxServiceManager manager = resolveServiceManager();
        if (manager == null) {
            return null;
        }
        final IBinder remoteBinder = (IBinder) RemoteCaller.invokeNotNull(new BinderFetcher(this, manager, serviceName));
        return remoteBinder == null ? null : remoteBinder;
    }

    /**
     * 主进程Manager的Binder死亡时，清除独立进程中缓存的远程Manager
     */
    @Override
    public final synchronized void binderDied() {
        // In the main process, serviceManager is the local stub and is kept.
        if (isSandboxProcess()) {
            serviceManager = null;
        }
    }

    /**
     * Caches one remote Binder and its converted interface for one service name. It refetches when
     * the Binder is absent or dead, and links itself for death so that the cache is cleared.
     */
    private class DelayRemoteBinder implements IBinder.DeathRecipient, ServiceFactory {
        protected IBinder binder = null;
        private IInterface iface = null;
        private final String name;
        private final BridgeService service;

        public DelayRemoteBinder(String serviceName, BridgeService provider) {
            name = serviceName;
            service = provider;
        }

        @Override
        @Nullable
        public Object call() throws Exception {
            return getInterface();
        }

        @Nullable
        public IInterface getInterface() throws RemoteException, BridgeCheckedException {
            // Checked before locking. Once a conversion below fails, multi-process mode stays off,
            // so every later call throws here.
            if (!isMultiProcessEnabled()) {
                throw new BridgeCheckedException("Current not support Multi-Process!");
            }
            synchronized (this) {
                IBinder remote = binder;
                // A dead Binder is unlinked before a new one is fetched, so this recipient is not
                // left registered on it.
                if (remote == null || !remote.isBinderAlive()) {
                    if (remote != null) {
                        remote.unlinkToDeath(this, 0);
                    }
                    remote = fetchRemoteBinder(name);
                    if (remote == null) {
                        // 没取到远程binder
                        return null;
                    }
                    // Fix binder 多进程下可能会发生Die
                    remote.linkToDeath(this, 0);
                }

                // 取到新的binder时重新通过Stub.asInterface转换接口
                if (remote != binder) {
                    try {
                        Class providerClass = service.getServiceClass();
                        final Context ctx = getContext();
                        // Example: for a service class com.x.IFoo, the class looked up is
                        // com.x.IFoo$Stub, the nested Stub of an AIDL interface. A null loader
                        // means the bootstrap class loader.
                        Class stubClass = Class.forName(providerClass.getName() + "$Stub", true, ctx == null ? null : ctx.getClassLoader());
                        Method method = stubClass.getDeclaredMethod("asInterface", IBinder.class);
                        iface = (IInterface) method.invoke(null, remote);
                        // binder is set only after asInterface succeeds, so remote != binder marks
                        // a newly fetched Binder. init runs once for each new Binder, after iface
                        // is ready.
                        binder = remote;

                        service.init();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any reflection failure, such as a missing $Stub class or asInterface
                        // method, turns multi-process mode off. It cannot be turned back on.
                        setMultiProcessEnabled(false);
                        throw new BridgeCheckedException(ex);
                    }
                }

                // When the cached Binder is still alive, remote equals binder and the interface
                // converted earlier is returned without a fetch.
                return iface;
            }
        }

        @Override
        public synchronized void binderDied() {
            Log.d(TAG, "DelayRemoteBinder binderDied " + binder);
            binder = null;
            iface = null;
        }
    }


    /**
     * The object is created on first lookup. A later registration under the same key replaces this
     * one, unless the name is already cached.
     */
    public final void registerServiceClass(String strKey, Class serviceClass) {
        registries.put(strKey, new LazyInstanceHolder(serviceClass));
    }

    public final void registerServiceRegistry(String strKey, RegistryProvider registryProvider) {
        registries.put(strKey, registryProvider);
    }

    /**
     * Used by the sandbox lookup, so serviceClass must implement BridgeService.
     */
    public final void registerProviderClass(String strKey, Class serviceClass) {
        providers.put(strKey, new LazyInstanceHolder(serviceClass));
    }


    /**
     * 注册独立进程中通过跨进程方式获取的服务
     */
    public final void registerServiceProvider(String strKey, ServiceProvider serviceProvider) {
        providers.put(strKey, serviceProvider);
    }

    /**
     * 直接注册服务实例
     */
    public final synchronized void registerInstance(String strKey, Object instance) {
        // Instances take precedence over registries and providers of the same name, unless the
        // name is already cached.
        instances.put(strKey, instance);
    }
}
