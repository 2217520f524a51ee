/*
 * Parses a subway exit response into an ExitGroupResult that maps each group name to its exit
 * entries. Only status 0 together with a result array yields a map; otherwise exitGroups stays
 * null.
 */
package com.baidu.baidumaps.poi.parser;

import com.baidu.baidumaps.poi.model.ExitGroupResult;
import com.baidu.baidumaps.poi.model.ExitModel;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检索出口列表解析
 */
public class ExitListParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject object) throws JSONException {
        return parseExitList(object);
    }

    public ExitGroupResult parseExitList(JSONObject json) throws JSONException {
        ExitGroupResult result = new ExitGroupResult();

        Map<String, List<ExitModel>> hashMap = new HashMap<String, List<ExitModel>>();

        // json must be non-null. A missing status reads as 0 and so counts as success.
        int status = json.optInt("status");
        if (status == 0) {
            JSONArray resultArry = json.optJSONArray("result");
            if (resultArry != null) {
                int groupLength = resultArry.length();
                for (int i = 0; i < groupLength; i++) {
                    JSONObject groupJSON = resultArry.getJSONObject(i);
                    // getString throws JSONException when a group has no name, which aborts the
                    // whole parse.
                    String groupName = groupJSON.getString("name");
                    JSONArray exitJsArray = groupJSON.optJSONArray("list");
                    List<ExitModel> exits = new ArrayList<ExitModel>();
                    // A missing list is treated as empty.
                    int exitJArryLength = exitJsArray == null ? 0 : exitJsArray.length();
                    for (int j = 0; j < exitJArryLength; j++) {
                        ExitModel exitmodel = new ExitModel();
                        JSONObject item = exitJsArray.getJSONObject(j);
                        exitmodel.setShopName(item.optString("shop_name"));
                        exitmodel.setShopUid(item.optString("shop_uid"));
                        exitmodel.setShopType(item.optString("shop_type"));
                        exitmodel.setStationName(item.optString("station_name"));
                        exitmodel.setStationUid(item.optString("station_uid"));
                        exitmodel.setExitName(item.optString("exit_name"));
                        exitmodel.setExitUid(item.optString("exit_uid"));
                        exits.add(exitmodel);
                    }
                    // Groups with no exits are dropped, and a repeated name replaces the earlier
                    // group. For example, group A with two exits, group B with none, then A again
                    // with one exit give a map holding only A with one exit.
                    if (exits.size() > 0) {
                        hashMap.put(groupName, exits);
                    }
                }
                // Set even when every group was dropped, so an empty map means success with no
                // exits.
                result.exitGroups = hashMap;
            }
        }
        return result;
    }

}
