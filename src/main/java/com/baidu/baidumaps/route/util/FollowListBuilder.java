package com.baidu.baidumaps.route.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the follow list of a transit result: one map per plan, at the plan's index, holding
 * "followState" (whether the user is being followed along that plan) and, once following, the row
 * and station indexes the detail views mark. A plan keeps the state it already had in the
 * previous list; a new plan starts not followed.
 */
public class FollowListBuilder {

    private FollowListBuilder() {
    }

    /**
     * segmentInfoList holds the segments of each plan; previous is the list built last time (may
     * be empty). Returns an empty list when there are no plans.
     */
    public static List<HashMap<String, Object>> build(List<? extends List<HashMap<String, Object>>> segmentInfoList,
                                                      List<HashMap<String, Object>> previous) {
        List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        if (segmentInfoList == null) {
            return result;
        }
        for (int i = 0; i < segmentInfoList.size(); i++) {
            HashMap<String, Object> state = null;
            if (previous != null && i < previous.size() && previous.get(i) != null) {
                state = new HashMap<String, Object>(previous.get(i));
            }
            if (state == null) {
                state = new HashMap<String, Object>();
            }
            if (!(state.get("followState") instanceof Boolean)) {
                state.put("followState", Boolean.FALSE);
            }
            result.add(state);
        }
        return result;
    }
}
