/*
 * Holds the segment-browsing state shared between the code that opens segment browsing and
 * SegmentMapPage, which reads it through the single instance. openSegmentMap keeps references to
 * the caller's lists and then navigates to the page. The data is therefore in place before the
 * page builds its views.
 */
package com.baidu.baidumaps.route.bus.segmap;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;

public class RouteSegmentData {

    public static RouteSegmentData instance;

    public String title = "分段浏览"; // Segment Browsing

    /**
     * The current segment. SegmentMapPage overwrites it whenever a real page is selected.
     */
    public int segmentIndex = 0;

    /**
     * Its size sets the segment count. mapStatuses and focusIndexes are read with the same index,
     * so they need at least as many entries.
     */
    public ArrayList<String> segmentTitles = new ArrayList<String>();

    public ArrayList<MapStatus> mapStatuses = new ArrayList<MapStatus>();

    public ArrayList<Integer> focusIndexes = new ArrayList<Integer>();

    public static RouteSegmentData getInstance() {
        if (instance == null) {
            synchronized (IntercityRoutePlan.class) {
                if (instance == null) {
                    instance = new RouteSegmentData();
                }
            }
        }
        return instance;
    }

    public void openSegmentMap(final String from, final int segmentIndex, final String title,
                               final ArrayList<String> segmentTitles,
                               final ArrayList<MapStatus> mapStatuses,
                               final ArrayList<Integer> focusIndexes) {

        this.segmentIndex = segmentIndex;
        this.title = title;
        this.segmentTitles = segmentTitles;
        this.mapStatuses = mapStatuses;
        this.focusIndexes = focusIndexes;

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from", from);
        }
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContainerActivity(), SegmentMapPage.class.getName(),
                bundle);
    }
}
