/*
 * Runs the minor side of the action bridge: it hosts this process's ActionProviders and reaches
 * the major side through the ActionBody obtained from binderProvider. setFactory stores the
 * factory and then registers callbackStub with the major side, and init registers it again, both
 * through RemoteCaller.invokeVoid. Outgoing calls wrap their arguments in RemoteCallTask or
 * RemoteTokenCallTask and run through RemoteCaller.invokeWithValue. Calls from the major side
 * arrive through CallbackStub at callLocal and callLocalWithToken. Every task reads binderProvider
 * directly, so setFactory has to run before init or any outgoing call.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.os.Looper;
import android.os.SystemClock;

import com.baidu.bainuo.component.servicebridge.BridgeService;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.ServiceFactory;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;
import com.baidu.tuan.core.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*package*/final class MinorActionServiceManager implements BridgeService {
    public final static String logTag = "MinorActionServiceManager";

    /**
     * Service name to ActionProvider for targets hosted here. It is a synchronized map because
     * registration, removal and lookup run without any other lock.
     */
    private final Map services = Collections.synchronizedMap(new HashMap());

    /**
     * Passed to the major side by the bind tasks; the major side calls back into this process
     * through it.
     */
    ActionCallback.Stub callbackStub = new CallbackStub(this);

    /**
     * Null until setFactory runs; the bind and call tasks dereference it on every run.
     */
    ServiceFactory binderProvider;

    @Override
    public final void setFactory(final ServiceFactory factory) {
        binderProvider = factory;
        // The factory is stored before the task runs because BindServiceTask reads binderProvider.
        RemoteCaller.invokeVoid(new BindServiceTask(this));
    }

    @Override
    public final void init() {
        RemoteCaller.invokeVoid(new RebindServiceTask(this));
    }

    @Override
    public final Class getServiceClass() {
        return ActionBody.class;
    }

    public final Object getService(final String serviceName) {
        final ActionTarget target = findAction(serviceName);
        return target == null ? null : target.getTarget();
    }

    public final String currentProcessName() {
        return ServiceBridge.getInstance().getProcessName();
    }

    public final void registerServiceProvider(final String serviceName, final ActionProvider provider) {
        services.put(serviceName, provider);
    }

    public final void unregisterServiceProvider(final String serviceName) {
        services.remove(serviceName);
    }

    public final ActionTarget findAction(final String serviceName) {
        final ActionProvider provider = (ActionProvider) services.get(serviceName);
        if (provider == null) {
            return null;
        } else {
            return provider.findTarget(serviceName);
        }
    }

    public final byte[] callRemote(final String service, final int actionCode, final byte[] data) {
        long runStart = SystemClock.elapsedRealtime();

        // The task yields null when the factory gives no ActionBody; otherwise it yields the major
        // side's reply.
        final byte[] ret = (byte[]) RemoteCaller.invokeWithValue(new RemoteCallTask(this, service, actionCode, data));

        if (Log.isLoggable(3)) {
            Log.d(
                    "Performance",
                    new StringBuilder("Request ServiceName:")
                            .append(service)
                            .append(",ActionCode:")
                            .append(actionCode)
                            .append(",isMainThread:")
                            .append(Looper.getMainLooper() == Looper.myLooper())
                            .append(",Cost:")
                            .append((SystemClock.elapsedRealtime() - runStart)).toString());
        }

        return ret;
    }

    public final byte[] callRemoteWithToken(final String service, final String remoteKey, final int actionCode,
            final byte[] data) {
        long startTick = SystemClock.elapsedRealtime();

        // remoteKey is sent unchanged as the token, and the major side joins it with this
        // process's name before handing it to its target.
        final byte[] out = (byte[]) RemoteCaller.invokeWithValue(new RemoteTokenCallTask(this, service, remoteKey,
                actionCode, data));

        if (Log.isLoggable(3)) {
            Log.d(
                    "Performance",
                    new StringBuilder("Request ServiceName:")
                            .append(service)
                            .append(",Token:")
                            .append(remoteKey)
                            .append(",ActionCode:")
                            .append(actionCode)
                            .append(",isMainThread:")
                            .append(Looper.getMainLooper() == Looper.myLooper())
                            .append(",Cost:")
                            .append((SystemClock.elapsedRealtime() - startTick)).toString());
        }

        return out;
    }

    /*package*/final byte[] callLocal(final String service, final int actionCode, final byte[] data) {
        if (Log.isLoggable(3)) {
            Log.d(logTag, "callLocal ServiceName:" + service + ", action:" + actionCode);
        }

        // A missing provider or target is logged and yields null, which CallbackStub returns to
        // the major side as the reply.
        final ActionTarget target = findAction(service);
        if (target == null) {
            Log.e(logTag, "Not found action when callLocal service " + service + " action " + actionCode);
            return null;
        }
        // Tokenless calls reach the target through sendBytes, with no key at all.
        return target.sendBytes(actionCode, data);
    }

    /*package*/final byte[] callLocalWithToken(final String service, final String token, final int actionCode,
            final byte[] data) {
        if (Log.isLoggable(3)) {
            Log.d(logTag, "callLocalWithToken ServiceName:" + service + ", token:" + token + ", action:" + actionCode);
        }

        final ActionTarget target = findAction(service);
        if (target == null) {
            Log.e(logTag, "Not found action when callLocalWithToken service " + service + " action " + actionCode);
            return null;
        }
        // The token arrives bare here; only the major side joins tokens with a process name.
        return target.sendBytesTo(token, actionCode, data);
    }
}
