/*
 * Runs in the major process as the hub for tagged byte data shared across processes. Minor
 * processes reach it through the provider stub: reads resolve a local hook, and writes from any
 * process go through dispatchValue or dispatchProperty. These update the local hook when the write
 * came from another process, then fan the change out to every registered receiver except those in
 * the source process. Receivers are kept in a RemoteCallbackList plus a cache of their process
 * names; dead binders and receivers whose calls fail are dropped from both.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.ServiceRegistry;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据同步服务端
 * call side: majorprocess
 */
final class MajorDataHooker implements DataHook, ServiceRegistry {

    public static final String TAG = "MajorDataHooker";

    /**
     * Hooks added in this process, keyed by hook name; a later hook with the same name replaces
     * the earlier one.
     */
    private final Map hooks = new ConcurrentHashMap();
    /**
     * Finder interceptors consulted both before and after the hooks map during lookup.
     */
    private final DataHookerInterceptorSet hookStore = new DataHookerInterceptorSet();
    /**
     * Receivers from minor processes; RemoteCallbackList lets them be snapshotted between
     * beginBroadcast and finishBroadcast.
     */
    final RemoteCallbackList callbackList = new RemoteCallbackList();
    /**
     * Cache from receiver to its process name, so the source process can be skipped without a
     * remote call each time; only non-null names are stored.
     */
    final Map receiverMap = new ConcurrentHashMap();
    /**
     * Provider stub handed out by asBinder; it forwards remote calls back into this object.
     */
    private IAsyncDataProvider.Stub stub = new MajorCallbackStub(this);

    /**
     * A local write uses this process as the source, so the local hook is not re-notified, but
     * receivers in every other process are.
     */
    @Override
    public final void setValue(String name, byte[] val) {
        final String sourceProcess = ServiceBridge.getInstance().getProcessName();
        dispatchValue(sourceProcess, name, val);
    }

    @Override
    public final void setProperty(String name, String property, byte[] val) {
        final String sourceProcess = ServiceBridge.getInstance().getProcessName();
        dispatchProperty(sourceProcess, name, property, val);
    }

    @Override
    public final boolean isEnabled() {
        // getRegisteredCallbackCount exists only from API 17; older devices fall back to the name
        // cache, which lacks receivers whose name was null when they registered.
        if (Build.VERSION.SDK_INT >= 17) {
            return callbackList.getRegisteredCallbackCount() > 0;
        } else {
            return receiverMap.size() > 0;
        }
    }

    @Override
    public final void register(String process) {
        // Connecting a process only logs it; receivers arrive separately through registerReceiver
        // on the stub.
        Log.i(TAG, "connect " + process);
    }

    @Override
    public final int getCount() {
        return 1;
    }

    /**
     * The binder this registry exposes is the provider stub, so a process that binds gets the
     * IAsyncDataProvider interface.
     */
    @Override
    public final IBinder asBinder() {
        return getStub();
    }

    public final void addHook(AsyncDataHooker hook) {
        hooks.put(hook.getName(), hook);
    }

    public final void removeHook(AsyncDataHooker hook) {
        hooks.remove(hook.getName());
    }

    /**
     * Lookup order: an interceptor match wins over a hook added here, then the hooks map, then the
     * interceptors' local hookers, and AsyncDataHooker.NO_OP when nothing matches. Both
     * interceptor calls pass true on this side; the minor side passes false.
     */
    private AsyncDataHooker findHook(String name) {
        AsyncDataHooker hooker = hookStore.findHooker(name, true);
        if (hooker == null) {
            hooker = (AsyncDataHooker) hooks.get(name);
            if (hooker == null) {
                hooker = hookStore.findLocalHooker(name, true);
                if (hooker == null) {
                    hooker = AsyncDataHooker.NO_OP;
                }
            }
        }
        return hooker;
    }

    /**
     * Returns the found hook's getData(); for a tag with no match this is whatever NO_OP returns.
     */
    public final byte[] getValue(String name) {
        AsyncDataHooker hooker = findHook(name);
        if (hooker == null) {
            Log.w(TAG, "getValue's hook is NULL!");
            return null;
        }

        return hooker.getData();
    }

    public final IAsyncDataProvider.Stub getStub() {
        return stub;
    }

    /**
     * Example: with this process named A and a write from B for tag t, the local hook for t gets
     * onSync, receiver B is skipped, and receivers C and D get onData. A write made in A itself
     * skips the local hook and goes to B, C and D.
     */
    final void dispatchValue(String sourceProcess, String name, byte[] val) {
        Log.d(TAG, "setPropertyChange originalProcessName " + sourceProcess + ", tag " + name);

        if (!sourceProcess.equals(ServiceBridge.getInstance().getProcessName())) {
            AsyncDataHooker hooker = findHook(name);
            // notify the local hook if exists.
            if (hooker != null) {
                hooker.onSync(val);
            }
        }

        // A receiver whose name lookup or delivery throws RemoteException is collected here and
        // removed after the loop, so one broken process does not stop delivery to the others.
        List errorReceivers = new ArrayList();
        // Delivery walks a copied list, so the remote calls run outside the broadcast lock.
        List receivers = snapshotReceivers();
        for (int i = 0; i < receivers.size(); i++) {
            IAsyncDataReceiver receiver = (IAsyncDataReceiver) receivers.get(i);
            try {
                // 不需分发给相同进程
                if (sourceProcess.equals(getProcessNameOf(receiver))) {
                    Log.i(TAG, "do not notify the same process!");
                } else {
                    receiver.onData(name, val);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "Invoke IAsyncDataReceiver Failed! " + e.getMessage());
                errorReceivers.add(receiver);
            }
        }

        for (Object errorReceiver : errorReceivers) {
            removeReceiver((IAsyncDataReceiver) errorReceiver);
        }
    }

    /**
     * Same flow as dispatchValue, but per property: the local hook gets onData(property, val) and
     * receivers get onDataWithKey.
     */
    final void dispatchProperty(String sourceProcess, String name, String property, byte[] val) {
        Log.d(TAG, "setPropertyChange originalProcessName " + sourceProcess + ", tag " + name + ", property " + property);

        if (!sourceProcess.equals(ServiceBridge.getInstance().getProcessName())) {
            final AsyncDataHooker hooker = findHook(name);
            // notify the local hook if exists.
            if (hooker != null) {
                hooker.onData(property, val);
            }
        }

        final List errorReceivers = new ArrayList();
        final List receivers = snapshotReceivers();
        for (int i = 0; i < receivers.size(); i++) {
            IAsyncDataReceiver receiver = (IAsyncDataReceiver) receivers.get(i);
            try {
                // 不需分发给相同进程
                if (sourceProcess.equals(getProcessNameOf(receiver))) {
                    Log.i(TAG, "do not notify the same process!");
                } else {
                    receiver.onDataWithKey(name, property, val);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "Invoke IAsyncDataReceiver Failed! " + e.getMessage());
                errorReceivers.add(receiver);
            }
        }

        for (Object errorReceiver : errorReceivers) {
            removeReceiver((IAsyncDataReceiver) errorReceiver);
        }
    }

    /**
     * Only a live binder is accepted. linkToDeath is attached before registering, so a process
     * that later dies is removed by ReceiverDeathRecipient; if linkToDeath or getReceiverName
     * throws RemoteException, the receiver is not registered at all.
     */
    public final void addReceiver(IAsyncDataReceiver callback) {
        if (callback.asBinder() != null && callback.asBinder().isBinderAlive()) {
            try {
                callback.asBinder().linkToDeath(new ReceiverDeathRecipient(this, callback), 0);
                String receiverName = callback.getReceiverName();
                if (receiverName != null) {
                    receiverMap.put(callback, receiverName);
                }
                callbackList.register(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "addAsyncDataReceiver Failed! " + e.getMessage());
            }
        } else {
            Log.e(TAG, "addAsyncDataReceiver a death binder!");
        }
    }

    /**
     * Used both for explicit unregistration through the stub and for receivers that failed during
     * dispatch; RemoteCallbackList.unregister on an unknown callback just returns false.
     */
    public final void removeReceiver(IAsyncDataReceiver callback) {
        callbackList.unregister(callback);
        receiverMap.remove(callback);
        Log.i(TAG, "removeAsyncDataReceiver ");
    }

    /**
     * beginBroadcast and finishBroadcast must be paired and not nested on one RemoteCallbackList.
     * Synchronizing on this keeps concurrent dispatches from overlapping there, and returning a
     * copy means callers never hold the lock while calling out.
     */
    private List snapshotReceivers() {
        List list = new ArrayList();
        synchronized (this) {
            final int size = callbackList.beginBroadcast();
            for (int i = 0; i < size; i++) {
                list.add(callbackList.getBroadcastItem(i));
            }
            callbackList.finishBroadcast();
        }
        return list;
    }

    /**
     * Checks the cache first and, on a miss, asks the receiver remotely and caches a non-null
     * answer. A null name never equals a non-null source, so such a receiver is sent the update.
     */
    private String getProcessNameOf(IAsyncDataReceiver callback) throws RemoteException {
        if (callback == null) {
            return null;
        }

        String processName = (String) receiverMap.get(callback);
        if (processName == null) {
            processName = callback.getReceiverName();
            if (processName != null) {
                receiverMap.put(callback, processName);
            }
        }
        return processName;
    }

    /**
     * Listeners are the finder interceptors that take part in findHook.
     */
    public final void addListener(DataHookerFinder listener) {
        hookStore.addInterceptor(listener);
    }

    public final void removeListener(DataHookerFinder listener) {
        hookStore.removeInterceptor(listener);
    }
}
