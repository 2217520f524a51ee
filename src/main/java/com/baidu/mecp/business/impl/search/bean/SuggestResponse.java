package com.baidu.mecp.business.impl.search.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 联想词结果：{"sugList": [{"name", "address"}...]}
 */
public class SuggestResponse {
    private List<SuggestBean> sugList;

    public void setSugList(List<SuggestBean> sugList) {
        this.sugList = sugList;
    }

    public List<SuggestBean> getSugList() {
        return sugList;
    }

    public JSONObject toJSONObject() {
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (sugList != null) {
                for (SuggestBean bean : sugList) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", bean.getName());
                    obj.put("address", bean.getAddress());
                    array.put(obj);
                }
            }
            data.put("sugList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
