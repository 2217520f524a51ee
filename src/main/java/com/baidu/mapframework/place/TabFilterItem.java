/*
 * Parses one tab's JSON array of filter entries into primary items, some of which hold nested
 * sub-items. The constructor walks the array once. An entry with a sub field becomes a primary
 * carrying templatetype, shared_key and a list built by buildSubList; any other entry becomes a
 * plain primary. Plain primaries of tabs whose key does not contain distance are also copied, with
 * only name and kv, into primariesForGlobal.
 */
package com.baidu.mapframework.place;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter item
 */

public class TabFilterItem {
    public List<TabFilterItemPrimary> primaries = new ArrayList<>(); // 一级
    public List<TabFilterItemPrimary> primariesForGlobal = new ArrayList<>();
    public String key;
    public boolean checkBox;
    public int pos;// 记录所在tab页的位置

    /**
     * Any exception, such as a non-object array element, stops parsing silently: entries already
     * added stay and the rest are dropped. A null array leaves both lists empty.
     */
    public TabFilterItem(String key, JSONArray item) {
        this.key = key;
        try {
            if (item != null) {
                for(int j = 0; j < item.length(); ++j) {
                    JSONObject obj = (JSONObject) item.get(j);
                    String n = obj.optString("n");
                    String i = obj.optString("i");
                    String kv = obj.optString("kv");
                    String sk = obj.optString("sk");

                    // An empty sk falls back to the display name n, so {"n":"A","kv":"x"} gets sk
                    // A.
                    if (TextUtils.isEmpty(sk)) {
                        sk = n;
                    }
                    if (obj.has("sub")) {
                        int templatetype = obj.optInt("templatetype");
                        String shareKey = "";
                        if (obj.has("shared_key")) {
                            shareKey = obj.optString("shared_key");
                        }
                        TabFilterItemPrimary primary = new TabFilterItemPrimary(n, sk, kv, i, templatetype, shareKey);
                        List<TabFilterItemPrimarySub> subList = buildSubList(primary, obj);
                        primary.addSub(subList);
                        primaries.add(primary);
                    } else {
                        TabFilterItemPrimary primary = new TabFilterItemPrimary(n, sk, kv, i);
                        primaries.add(primary);

                        // A null key skips this copy, leaving primariesForGlobal empty; entries
                        // with sub are never copied here.
                        if (key != null && !key.contains("distance")) {
                            TabFilterItemPrimary primary_dis = new TabFilterItemPrimary(n, kv);
                            primariesForGlobal.add(primary_dis);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }




    private synchronized List<TabFilterItemPrimarySub> buildSubList(TabFilterItemPrimary primary, JSONObject jsonObject) throws JSONException {

        List<TabFilterItemPrimarySub> resultList = new ArrayList<>();

        // A missing or non-array sub gives an empty list. A non-object element makes getJSONObject
        // throw, and the constructor's catch then drops this primary and all later entries.
        JSONArray keywords = jsonObject.optJSONArray("sub");
        if (null != keywords) {
            for (int k = 0; k < keywords.length(); k++) {
                JSONObject o = keywords.getJSONObject(k);

                String sk = o.optString("sk");
                if (TextUtils.isEmpty(sk)) {
                    sk = o.optString("n");
                }

                TabFilterItemPrimarySub sub = new TabFilterItemPrimarySub(o.optString("n"), sk, o.optString("kv"), o.optString("i"), o.optString("value"));

                resultList.add(sub);
            }
        }

        return resultList;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

}
