/*
 * Gives each process a single entry point for cross-process action traffic and routes each call to
 * a manager that depends on the process role. The constructor registers a registry factory in the
 * main process or a provider factory in a sandbox process, then asks ServiceBridge for the service
 * under TAG. Every later call looks that service up again and casts it to the manager type for the
 * current role; when the lookup yields nothing, it logs a warning and returns null. Object calls
 * serialize their argument with ObjectParser before sending and deserialize the returned bytes.
 * Static helpers build request ids and join or split action-token keys.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.util.Pair;

import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Action service bridge.
 */
public class ActionServiceBridge {

    private static final String TAG = "ActionServiceBridge";

    /**
     * Created lazily under the class lock in getInstance, so the constructor's registration runs
     * only once.
     */
    private static ActionServiceBridge instance = null;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized ActionServiceBridge getInstance() {
        if (instance == null) {
            instance = new ActionServiceBridge();
        }
        return instance;
    }

    private ActionServiceBridge() {
        // A process that is neither main nor sandbox registers nothing here.
        if (ServiceBridge.getInstance().isMainProcess()) {
            ServiceBridge.getInstance().registerServiceRegistry(TAG, new ActionServiceFactory(this));
            // The service is requested once right after registration; the result is not kept,
            // because each method looks it up again.
            ServiceBridge.getInstance().getService(TAG);
        } else if (ServiceBridge.getInstance().isSandboxProcess()) {
            // Sandbox processes register a provider whose factory builds a
            // MinorActionServiceManager, which is the type the non-main branches below cast to.
            ServiceBridge.getInstance().registerServiceProvider(TAG, new RemoteServiceFactory(this));
            ServiceBridge.getInstance().getService(TAG);
        }
    }

    /**
     * Gets process name.
     *
     * @return the process name
     */
    public String getProcessName() {
        return ServiceBridge.getInstance().getProcessName();
    }

    /**
     * Get object.
     *
     * @param name the name
     * @return the object
     */
    public Object get(String name) {
        // A request for this bridge's own name is treated as runaway recursion: it is logged as a
        // statistics event with the process name, cross-process mode is switched off and null is
        // returned.
        if (ServiceBridge.getInstance() != null && TAG.equals(name)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("process", ServiceBridge.getInstance().getProcessName());
            ServiceManager.getInstance().getStatisticsService()
                    .onEventNALog("MultiProcess", "stackOverFlow", "递归调用导致栈溢出", params);
            ServiceBridge.getInstance().setMultiProcessEnabled(false);
            return null;
        }
        // Only the main-process check picks the branch; any other process, sandbox or not, takes
        // the MinorActionServiceManager cast.
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            // A missing manager is treated as cross-process synchronization being off, so the call
            // is dropped with a warning.
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                return am.getService(name);
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                return am.getService(name);
            }
        }
    }

    /**
     * Register provider.
     *
     * @param name     the name
     * @param provider the provider
     */
    public void registerProvider(String name, ActionProvider provider) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
            } else {
                am.registerServiceProvider(name, provider);
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
            } else {
                am.registerServiceProvider(name, provider);
            }
        }
    }

    /**
     * Unregister.
     *
     * @param name the name
     */
    public void unregister(String name) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
            } else {
                am.unregisterServiceProvider(name);
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
            } else {
                am.unregisterServiceProvider(name);
            }
        }
    }

    /**
     * Send bytes to byte [ ].
     *
     * @param target the target
     * @param what   the what
     * @param data   the data
     * @return the byte [ ]
     */
    public byte[] sendBytesToTarget(ActionTarget target, int what, byte[] data) {
        return sendBytes(target.getName(), what, data);
    }

    /**
     * Send bytes byte [ ].
     *
     * @param name the name
     * @param what the what
     * @param data the data
     * @return the byte [ ]
     */
    public byte[] sendBytes(String name, int what, byte[] data) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                // The main-process result of callRemote is not passed back; this method returns
                // null on this branch.
                am.callRemote(name, what, data);
                return null;
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                // In other processes the reply bytes from the remote side are returned as they
                // are, null included.
                return am.callRemote(name, what, data);
            }
        }
    }

    /**
     * Send bytes filtered byte [ ].
     *
     * @param target the target
     * @param what   the what
     * @param data   the data
     * @param filter the filter
     * @return the byte [ ]
     */
    public byte[] sendBytesFiltered(ActionTarget target, int what, byte[] data, ActionFilter filter) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                // The filter reaches only the main-process manager; the branch below sends through
                // plain callRemote.
                am.callRemoteWithFilter(target.getName(), what, data, filter);
                return null;
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                return am.callRemote(target.getName(), what, data);
            }
        }
    }

    /**
     * Send targeted bytes to target byte [ ].
     *
     * @param target     the target
     * @param identifier the identifier
     * @param what       the what
     * @param data       the data
     * @return the byte [ ]
     */
    public byte[] sendTargetedBytesToTarget(ActionTarget target, String identifier, int what, byte[] data) {
        return sendTargetedBytes(target.getName(), identifier, what, data);
    }

    /**
     * Send targeted bytes byte [ ].
     *
     * @param name       the name
     * @param identifier the identifier
     * @param what       the what
     * @param data       the data
     * @return the byte [ ]
     */
    public byte[] sendTargetedBytes(String name, String identifier, int what, byte[] data) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                // Both roles return the bytes from callRemoteWithToken, with identifier passed
                // along beside the target name.
                return am.callRemoteWithToken(name, identifier, what, data);
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                return am.callRemoteWithToken(name, identifier, what, data);
            }
        }
    }

    /**
     * Invoke object object.
     *
     * @param target     the target
     * @param identifier the identifier
     * @param what       the what
     * @param data       the data
     * @return the object
     */
    public Object invokeObject(ActionTarget target, String identifier, int what, Object data) {
        // Serialized up front, so the same bytes go to whichever manager the role check selects.
        byte[] params = ObjectParser.serializeValue(data);
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                byte[] ret = am.callRemoteWithToken(target.getName(), identifier, what, params);
                // The reply bytes are turned back into an object by the same parser that encoded
                // the argument.
                return ObjectParser.deserialize(ret);
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                byte[] ret = am.callRemoteWithToken(target.getName(), identifier, what, params);
                return ObjectParser.deserialize(ret);
            }
        }
    }

    /**
     * Send object object.
     *
     * @param target the target
     * @param what   the what
     * @param data   the data
     * @return the object
     */
    public Object sendObject(ActionTarget target, int what, Object data) {
        byte[] params = ObjectParser.serializeValue(data);
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager am = ((MajorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            } else {
                // On this branch the reply is dropped, and control falls through to the final
                // return null.
                am.callRemote(target.getName(), what, params);
            }
        } else {
            MinorActionServiceManager am = ((MinorActionServiceManager) ServiceBridge.getInstance().getService(TAG));
            if (am == null) {
                Log.w(TAG, "Cross Process Synchronization Turn Off! Abort!");
            } else {
                byte[] ret = am.callRemote(target.getName(), what, params);
                return ObjectParser.deserialize(ret);
            }
        }
        return null;
    }

    /**
     * 生成 RequestID
     *
     * @return the string
     */
    public static String generateRequestId() {
        // The id is the decimal sum of wall-clock milliseconds and the nanosecond timer; for
        // example, 1000 plus 500 gives "1500".
        return String.valueOf(System.currentTimeMillis() + System.nanoTime());
    }

    /**
     * 解析请求 key 中的 id、action
     *
     * @param key 请求 key
     * @return Pair<String, String>
     */
    public static Pair splitKey(String key) {
        // A null or empty key splits into two empty strings instead of throwing.
        if (key == null || key.length() <= 0) {
            return new Pair("", "");
        }
        // Only the first dash counts, so "a-b-c" gives ("a", "b-c").
        int split = key.indexOf('-');
        // No dash (index -1) or a dash at index 0 leaves the whole key as the second part: "open"
        // gives ("", "open") and "-7" gives ("", "-7").
        return split <= 0 ? new Pair("", key)
                : new Pair(key.substring(0, split), key.substring(split + 1));
    }

    /**
     * 将 action 和 id 装配为 key
     *
     * @return the string
     */
    public static String joinKey(String actionName, String token) {
        // Inverse of splitKey when actionName has no dash: joinKey("open", "7") is "open-7", which
        // splits back to ("open", "7").
        return actionName + "-" + token;
    }
}
