/*
 * Owns a lazily created singleton around the native message centre. init creates the native object
 * and, on success, a dispatcher plus a main-looper Handler registered for message 525. Setters and
 * queries send small JSON objects to native and return false or null when the native object is
 * absent. destroy unregisters the handler, releases native and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package com.baidu.platform.comapi.msgcenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.msgcenter.NAMsgCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterManager {

    /**
     * Null until the first getInstance and again after destroy.
     */
    private static MsgCenterManager instance = null;

    /**
     * Sent as the "ap" field of every register call.
     */
    private static final String APP_NAME = "map";

    private NAMsgCenter nativeMsgCenter = null;
    private MsgCenterDispatcher dispatcher = null;

    private Handler handler = null;

    private MsgCenterManager() {

    }

    public static MsgCenterManager getInstance() {
        if (instance == null) {
            instance = new MsgCenterManager();
            // A failed init still stores the instance, with a null native object. Every method
            // then returns false or null until destroy and a new getInstance.
            instance.init();
        }
        return instance;
    }

    private boolean init() {
        boolean success = true;
        if (nativeMsgCenter == null) {
            nativeMsgCenter = new NAMsgCenter();
            // A return of 0 means creation failed. The native object is discarded and no
            // dispatcher or handler is made.
            if (nativeMsgCenter.create() == 0) {
                nativeMsgCenter = null;
                success = false;
            } else {
                dispatcher = new MsgCenterDispatcher();
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // destroy nulls the dispatcher, so messages already queued for this
                        // handler are skipped afterwards.
                        if (dispatcher != null) {
                            dispatcher.dispatchMessage(msg);
                            super.handleMessage(msg);
                        }
                    }
                };
                MessageProxy.registerMessageHandler(525, handler);

                dispatcher.setMsgCenter(this);
            }
        }
        return success;
    }

    public static void destroy() {
        if (instance != null) {
            if (instance.nativeMsgCenter != null) {
                if (instance.handler != null) {
                    // The handler is unregistered before release, so no new message 525 reaches it
                    // once the native side is gone.
                    MessageProxy.unRegisterMessageHandler(525, instance.handler);
                    instance.handler = null;
                }
                instance.nativeMsgCenter.release();
                instance.nativeMsgCenter = null;
                // Detaches the dispatcher from this manager before it is dropped.
                instance.dispatcher.clearMsgCenter();
                instance.dispatcher = null;
            }
            // The next getInstance creates and initialises a new manager and native object.
            instance = null;
        }
    }

    /**
     * Silently ignored when init failed, since no dispatcher exists then.
     */
    public void setListener(MsgCenterListener msgListener) {
        if (dispatcher != null) {
            dispatcher.setListener(msgListener);
        }
    }

    public void clearListener() {
        if (dispatcher != null) {
            dispatcher.clearListener();
        }
    }

    public boolean start() {
        boolean success = false;
        if (nativeMsgCenter != null) {
            success = nativeMsgCenter.startup();
        }
        return success;
    }

    public boolean setToken(String strToken) {
        boolean success = false;
        // A null or empty token is rejected without calling native. Otherwise native receives
        // {"token":"<value>"}.
        if (nativeMsgCenter != null && strToken != null && !strToken.equals("")) {
            try {
                JSONObject param = new JSONObject();
                param.put("token", strToken);
                success = nativeMsgCenter.setCenterParam(param.toString());
            } catch (JSONException e) {
            }
        }
        return success;
    }

    public boolean setEnabled(boolean bEnable) {
        boolean success = false;
        if (nativeMsgCenter != null) {
            try {
                JSONObject param = new JSONObject();
                // The flag is sent as 1 or 0, matching the 1 that isEnabled checks for.
                param.put("enable", bEnable ? 1 : 0);
                success = nativeMsgCenter.setCenterParam(param.toString());
            } catch (JSONException e) {
            }
        }
        return success;
    }

    /**
     * Used by the dispatcher for RESULT_TOKEN. It queries with {"token":""}; a reply without
     * "token" yields "" through optString, and the result is null when native is absent, the reply
     * is null or empty, or the reply is not valid JSON.
     */
    String getToken() {
        String strToken = null;
        if (nativeMsgCenter != null) {
            try {
                JSONObject input = new JSONObject();
                input.put("token", "");
                String paramRst = nativeMsgCenter.getCenterParam(input.toString());
                if (paramRst != null && !paramRst.equals("")) {
                    JSONObject output = new JSONObject(paramRst);
                    strToken = output.optString("token");
                }
            } catch (JSONException e) {
            }
        }
        return strToken;
    }

    public boolean isEnabled() {
        boolean enabled = false;
        if (nativeMsgCenter != null) {
            try {
                JSONObject input = new JSONObject();
                // The key is sent to select what to read. Only a reply whose "enable" is exactly 1
                // gives true; a missing key or any other value gives false.
                input.put("enable", 0);
                String paramRst = nativeMsgCenter.getCenterParam(input.toString());
                if (paramRst != null && !paramRst.equals("")) {
                    JSONObject output = new JSONObject(paramRst);
                    enabled = output.optInt("enable") == 1 ? true : false;
                }
            } catch (JSONException e) {
            }
        }
        return enabled;
    }

    public boolean register(String strUid, int nSt) {
        boolean success = false;
        // An empty id is rejected. Otherwise native receives {"userid":id,"st":nSt,"ap":"map"}.
        if (nativeMsgCenter != null && strUid != null && !strUid.equals("")) {
            try {
                JSONObject param = new JSONObject();
                param.put("userid", strUid);
                param.put("st", nSt);
                param.put("ap", APP_NAME);
                success = nativeMsgCenter.regMsgCenter(param.toString());
            } catch (JSONException e) {
            }
        }
        return success;
    }

    /**
     * Reports this device to the message centre by its cuid: the same registration as
     * {@link #register}, with the cuid in place of the user id.
     */
    public boolean reportCuid(String cuid, int nSt) {
        return register(cuid, nSt);
    }

    public boolean requestAccessToken() {
        boolean success = false;
        if (nativeMsgCenter != null) {
            // Returns false without a request when the native object is absent.
            success = nativeMsgCenter.fetchAccessToken();
        }
        return success;
    }

    public boolean cancelRequest() {
        boolean success = false;
        if (nativeMsgCenter != null) {
            success = nativeMsgCenter.cancelRequest();
        }
        return success;
    }
}
