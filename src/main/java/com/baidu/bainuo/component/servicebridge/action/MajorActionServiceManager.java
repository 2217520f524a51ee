/*
 * Runs the major side of the action bridge: it keeps one ActionCallback per connected minor
 * process, plus the ActionProviders hosted locally. Minor processes arrive through ManagerStub,
 * whose registerCallback stores the callback in both maps and links a BinderDeathWatcher that
 * removes it when its binder dies. Outgoing calls either broadcast to a snapshot of all callbacks
 * (callRemote, callRemoteWithFilter, callRemoteWithResult) or address one process through a
 * combined key (callRemoteWithToken). Incoming calls from minor processes reach callSandboxAction
 * and callLocalWithToken. These look up the target in sandboxProviders and pass it a key built
 * from the calling process and a token.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.ServiceRegistry;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*package*/final class MajorActionServiceManager implements ServiceRegistry {
    public final static String logTag = "MajorActionServiceManager";

    /**
     * Process name to callback. It is a plain HashMap, and every access to it happens inside a
     * synchronized method of this class.
     */
    private final Map callbacksByProcess = new HashMap();
    /**
     * Reverse map from callback to process name. getCallbackProcess also reads and fills it
     * outside the monitor, and a ConcurrentHashMap keeps those unlocked accesses consistent.
     */
    private final Map processByCallback = new ConcurrentHashMap();
    /**
     * Service name to ActionProvider for targets hosted in this process. It is a synchronized map
     * because registration and lookup run without the manager's monitor.
     */
    private final Map sandboxProviders = Collections.synchronizedMap(new HashMap());

    /**
     * Binder handed to minor processes; ManagerStub forwards their registerCallback and send calls
     * to this manager, and asBinder returns it.
     */
    private ActionBody.Stub stub = new ManagerStub(this);

    @Override
    public final IBinder asBinder() {
        return getStub();
    }

    @Override
    public final void register(final String processName) {
        // Only logs the connection; a process counts toward getCount only after registerCallback
        // stores its callback.
        Log.i(logTag, "connect to " + processName);
    }

    @Override
    public final synchronized int getCount() {
        // One entry per process name, so re-registering a process does not raise the count.
        return callbacksByProcess.size();
    }

    public final ActionBody.Stub getStub() {
        return stub;
    }

    public final Object getService(final String serviceName) {
        // Returns null when no provider is registered for the name or the provider finds no
        // target.
        final ActionTarget target = findSandboxAction(serviceName);
        return target == null ? null : target.getTarget();
    }

    public final synchronized void registerCallback(final ActionCallback callback) {
        try {
            // getName is a remote call into the minor process. If it fails, or linkToDeath fails,
            // control lands in the catch below and the callback is not stored.
            final String process = callback.getName();
            if (process == null || process.isEmpty()) {
                Log.e(logTag, "Register callback cannot get process name, ignore this invoke!");
            } else {
                final IBinder id = callback.asBinder();
                // A dead binder is rejected before linkToDeath, which fails for a binder that is
                // already dead.
                if (id == null || !id.isBinderAlive()) {
                    Log.e(logTag, "Register a expired binder from process " + process);
                } else {
                    // register binder death recipient to remove callback data since binder died
                    id.linkToDeath(new BinderDeathWatcher(this, process), 0);
                    // add to map
                    callbacksByProcess.put(process, callback);
                    // A second registration under the same process name replaces the earlier
                    // callback in callbacksByProcess.
                    processByCallback.put(callback, process);
                }
            }
        } catch (Throwable throwable) {
            // Every failure is logged and swallowed, so the remote registerCallback call returns
            // normally to the minor process.
            throwable.printStackTrace();
            Log.e(logTag, "registerCallback remote callback failed, reason: " + throwable);
        }
    }

    public final synchronized void unregisterCallbackByProcess(final String processName) {
        // Called by BinderDeathWatcher and getLiveCallback; the reverse entry is removed only if a
        // callback was stored under the name.
        final ActionCallback callback = (ActionCallback) callbacksByProcess.remove(processName);
        if (callback != null) {
            processByCallback.remove(callback);
        }
    }

    public final synchronized void unregisterCallback(final ActionCallback callback) {
        processByCallback.remove(callback);
        String processName = "";

        // callbacksByProcess has no reverse index, so the process name is found by a linear scan
        // that compares references. When the callback is not stored, processName stays empty and
        // nothing more is removed.
        final Iterator entries = callbacksByProcess.entrySet().iterator();
        while (entries.hasNext()) {
            final Map.Entry en = (Map.Entry) entries.next();
            if (en.getValue() == callback) {
                processName = (String) en.getKey();
                break;
            }
        }

        if (processName != null && !processName.isEmpty()) {
            callbacksByProcess.remove(processName);
        }
    }

    public final String getCallbackProcess(final ActionCallback cb) throws RemoteException {
        // Checks the cache first. On a miss, the name is fetched over IPC and cached only when
        // non-empty, so a failed lookup is retried on the next call. A RemoteException from
        // getName propagates to the caller.
        String process = (String) processByCallback.get(cb);

        if (TextUtils.isEmpty(process)) {
            process = cb.getName();
            if (!TextUtils.isEmpty(process)) {
                processByCallback.put(cb, process);
            }
        }

        return process;
    }

    public final void registerServiceProvider(final String serviceName,
            final ActionProvider provider) {
        // A later registration under the same service name replaces the earlier provider.
        sandboxProviders.put(serviceName, provider);
    }

    public final void unregisterServiceProvider(final String serviceName) {
        sandboxProviders.remove(serviceName);
    }

    /**
     * Call response remote method without result
     */
    public final void callRemote(final String service, final int actionCode, final byte[] data) {
        // Passing no filter means every live callback receives the call.
        callRemoteWithFilter(service, actionCode, data, null);
    }

    /**
     * Call response remote method without result, only for the processes the filter allows
     */
    public final void callRemoteWithFilter(
            final String service,
            final int actionCode,
            final byte[] data,
            final ActionFilter filter) {

        long runStart = SystemClock.elapsedRealtime();

        // Works on a copy so that remote calls run without holding the monitor. The copy also lets
        // unregisterCallback change callbacksByProcess in the middle of this loop, which iterating
        // the live HashMap would not allow.
        final List copyList = snapshotCallbacks();
        if (copyList == null || copyList.isEmpty()) {
            if (Log.isLoggable(3)) {
                Log.d(
                        "Performance",
                        new StringBuilder("Response ServiceName:")
                                .append(service)
                                .append(",ActionCode:")
                                .append(actionCode)
                                .append(",isMainThread:")
                                .append(Looper.getMainLooper() == Looper.myLooper())
                                .append(",Cost:")
                                .append((SystemClock.elapsedRealtime() - runStart)).toString());
            }
            return;
        }

        final Iterator iterator = copyList.iterator();

        while (iterator.hasNext()) {
            final ActionCallback callback = (ActionCallback) iterator.next();
            if (callback == null) {
                Log.e(logTag,
                        "callback is null when callRemote for service " + service + " , action "
                                + actionCode);
            } else if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
                Log.e(
                        logTag,
                        "callback binder is invalid when callRemote for service " + service
                                + " , action " + actionCode);
                // Removing the dead callback from both maps means later broadcasts no longer see
                // it.
                unregisterCallback(callback);// remove the callback data since it's outdated
            } else {
                // Each callback gets its own try, so one failing process does not stop delivery to
                // the rest, and the reply bytes are discarded. The filter sees this process's name
                // and the callback's process name, which getCallbackProcess may fetch over IPC.
                try {
                    // if this response should be sent to it's process
                    if (filter == null
                            || filter.allows(currentProcessName(), getCallbackProcess(callback))) {
                        callback.sendBytes(service, actionCode, data);
                    }
                } catch (Exception remoteException) {
                    remoteException.printStackTrace();
                    Log.e(logTag,
                            "callback invoke failed when callRemote for and service " + service
                                    + " , action " + actionCode);
                }
            }
        }
        if (Log.isLoggable(3)) {
            Log.d(
                    "Performance",
                    new StringBuilder("Response ServiceName:")
                            .append(service)
                            .append(",ActionCode:")
                            .append(actionCode)
                            .append(", isMainThread:")
                            .append(Looper.getMainLooper() == Looper.myLooper())
                            .append(",Cost:")
                            .append((SystemClock.elapsedRealtime() - runStart)).toString());
        }
    }

    /**
     * Call response remote method and get result
     */
    public final Map callRemoteWithResult(final String service, final int actionCode,
            final byte[] data) {
        long startTick = SystemClock.elapsedRealtime();

        // Results are keyed by the name each callback reports. The method returns this empty map,
        // not null, when no process is registered.
        final Map out = new HashMap();

        final List copyList = snapshotCallbacks();
        if (copyList == null || copyList.isEmpty()) {

            if (Log.isLoggable(3)) {
                Log.d(
                        "Performance",
                        new StringBuilder("ResponseWithResult ServiceName:")
                                .append(service)
                                .append(",ActionCode:")
                                .append(actionCode)
                                .append(",isMainThread:")
                                .append(Looper.getMainLooper() == Looper.myLooper())
                                .append(",Cost:")
                                .append((SystemClock.elapsedRealtime() - startTick)).toString());
            }

            return out;
        }

        final Iterator iterator = copyList.iterator();

        while (iterator.hasNext()) {
            final ActionCallback callback = (ActionCallback) iterator.next();
            if (callback == null) {
                Log.e(logTag,
                        "callback is null when callRemote for service " + service + " , action "
                                + actionCode);
            } else if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
                Log.e(
                        logTag,
                        "callback binder is invalid when callRemote for service " + service
                                + " , action " + actionCode);
                unregisterCallback(callback);// remove the callback data since it's outdated

            } else {
                try {
                    // Arguments are evaluated left to right, so getName is a separate remote call
                    // made before sendBytes. Callbacks that report the same name overwrite each
                    // other's result. Only RemoteException is caught, so any other exception ends
                    // the loop and the method.
                    out.put(callback.getName(), callback.sendBytes(service, actionCode, data));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(logTag,
                            "callback invoke failed when callRemote for and service " + service
                                    + " , action " + actionCode);
                }
            }
        }

        if (Log.isLoggable(3)) {
            Log.d(
                    "Performance",
                    new StringBuilder("ResponseWithResult ServiceName:")
                            .append(service)
                            .append(",ActionCode:")
                            .append(actionCode)
                            .append(",isMainThread:")
                            .append(Looper.getMainLooper() == Looper.myLooper())
                            .append(",Cost:")
                            .append((SystemClock.elapsedRealtime() - startTick)).toString());
        }

        return out;
    }

    public final byte[] callRemoteWithToken(final String service, final String remoteKey,
            final int actionCode, final byte[] data) {
        // The remote key carries both parts: splitKey yields the target process as the pair's
        // first value and the token as its second.
        final Pair key = ActionServiceBridge.splitKey(remoteKey);
        final String process = (String) key.first;
        final String token = (String) key.second;

        // Without a process there is no callback to address, so an empty or missing process part
        // fails at once with NullPointerException.
        if (process == null || process.isEmpty()) {
            throw new NullPointerException("callWithTokenRemote with empty token!");
        }

        // getLiveCallback already drops a dead callback, but the binder is checked again below
        // because it can die in between.
        final ActionCallback callback = getLiveCallback(process);
        if (callback == null) {
            Log.e(logTag,
                    "callback is null when callRemoteWithToken for process " + process
                            + " and service " + service + " , action " + actionCode);
            return null;
        } else if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
            Log.e(
                    logTag,
                    "callback binder is invalid when callRemoteWithToken for service " + service
                            + " , action " + actionCode);
            unregisterCallback(callback);// remove the callback data since it's outdated
            return null;
        } else {
            try {
                // Only the token travels to the minor process, whose CallbackStub hands it to its
                // target's sendBytesTo.
                return callback.sendBytesWithKey(service, token, actionCode, data);
            } catch (Exception remoteException) {
                remoteException.printStackTrace();
                Log.e(
                        logTag,
                        "callback invoke failed when callRemote for process " + process
                                + " and service " + service + " , action " + actionCode);
            }
        }

        return null;
    }

    /*package*/final byte[] callSandboxAction(final String process, final String action,
            final int actionCode, final byte[] data) {

        // Reached through ManagerStub.sendBytes. process is the caller name that RemoteCallTask
        // sends, and action is the service name that selects the provider.
        final ActionTarget target = findSandboxAction(action);
        if (target == null) {
            Log.e(logTag, "call sandboxAction is null for " + action + " with action " + actionCode);
            return null;
        }

        // A tokenless call is still delivered through sendBytesTo, with the caller's process
        // joined to an empty token. Targets here therefore receive a joined key in both call
        // paths.
        final String processKey = ActionServiceBridge.joinKey(process, "");
        return target.sendBytesTo(processKey, actionCode, data);
    }

    /*package*/final byte[] callLocalWithToken(
            final String process,
            final String action,
            final String token,
            final int actionCode,
            final byte[] data) {

        if (Log.isLoggable(3)) {
            Log.d(logTag, "callLocalWithToken serviceName:" + action + ", token:" + token
                    + ",action:" + actionCode);
        }

        final ActionTarget target = findSandboxAction(action);
        if (target == null) {
            Log.e(logTag, "call sandboxAction is null for " + action + " token " + token
                    + " action " + actionCode);
            return null;
        }

        // The target receives the calling process and the token joined into one key, whereas the
        // minor side's callLocalWithToken passes the bare token.
        final String key = ActionServiceBridge.joinKey(process, token);
        return target.sendBytesTo(key, actionCode, data);
    }

    private ActionTarget findSandboxAction(final String serviceName) {
        // The same service name first selects the provider and is then passed to it to pick the
        // target.
        final ActionProvider provider = (ActionProvider) sandboxProviders.get(serviceName);
        if (provider == null) {
            return null;
        } else {
            return provider.findTarget(serviceName);
        }
    }

    /**
     * unregisterCallbackByProcess locks the same monitor, so dropping a dead entry here re-enters
     * a lock this thread already holds.
     */
    private synchronized ActionCallback getLiveCallback(final String processName) {
        final ActionCallback callback = (ActionCallback) callbacksByProcess.get(processName);
        if (callback == null) {
            return null;
        }
        final IBinder binder = callback.asBinder();
        if (binder == null || !binder.isBinderAlive()) {
            unregisterCallbackByProcess(processName);
            return null;
        }
        return callback;
    }

    private synchronized List snapshotCallbacks() {
        // Returns null rather than an empty list when nothing is registered, and both callers
        // check for either case.
        if (callbacksByProcess.isEmpty()) {
            return null;
        } else {
            final List out = new ArrayList();
            final Collection c = callbacksByProcess.values();
            if (c != null && !c.isEmpty()) {
                out.addAll(c);
            }
            return out;
        }
    }

    private String currentProcessName() {
        return ServiceBridge.getInstance().getProcessName();
    }

}
