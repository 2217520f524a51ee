package com.baidu.platform.comapi.sync;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.tools.ParcelItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The personal-data sync engine (tracks are business 1, favourites business 2). It keeps the
 * account, each business's settings and the data handed over for upload. A sync (startSync)
 * posts the handed data of the business with the account and the last version got (forgotten
 * when the account changes) to the sync server ("/sync-engine") on a worker thread, keeps the
 * server's answer (each record with cid, sid, action, status and detail, and the new "lastver")
 * for getSyncDataCount, and posts
 * message 0x020C (arg1 the business, arg2 100 finished, 15 sign-in needed, 2000 error). Tracks
 * hand their data over with upload, start a sync with isReady and take what the sync got with
 * countUnsynced. Requests are not sent (they answer false).
 */
public class SyncEngine {
    private static final String KEY_BUSINESS = "business";
    private static final int MSG_SYNC = 0x020C;

    private String path;
    private String bduid = "";
    private String bduss = "";
    private boolean inited;
    private final Map<Integer, JSONObject> businessInfo = new HashMap<Integer, JSONObject>();
    private final Map<Integer, JSONArray> pending = new HashMap<Integer, JSONArray>();
    private final Map<Integer, Boolean> syncing = new HashMap<Integer, Boolean>();
    private final Map<Integer, JSONObject> fetched = new HashMap<Integer, JSONObject>();
    private final Map<Integer, Double> lastVersion = new HashMap<Integer, Double>();

    public synchronized boolean init(JSONObject info) {
        if (info == null) {
            return false;
        }
        path = info.optString("path", null);
        inited = true;
        return true;
    }

    /**
     * The signed-in account ({"bduid", "bduss"}); empty values mean signed out. Another account
     * forgets the last versions got, what its syncs got (an answer still on its way is dropped) and
     * the data handed over for the previous signed-in one (data handed over signed out waits for
     * the next account).
     */
    public synchronized boolean setUserInfo(JSONObject info) {
        if (info == null) {
            return false;
        }
        if (!bduss.equals(info.optString("bduss", ""))) {
            lastVersion.clear();
            syncing.clear();
            fetched.clear();
            if (!bduss.isEmpty()) {
                pending.clear();
            }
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

    /** Hands what the last sync of the business got over once (see getSyncDataCount); its count. */
    public synchronized int countUnsynced(Bundle param) {
        int count = getSyncDataCount(param);
        cleanData(param);
        return count;
    }

    /** Puts what the last sync got ("data" ParcelItem[], "lastver") into the bundle; its count. */
    public synchronized int getSyncDataCount(Bundle param) {
        JSONObject got = param == null ? null : fetched.get(param.getInt(KEY_BUSINESS));
        if (got == null) {
            return 0;
        }
        JSONArray data = got.optJSONArray("data");
        int count = data == null ? 0 : data.length();
        ParcelItem[] items = new ParcelItem[count];
        for (int i = 0; i < count; i++) {
            JSONObject record = data.optJSONObject(i);
            Bundle item = new Bundle();
            for (String key : new String[]{"action", "cid", "sid", "status", "detail"}) {
                item.putString(key, record.optString(key));
            }
            items[i] = new ParcelItem();
            items[i].setBundle(item);
        }
        param.putParcelableArray("data", items);
        param.putDouble("lastver", got.optDouble("lastver", 0));
        return count;
    }

    /** Drops the data waiting for the business. */
    public synchronized boolean cleanFiles(JSONObject query) {
        if (query == null) {
            return false;
        }
        pending.remove(query.optInt(KEY_BUSINESS));
        return true;
    }

    /** Drops what the last sync got for the business. */
    public synchronized boolean cleanData(Bundle param) {
        if (param == null) {
            return false;
        }
        fetched.remove(param.getInt(KEY_BUSINESS));
        return true;
    }

    /** Starts a sync of the business (see startSync); false when not set up or signed out. */
    public synchronized boolean isReady(int business) {
        return startSync(business);
    }

    public synchronized boolean canClean(int business) {
        return inited;
    }

    /**
     * Hands data over for upload: kept as pending for the next sync; true when set up and signed
     * in (signed out it is kept, and false is answered).
     */
    public synchronized boolean upload(JSONObject data) {
        if (data == null) {
            return false;
        }
        pendingOf(data.optInt(KEY_BUSINESS, 1)).put(data);
        return inited && signedIn();
    }

    /** Hands data over for the next sync (startSync); true when set up and signed in. */
    public synchronized boolean sendSyncData(JSONObject data) {
        if (data == null || !inited || !signedIn()) {
            return false;
        }
        pendingOf(data.optInt(KEY_BUSINESS, 2)).put(data);
        return true;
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

    /** Starts a sync of the business on a worker thread; false when not set up or signed out. */
    public synchronized boolean startSync(final int business) {
        if (!inited || !signedIn()) {
            MessageProxy.dispatchMessage(MSG_SYNC, business, 15, null);
            return false;
        }
        if (Boolean.TRUE.equals(syncing.get(business))) {
            return true;
        }
        syncing.put(business, Boolean.TRUE);
        final JSONObject request = new JSONObject();
        try {
            JSONArray records = new JSONArray();
            JSONArray handed = pendingOf(business);
            for (int i = 0; i < handed.length(); i++) {
                JSONArray data = handed.getJSONObject(i).optJSONArray("data");
                for (int j = 0; data != null && j < data.length(); j++) {
                    records.put(withTrackFile(data.getJSONObject(j)));
                }
            }
            Double last = lastVersion.get(business);
            request.put("bduss", bduss).put(KEY_BUSINESS, business)
                    .put("lastver", last == null ? 0 : last).put("data", records);
        } catch (Exception e) {
            syncing.put(business, Boolean.FALSE);
            return false;
        }
        final JSONArray handed = pending.remove(business);
        final String account = bduss;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = post(request);
                if (answer == null) {
                    restorePending(business, account, handed);
                }
                finish(business, account, answer);
            }
        }, "sync-engine");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    /** Puts data handed over for a sync that got no answer back in front of what is pending now. */
    private synchronized void restorePending(int business, String account, JSONArray handed) {
        if (handed == null || !account.equals(bduss)) {
            return;
        }
        JSONArray later = pendingOf(business);
        for (int i = 0; i < later.length(); i++) {
            handed.put(later.opt(i));
        }
        pending.put(business, handed);
    }

    /** A record naming its track file ("filelist": {"track": [path]}) carries the file's text up ("track_file"). */
    private static JSONObject withTrackFile(JSONObject record) throws Exception {
        JSONArray files = record.has("filelist") ? new JSONObject(record.getString("filelist")).optJSONArray("track") : null;
        if (files != null && files.length() > 0 && new java.io.File(files.getString(0)).isFile()) {
            record.put("track_file", new String(java.nio.file.Files.readAllBytes(new java.io.File(files.getString(0)).toPath()), "UTF-8"));
        }
        return record;
    }

    private static JSONObject post(JSONObject request) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DefaultUrlProvider.serverBase() + "/sync-engine").openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(request.toString().getBytes("UTF-8"));
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private void finish(int business, String account, JSONObject answer) {
        int result;
        synchronized (this) {
            if (!account.equals(bduss) || !Boolean.TRUE.equals(syncing.get(business))) {
                return;
            }
            syncing.put(business, Boolean.FALSE);
            if (answer == null) {
                result = 2000;
            } else if (answer.optInt("error") != 0) {
                result = 15;
            } else {
                fetched.put(business, answer);
                lastVersion.put(business, answer.optDouble("lastver", 0));
                result = 100;
            }
        }
        MessageProxy.dispatchMessage(MSG_SYNC, business, result, null);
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
        fetched.clear();
        lastVersion.clear();
        inited = false;
        return 0;
    }

    protected String getPath() {
        return path;
    }
}
