package com.baidu.platform.comapi.sync;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The personal-data sync engine (tracks are business 1, favourites business 2). It keeps the
 * account, each business's settings and the data handed over for upload. The sync server is
 * not there: uploads and requests are not sent (they answer false) and the handed data stays
 * pending until cleaned.
 */
public class SyncEngine {
    private static final String KEY_BUSINESS = "business";

    private String path;
    private String bduid = "";
    private String bduss = "";
    private boolean inited;
    private final Map<Integer, JSONObject> businessInfo = new HashMap<Integer, JSONObject>();
    private final Map<Integer, JSONArray> pending = new HashMap<Integer, JSONArray>();
    private final Map<Integer, Boolean> syncing = new HashMap<Integer, Boolean>();

    public synchronized boolean init(JSONObject info) {
        if (info == null) {
            return false;
        }
        path = info.optString("path", null);
        inited = true;
        return true;
    }

    /** The signed-in account ({"bduid", "bduss"}); empty values mean signed out. */
    public synchronized boolean setUserInfo(JSONObject info) {
        if (info == null) {
            return false;
        }
        bduid = info.optString("bduid", "");
        bduss = info.optString("bduss", "");
        return true;
    }

    private boolean signedIn() {
        return !TextUtils.isEmpty(bduid) && !TextUtils.isEmpty(bduss);
    }

    /** A business's settings ({"business", "autosync", "interval", ...}). */
    public synchronized boolean setBusinessInfo(JSONObject info) {
        if (info == null || !info.has(KEY_BUSINESS)) {
            return false;
        }
        businessInfo.put(info.optInt(KEY_BUSINESS), info);
        return true;
    }

    public boolean setBusiness(JSONObject info) {
        return setBusinessInfo(info);
    }

    /** Puts the business's settings (as JSON text, "info") into the bundle; false when unknown. */
    public synchronized boolean getBusinessInfo(Bundle param) {
        if (param == null) {
            return false;
        }
        JSONObject info = businessInfo.get(param.getInt(KEY_BUSINESS));
        if (info == null) {
            return false;
        }
        param.putString("info", info.toString());
        return true;
    }

    public boolean fetchBusiness(Bundle param) {
        return getBusinessInfo(param);
    }

    public boolean queryBusiness(Bundle param) {
        return getBusinessInfo(param);
    }

    private JSONArray pendingOf(int business) {
        JSONArray list = pending.get(business);
        if (list == null) {
            list = new JSONArray();
            pending.put(business, list);
        }
        return list;
    }

    /** Whether the business has data waiting to be synced. */
    public synchronized boolean checkPending(JSONObject query) {
        return query != null && pendingOf(query.optInt(KEY_BUSINESS)).length() > 0;
    }

    public boolean queryPending(JSONObject query) {
        return checkPending(query);
    }

    /** Whether the sync state of the business is known (it has settings). */
    public synchronized boolean queryDataState(JSONObject query) {
        return query != null && businessInfo.containsKey(query.optInt(KEY_BUSINESS));
    }

    public synchronized int countUnsynced(Bundle param) {
        return param == null ? 0 : pendingOf(param.getInt(KEY_BUSINESS)).length();
    }

    public int getSyncDataCount(Bundle param) {
        return countUnsynced(param);
    }

    /** Drops the data waiting for the business. */
    public synchronized boolean cleanFiles(JSONObject query) {
        if (query == null) {
            return false;
        }
        pending.remove(query.optInt(KEY_BUSINESS));
        return true;
    }

    public synchronized boolean cleanData(Bundle param) {
        if (param == null) {
            return false;
        }
        pending.remove(param.getInt(KEY_BUSINESS));
        return true;
    }

    /** Whether a sync of the business can start: set up and signed in. */
    public synchronized boolean isReady(int business) {
        return inited && signedIn();
    }

    public synchronized boolean canClean(int business) {
        return inited;
    }

    /**
     * Hands data over for upload. The data is kept as pending; as the server is not there it is
     * not sent, and false is answered.
     */
    public synchronized boolean upload(JSONObject data) {
        if (data == null) {
            return false;
        }
        pendingOf(data.optInt(KEY_BUSINESS, 1)).put(data);
        return false;
    }

    public synchronized boolean sendSyncData(JSONObject data) {
        if (data == null) {
            return false;
        }
        pendingOf(data.optInt(KEY_BUSINESS, 2)).put(data);
        return false;
    }

    /** Requests to the sync server are not sent (the server is not there). */
    public boolean sendRequest(Bundle param) {
        return false;
    }

    public boolean requestData(Bundle param) {
        return false;
    }

    /** The answer to a request: none ("") as no request is sent. */
    public String requestInfo(int business, int requestId) {
        return "";
    }

    public String getRequestResult(int business, int requestId) {
        return "";
    }

    /** Starting a sync needs the server; it does not start. */
    public synchronized boolean startSync(int business) {
        syncing.put(business, Boolean.FALSE);
        return false;
    }

    public synchronized boolean stopSync(int business) {
        syncing.remove(business);
        return true;
    }

    /** Releases the engine; 0 on success. */
    public synchronized int release() {
        businessInfo.clear();
        pending.clear();
        syncing.clear();
        inited = false;
        return 0;
    }

    protected String getPath() {
        return path;
    }
}
