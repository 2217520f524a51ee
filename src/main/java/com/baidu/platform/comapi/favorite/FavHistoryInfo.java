package com.baidu.platform.comapi.favorite;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** One entry of the search history: the text searched (title), its extra line and ids. */
public class FavHistoryInfo {
    public int nID;
    public int nVersion;
    public int nActionType;
    public boolean bIsSync;
    public String strHisValue = "";
    public String strHisExtraValue = "";
    public String addTimesec = "";
    public String addWord = "";
    public String bid = "";
    public String fbid = "";
    public String uid = "";
    public String buildingId = "";
    public String floorId = "";
    public String l1c2Str = "";
    public String searchQuery = "";
    public int sut = Integer.MIN_VALUE;

    public FavHistoryInfo() {
    }

    /** The history key: the searched text, with the extra line when there is one. */
    public String generateKey() {
        if (TextUtils.isEmpty(strHisExtraValue)) {
            return strHisValue;
        }
        return strHisValue + "|" + strHisExtraValue;
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("nid", nID);
        o.put("nversion", nVersion);
        o.put("actiontype", nActionType);
        o.put("bissync", bIsSync);
        o.put("value", strHisValue);
        o.put("extra", strHisExtraValue);
        o.put("addtimesec", addTimesec);
        o.put("addword", addWord);
        o.put("bid", bid);
        o.put("fbid", fbid);
        o.put("uid", uid);
        o.put("buildingid", buildingId);
        o.put("floorid", floorId);
        o.put("l1c2", l1c2Str);
        o.put("query", searchQuery);
        o.put("sut", sut);
        return o;
    }

    static FavHistoryInfo fromJson(JSONObject o) {
        FavHistoryInfo i = new FavHistoryInfo();
        i.nID = o.optInt("nid");
        i.nVersion = o.optInt("nversion");
        i.nActionType = o.optInt("actiontype");
        i.bIsSync = o.optBoolean("bissync");
        i.strHisValue = o.optString("value");
        i.strHisExtraValue = o.optString("extra");
        i.addTimesec = o.optString("addtimesec");
        i.addWord = o.optString("addword");
        i.bid = o.optString("bid");
        i.fbid = o.optString("fbid");
        i.uid = o.optString("uid");
        i.buildingId = o.optString("buildingid");
        i.floorId = o.optString("floorid");
        i.l1c2Str = o.optString("l1c2");
        i.searchQuery = o.optString("query");
        i.sut = o.optInt("sut", Integer.MIN_VALUE);
        return i;
    }
}
