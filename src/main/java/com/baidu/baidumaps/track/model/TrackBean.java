/*
 * A track entry at a location and map level, with naming fields, a count and a category. getKey
 * and isSameLocation identify an entry by its coordinates plus level. getDisplayName picks the
 * best label to show. summarize folds a list into a total count and distinct categories and
 * addresses.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackBean {
    public String code;
    public int count;
    public String category;
    public String name;
    public String alias;
    public String content;
    public String remark;
    public CoordPoint location;
    public int order;
    public String address;
    public String time;
    public MapLevel level;

    public TrackBean() {
    }

    public TrackBean(CoordPoint location, String time, String address,
            int count, MapLevel level) {
        this.location = location;
        this.time = time;
        this.address = address;
        this.count = count;
        this.level = level;
    }

    /**
     * Appends the level name to the coordinate key, so location and level must both be non-null.
     */
    public String getKey() {
        return location.toKey() + "_" + level.toString();
    }

    /**
     * Uses exact double equality, and b.location must be non-null once b is.
     */
    public boolean isSameLocation(TrackBean b) {
        return b != null && b.level == level
                && b.location.longitude == location.longitude
                && b.location.latitude == location.latitude;
    }

    /**
     * 获取显示地址
     */
    public String getDisplayName() {
        // Prefers the alias, then the name, then the address, and returns "" instead of null.
        String showStr = address;
        if (!TextUtils.isEmpty(alias)) {
            showStr = alias;
        } else if (!TextUtils.isEmpty(name)) {
            showStr = name;
        }
        if (showStr == null) {
            showStr = "";
        }
        return showStr;
    }

    /**
     * Adds every count to the total and collects categories and addresses in first-seen order.
     * Empty or null values are skipped, and duplicates are removed by a linear scan.
     */
    public static Summary summarize(List<TrackBean> list) {
        Summary summary = new Summary();
        for (TrackBean track : list) {
            summary.total += track.count;
            String category = track.category;
            if (!TextUtils.isEmpty(category)) {
                boolean bExist = false;
                for (String item : summary.categories) {
                    if (category.equals(item)) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    summary.categories.add(category);
                }
            }
            String address = track.address;
            if (!TextUtils.isEmpty(address)) {
                boolean bExist = false;
                for (String item : summary.addresses) {
                    if (address.equals(item)) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    summary.addresses.add(address);
                }
            }
        }

        return summary;
    }

    public static class Summary {
        public List<String> categories = new ArrayList<String>();
        public List<String> addresses = new ArrayList<String>();
        public int total = 0;

        /**
         * Joins categories with "、", so ["a", "b"] gives "a、b" and an empty list gives "".
         */
        public String joinCategories() {
            String result = "";
            for (int i = 0; i < categories.size(); i++) {
                result += categories.get(i);
                if (i < categories.size() - 1) {
                    result += "、";
                }
            }
            return result;
        }
    }
}
