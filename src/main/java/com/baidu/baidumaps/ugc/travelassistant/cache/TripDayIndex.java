/*
 * Maps flat list positions to day groups in a sectioned list where each group takes one header row
 * followed by its data rows. setTripGroups builds groupOffsets, the header position of each group,
 * and the lookups search it linearly. setTripGroups must run with non-null data before
 * getDayForPosition or getPositionForDay, which read groupOffsets without a null check.
 */
package com.baidu.baidumaps.ugc.travelassistant.cache;

import com.baidu.entity.pb.TaResponse;

import java.util.ArrayList;
import java.util.List;

public class TripDayIndex {
    private List<TaResponse.MLTripGroup> tripGroups = new ArrayList<>();
    /**
     * Raw list of boxed header positions; readers unbox each element with an int cast.
     */
    private List groupOffsets;

    public TripDayIndex() {
    }

    /**
     * Null data leaves the previous groups and offsets unchanged.
     */
    public void setTripGroups(List<TaResponse.MLTripGroup> data) {
        if (data != null) {
            tripGroups = data;

            if (groupOffsets == null) {
                groupOffsets = new ArrayList();
            } else {
                groupOffsets.clear();
            }

            groupOffsets.add(0);

            int count = 0;
            // Groups of 2, 3 and 1 items give offsets [0, 3, 7]: each header is followed by its
            // items. The last group's size is never added because no group follows it, and an
            // empty list leaves just [0].
            for (int index = 0; index < tripGroups.size() - 1; index++) {
                if (index == 0) {
                    count = tripGroups.get(index).getDataCount() + 1;
                    groupOffsets.add(count);
                } else {
                    count = count + tripGroups.get(index).getDataCount() + 1;
                    groupOffsets.add(count);
                }
            }

        }
    }


    /**
     * Only exact header positions match, and the last match wins; any other position leaves j at 0
     * and returns the first group's day.
     */
    public long getDayForPosition(int position) {
        int j = 0;
        for (int i = 0; i < groupOffsets.size(); i++) {
            if (position == (int) groupOffsets.get(i)) {
                j = i;
            }
        }
        return tripGroups.get(j).getDay();
    }

    /**
     * With offsets [0, 3, 7], position 5 passes 0 and 3 and then stops below 7, returning 3.
     * Position 9 never falls below an offset, so the last offset, 7, is returned. Negative
     * positions give 0.
     */
    public int getGroupStart(int position) {
        if (position < 0) {
            position = 0;
        } else {
            int j = 0;
            if (groupOffsets != null) {
                for (int i = 0; i < groupOffsets.size(); i++) {
                    if (position > (int) groupOffsets.get(i)) {
                        j = i;
                    }
                    if (position == (int) groupOffsets.get(i)) {
                        return position;
                    }
                    if (position < (int) groupOffsets.get(i)) {
                        return (int) groupOffsets.get(j);
                    }

                }
                int K = groupOffsets.size() - 1;
                if (K >= 0) {
                    return (int) groupOffsets.get(K);
                }
            } else {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Returns the header position of the last group with this day; with no match it returns the
     * first offset.
     */
    public int getPositionForDay(long day) {
        int j = 0;
        for (int i = 0; i < tripGroups.size(); i++) {
            if (day == tripGroups.get(i).getDay()) {
                j = i;
            }
        }
        return (int) groupOffsets.get(j);
    }

    /** Same as getGroupStart: header position of the group holding position. */
    public int getGroupIndex(int position) {
        return getGroupStart(position);
    }

    /** Same as getDayForPosition. */
    public long getDay(int position) {
        return getDayForPosition(position);
    }
}
