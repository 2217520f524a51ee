/*
 * Loader for a non-main process that has each request run in the main process by sending numbered
 * actions. Calls that take a listener create a fresh token, send the request addressed to it and
 * store the listener under that token. doCallback later receives codes 21 and 22 carrying that
 * token and calls onProgress or onFinished on the stored listener. Query calls send code 19 and
 * read a Boolean reply.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import android.os.SystemClock;

import com.baidu.bainuo.component.install.ComponentLoader;
import com.baidu.bainuo.component.download.ComponentInstaller;
import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class MinorCompSynchronizer implements ComponentLoader {

    public static final String TAG = "MinorCompSynchronizer";

    /**
     * Static, so the counter is shared by every instance; nextToken combines it with the clock.
     */
    private static final AtomicLong idCounter = new AtomicLong(0);

    private final ActionStub compManager;
    /**
     * Maps each token to its listener; every access synchronizes on the map itself, because
     * doCallback may run while requests are adding entries.
     */
    private final Map callbacks = new HashMap();

    public MinorCompSynchronizer(ActionStub compManager) {
        this.compManager = compManager;
    }

    void doCallback(String token, int actionCode, byte[] param) {

        Object pp = ObjectParser.deserialize(param);

        Log.d(TAG, "doCallback token " + token + " actionCode " + actionCode + " param " + pp);

        // Events with no decodable payload or no token are ignored.
        if (pp == null || token == null || token.isEmpty()) {
            return;
        }

        ComponentLoader.LoadListener callback = null;
        synchronized (callbacks) {
            callback = (ComponentLoader.LoadListener)callbacks.get(token);
        }

        // Events whose token has no stored listener are ignored.
        if (callback == null) {
            return;
        }

        if (21 == actionCode) {

            if (Object[].class.isInstance(pp)) {
                Object[] args = (Object[])pp;
                // Expects [componentId, total, downloaded, progress] as built by the main-process
                // proxy; the elements are cast as String, Integer, Long and Long, so other types
                // throw ClassCastException.
                if (args.length != 4) {
                    Log.e(TAG, "ACTION_CODE_SYNC_LISTEN_PROGRESS param error!");
                    return;
                }

                callback.onProgress((String)args[0], ((Integer)args[1]).intValue(), ((Long)args[2]).longValue(),
                        ((Long)args[3]).longValue());
            }
            else {
                Log.e(TAG, "ACTION_CODE_SYNC_LISTEN_PROGRESS param type error!");
            }

        }
        else if (22 == actionCode) {
            if (Object[].class.isInstance(pp)) {
                Object[] args = (Object[])pp;
                // Expects [componentId, result, installResult]; an array of any other length is
                // only logged.
                if (args != null && args.length == 3) {
                    callback.onFinished((String)args[0], ((Boolean)args[1]).booleanValue(),
                            (ComponentInstaller.InstallResult)args[2]);
                    return;
                }
                Log.e(TAG, "ACTION_CODE_SYNC_LISTEN_COMPLETE param error!");
            }
            else {
                Log.e(TAG, "ACTION_CODE_SYNC_LISTEN_COMPLETE param type error!");
            }
        }

    }

    @Override
    public void setLoadListener(ComponentLoader.LoadListener listener) {
        // A new token per call gives each listener its own stream of code 21 and 22 events.
        String token = nextToken();
        compManager.dispatchEmptyTo(token, 17);

        synchronized (callbacks) {
            callbacks.put(token, listener);
        }
    }

    @Override
    public void loadComponent(String id, LoadListener l) {
        String token = nextToken();
        compManager.dispatchBytesTo(token, 18,
                ObjectParser.serializeValue(id));

        synchronized (callbacks) {
            callbacks.put(token, l);
        }
    }

    @Override
    public boolean isInstalled(String id) {
        // Sends code 19 with the id; the main side treats a String parameter as an isInstalled
        // query.
        byte[] retval = compManager.dispatchBytes(19,
                ObjectParser.serializeValue(id));
        boolean ready = false;
        if (retval != null && retval.length > 0) {
            Object retval2 = ObjectParser.deserialize(retval);
            if (retval2 != null) {
                // A null or empty reply leaves the result false; a reply that is not a Boolean
                // would throw ClassCastException at this cast.
                ready = ((Boolean)retval2).booleanValue();
            }
        }
        return ready;
    }

    @Override
    public boolean isReady() {
        // Uses the same code 19 with no parameter; the main side answers with isReady for any
        // non-String parameter.
        byte[] retval = compManager.dispatchEmpty(19);
        boolean ready = false;
        if (retval != null && retval.length > 0) {
            Object retval2 = ObjectParser.deserialize(retval);
            if (retval2 != null) {
                ready = ((Boolean)retval2).booleanValue();
            }
        }
        return ready;
    }

    @Override
    public void reloadComponent(String id, LoadListener l) {
        String token = nextToken();
        compManager.dispatchBytesTo(token, 20,
                ObjectParser.serializeValue(id));

        synchronized (callbacks) {
            callbacks.put(token, l);
        }
    }

    private String nextToken() {
        // The token is the milliseconds since boot, then an x, then the counter, for example
        // 52340x7; the counter keeps tokens distinct when two are made in the same millisecond.
        return SystemClock.elapsedRealtime() + "x" + idCounter.getAndIncrement();
    }
}
