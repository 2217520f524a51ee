/*
 * Client side in each non-major process. Hooks and finder interceptors are resolved locally, while
 * reads and writes go to the major process's IAsyncDataProvider as RemoteCaller tasks that fetch
 * the provider through the stored ServiceFactory. Its receiver stub is registered with the
 * provider, so pushes from other processes arrive through dispatchValue and dispatchProperty.
 * setFactory must run before any other remote call, because every task reads the service field
 * when it runs.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.ServiceFactory;
import com.baidu.bainuo.component.servicebridge.BridgeService;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据同步客户端
 * call side: non major process
 */
final class MinorDataHooker implements DataHook, BridgeService {

    public static final String TAG = "MinorDataHooker";

    private final Map hooks = new ConcurrentHashMap();
    private final DataHookerInterceptorSet listenerStore = new DataHookerInterceptorSet();
    /**
     * Registered with the provider by BindTask and RegisterTask; it also reports this process's
     * name to the major side.
     */
    IAsyncDataReceiver.Stub stub = new MinorCallbackStub(this);
    /**
     * Set by setFactory and read by each task when its call() runs.
     */
    ServiceFactory service;

    @Override
    public final void setFactory(ServiceFactory service) {
        // Stored before the bind task is started, so later tasks see the same factory.
        this.service = service;
        RemoteCaller.invokeVoid(new BindTask(this, service));
    }

    @Override
    public final void init() {
        // Registers the stub again through hooker.service, so it needs setFactory to have stored a
        // factory first.
        RemoteCaller.invokeVoid(new RegisterTask(this));
    }


    @Override
    public final boolean isEnabled() {
        // 客户端永远可用
        return true;
    }

    @Override
    public final Class getServiceClass() {
        return IAsyncDataProvider.class;
    }


    @Override
    public final byte[] getValue(String name) {
        // The result of the remote getData for this tag, cast to byte[].
        return (byte[]) RemoteCaller.invokeWithValue(new GetValueTask(this, name));
    }


    @Override
    public final void addHook(AsyncDataHooker hook) {
        hooks.put(hook.getName(), hook);
        // A new hook is seeded straight away with the major process's current value for its name.
        hook.onSync(getValue(hook.getName()));
    }

    @Override
    public final void removeHook(AsyncDataHooker hook) {
        hooks.remove(hook.getName());
    }

    /**
     * Same lookup order as the major side, but the interceptors are asked with false.
     */
    private AsyncDataHooker findHook(String name) {
        AsyncDataHooker hooker = listenerStore.findHooker(name, false);
        if (hooker == null) {
            hooker = (AsyncDataHooker) hooks.get(name);
            if (hooker == null) {
                hooker = listenerStore.findLocalHooker(name, false);
                if (hooker == null) {
                    hooker = AsyncDataHooker.NO_OP;
                }
            }
        }
        return hooker;
    }

    @Override
    public final void setValue(String name, byte[] val) {
        AsyncDataHooker sync = findHook(name);
        // When a real hook matches, the hook's own getData() is sent and val goes unused; only an
        // unmatched tag sends val as given.
        if (sync != null && sync != AsyncDataHooker.NO_OP) {
            syncHook(sync);
        } else {
            RemoteCaller.invokeVoid(new SetValueTask(this, name, val));
        }
    }

    @Override
    public final void setProperty(String name, String property, byte[] val) {
        AsyncDataHooker sync = findHook(name);
        if (sync != null && sync != AsyncDataHooker.NO_OP) {
            // With a matching hook, the property update is sent under the hook's name.
            syncProperty(sync, property, val);
        } else {
            RemoteCaller.invokeVoid(new SetPropertyTask(this, name, property, val));
        }
    }

    public final void syncHook(AsyncDataHooker hooker) {
        RemoteCaller.invokeVoid(new SyncHookTask(this, hooker));
    }

    public final void syncProperty(AsyncDataHooker hooker, String property, byte[] value) {
        RemoteCaller.invokeVoid(new SyncPropertyTask(this, hooker, property, value));
    }

    /**
     * No source check is made here; the major side already skips the process a write came from.
     */
    final void dispatchValue(String name, byte[] val) {
        AsyncDataHooker hook = findHook(name);
        if (hook != null) {
            hook.onSync(val);
        }
    }

    final void dispatchProperty(String name, String property, byte[] val) {
        AsyncDataHooker hook = findHook(name);
        if (hook != null) {
            hook.onData(property, val);
        }
    }

    final String getProcessName() {
        return ServiceBridge.getInstance().getProcessName();
    }

    @Override
    public final void addListener(DataHookerFinder listener) {
        listenerStore.addInterceptor(listener);
    }

    @Override
    public final void removeListener(DataHookerFinder listener) {
        listenerStore.removeInterceptor(listener);
    }
}
