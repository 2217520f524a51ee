/*
 * Keeps one process-wide list of recommendation holders, created eagerly when the class loads.
 */
package com.baidu.baidumaps.poi.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendManager {

    private List<RecommendHolder> recommends = new ArrayList<>();

    private static RecommendManager instance = new RecommendManager();

    public static RecommendManager getInstance() {
        return instance;
    }

    public List<RecommendHolder> getRecommends() {
        return recommends;
    }

    /**
     * The input is snapshotted before clearing, so passing the manager's own list from
     * getRecommends still works. Each holder is copied, so later edits to the caller's holders
     * don't reach the stored ones. Null input leaves the list as it was.
     */
    public void setRecommends(List<RecommendHolder> recommandList) {
        if (recommandList != null) {
            List<RecommendHolder> source = new ArrayList<>(recommandList);
            clear();
            for (int i = 0; i <source.size(); i++) {
                recommends.add(source.get(i).copy());
            }
        }
    }

    public void clear() {
        recommends.clear();
    }

    /**
     * Unchecks the stored holders in place and returns the live list, not a copy.
     */
    public List<RecommendHolder> getRecommendsAndUncheck() {
        for (int i = 0; i < recommends.size(); i++) {
            recommends.get(i).setChecked(false);
        }
        return recommends;
    }

}
