package com.baidu.platform.comapi.favorite;

/**
 * Sync bookkeeping shared by favourite places and routes: the key (cid), the server id (sid),
 * the pending action, times and the sync state.
 */
public class FavSyncBean {
    public String cid = "";
    public String sid = "";
    public String mName = "";
    public int nId;
    public int version;
    public int actionType;
    public int mSyncState;
    public long mMtime;
    public long mCtime;
    public boolean isSync;
    public String mBdUid = "";
    public String addTimesec = "";

    public FavSyncBean() {
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getActionType() {
        return actionType;
    }

    public int getSyncState() {
        return mSyncState;
    }

    public boolean isSync() {
        return isSync;
    }

    void putCommon(org.json.JSONObject o) throws org.json.JSONException {
        o.put("cid", cid);
        o.put("sid", sid);
        o.put("nid", nId);
        o.put("nversion", version);
        o.put("actiontype", actionType);
        o.put("syncstate", mSyncState);
        o.put("mtime", mMtime);
        o.put("ctime", mCtime);
        o.put("bissync", isSync);
        o.put("bduid", mBdUid);
        o.put("addtimesec", addTimesec);
    }

    void readCommon(org.json.JSONObject o) {
        cid = o.optString("cid");
        sid = o.optString("sid");
        nId = o.optInt("nid");
        version = o.optInt("nversion");
        actionType = o.optInt("actiontype");
        mSyncState = o.optInt("syncstate");
        mMtime = o.optLong("mtime");
        mCtime = o.optLong("ctime");
        isSync = o.optBoolean("bissync");
        mBdUid = o.optString("bduid");
        addTimesec = o.optString("addtimesec");
    }
}
