package com.baidu.mapframework.common.subway;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The subway lines of each city, from the cloud data "subway_lines":
 * {"<cityId>": [{"name": "...", "stations": [{"name": "...", "x": 0, "y": 0, "r": 1000}]}]}.
 */
public class SubwayDataProvider {
    public static final String COMMAND = "subway_lines";
    private static final String TAG = "SubwayDataProvider";
    private static final int DEFAULT_RADIUS = 1000;
    private static final SubwayDataProvider INSTANCE = new SubwayDataProvider();

    private SubwayDataProvider() {
    }

    public static SubwayDataProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The lines of cityId, or null when none are known.
     */
    public ArrayList<CarNaviRecord> getLines(int cityId) {
        try {
            JSONObject all = CloudController.getInstance().loadJson(COMMAND);
            JSONArray lines = all == null ? null : all.optJSONArray(String.valueOf(cityId));
            if (lines == null || lines.length() == 0) {
                return null;
            }
            ArrayList<CarNaviRecord> result = new ArrayList<CarNaviRecord>();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.optJSONObject(i);
                if (line == null) {
                    continue;
                }
                List<CarNaviRecord.Station> stations = new ArrayList<CarNaviRecord.Station>();
                JSONArray items = line.optJSONArray("stations");
                if (items != null) {
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject st = items.optJSONObject(j);
                        if (st != null) {
                            stations.add(new CarNaviRecord.Station(st.optString("name"), st.optInt("x"),
                                    st.optInt("y"), st.optInt("r", DEFAULT_RADIUS)));
                        }
                    }
                }
                result.add(new CarNaviRecord(line.optString("name"), stations));
            }
            return result;
        } catch (JSONException e) {
            LogUtil2.e(TAG, "bad subway data", e);
            return null;
        }
    }
}
