package com.baidu.baidumaps.track.navi;

import java.util.Locale;

/**
 * Title and description given to a stored track: by the entry a custom recording was started
 * from, or by the figures of a drive (the title doubles as the honour title shown when
 * sharing).
 */
public class TrackDescriber {

    public static class TrackUserDesc {
        public String title = "";
        public String detail = "";
        /** Same as detail. */
        public String desc = "";

        TrackUserDesc(String title, String detail) {
            this.title = title;
            this.detail = detail;
            this.desc = detail;
        }
    }

    /** For a custom recording, by its entry ("track_custom_walk", "track_custom_riding", ...). */
    public static TrackUserDesc getUserDesc(String entranceKey) {
        if ("track_custom_walk".equals(entranceKey)) {
            return new TrackUserDesc("步行记录", "用脚步丈量城市");
        } else if ("track_custom_riding".equals(entranceKey)) {
            return new TrackUserDesc("骑行记录", "骑行让生活更自由");
        } else if ("traffic_radio".equals(entranceKey)) {
            return new TrackUserDesc("路况记录", "记录下的路况");
        }
        return new TrackUserDesc("我的足迹", "记录走过的每一段路");
    }

    /**
     * For a drive: distance in metres, speeds in km/h. The title grows with the average speed.
     */
    public static TrackUserDesc describe(double distance, double aveSpeed, double maxSpeed) {
        String title;
        if (aveSpeed < 20) {
            title = "城市漫游者";
        } else if (aveSpeed < 40) {
            title = "稳健驾驶员";
        } else if (aveSpeed < 80) {
            title = "公路行者";
        } else {
            title = "速度达人";
        }
        String detail = String.format(Locale.CHINA, "全程%.1f公里，最高时速%d公里/小时",
                distance / 1000d, (int) maxSpeed);
        return new TrackUserDesc(title, detail);
    }
}
