/*
 * Groups the track feature's shared codes and keys as public static constants in nested holder
 * classes: integer mode, event, status and result codes, string keys for extras passed between
 * pages, and top-level values for a receiver and its event codes. Nothing here is computed or
 * holds state. Each value is a compile-time constant that callers get inlined, so changing one
 * needs every user recompiled. Codes from different groups can share a number, so a value only has
 * meaning together with the group it came from.
 */
package com.baidu.baidumaps.track.common;

@SuppressWarnings("unused")
public class TrackConstants {


    /**
     * Mode values are 1, 2, 3, 5 and 6. No constant has 4, and MODE_E is numerically below MODE_D,
     * so the names do not follow numeric order.
     */
    public static class TrackMode {
        private static final int MODE_DEFAULT = 0;
        public static final int MODE_A = 1;
        public static final int MODE_B = 2;
        public static final int MODE_C = 3;
        public static final int MODE_E = 5;
        public static final int MODE_D = 6;
    }

    /**
     * Event codes run contiguously from 1000 to 1006, one step per letter from EVENT_A to EVENT_G.
     */
    public static class TrackEventCode {
        //事件码
        public static final int EVENT_A = 1000;
        public static final int EVENT_B = 1001;
        public static final int EVENT_C = 1002;
        public static final int EVENT_D = 1003;
        public static final int EVENT_E = 1004;
        public static final int EVENT_F = 1005;
        public static final int EVENT_G = 1006;
    }

    public static class TrackStatusCode {
        //状态码
        public static final int STATUS_A = 10000;
        public static final int STATUS_B = 10001;
        public static final int STATUS_C = 10002;
        public static final int STATUS_D = 10003;
    }

    /**
     * CODE_A and CODE_B equal STATUS_B and STATUS_C (10001 and 10002), so a switch mixing result
     * and status codes would fail to compile on duplicate case labels. NONE is -1, outside every
     * other range here.
     */
    public static class TrackResultCode {
        //结果码，代表结果
        public static final int NONE = -1;
        public static final int CODE_A = 10001;
        public static final int CODE_B = 10002;
    }

    public static class TrackIntentKeys {
        public static final String CLEAN_ALL_DATA_KEY = "clean_all_data";
        public static final String NEED_REFRESH_DATA_KEY = "need_refresh_data";
        public static final String HAS_COLLECTED_LINE_KEY = "has_collected_line";
        public static final String IS_SHOW_MIST_MAP_KEY = "is_show_mist_map";
        public static final String IS_TRACK_ADDED_KEY = "is_track_added";
        public static final String FROM_SIGN_IN_KEY = "from_sign_in";
        /**
         * 自定义轨迹通知栏入口参数
         */
        // 是否从通知页面进入录制界面
        public static final String NOTIFICATION_INVOKE_KEY = "track_notification_invoke";
        // 是否从通知页面停止录制
        public static final String NOTIFICATION_INVOKE_STOP_KEY = "track_notification_invoke_stop";
        // 选择了自定义轨迹
        public static final String NOTIFICATION_SHOW_SEL_KEY = "track_notification_show_custom_track_sel";
        // 通知页面进入结果页或者统计页
        public static final String NOTIFICATION_INVOKE_PAGE_KEY = "track_notification_invoke_which_page";
        // 从录制页进入结果页
        public static final String NOTIFICATION_INVOKE_FROM_RECORD_KEY = "track_notification_invoke_from_record";
        //从通知进入结果页的不同进入点
        public static final String NOTIFICATION_INVOKE_FROM_CITY_KEY = "track_notification_invoke_from_city_first_arrival";
        //设置自定义轨迹信息
        public static final String CUSTOM_INFO_KEY = "track_custom_info";
        // guid,input传递给结果页
        public static final String RESULT_PAGE_GUID_KEY = "track_result_page_guid";
        // openapi调起类型
        public static final String OPENAPI_TYPE_KEY = "track_openapi_type";
        /**
         * 记录当前百度足迹的sourcePageId
         */
        public static final String EXPLORE_SOURCE_KEY = "track_explore_source";
        public static final String PUBLISH_SUCCESS_KEY = "track_publish_success";

    }

    /**
     * The receiver is named by a string rather than a class reference, so moving or renaming that
     * class breaks nothing at compile time and leaves this value stale.
     */
    public static final String RECEIVER_CLASS_NAME = "com.baidu.baidumaps.track.receiver.CustomTrackReceiver";
    public static final String RECEIVER_EVENT_TAG = "receiver_event_tag";
    /**
     * EVENT_CODE_BASE and the three ALT codes form the contiguous block 20000 to 20003, apart from
     * the ranges in the nested classes.
     */
    public static final int EVENT_CODE_BASE = 20000;
    public static final int EVENT_CODE_ALT1 = 20001;
    public static final int EVENT_CODE_ALT2 = 20002;
    public static final int EVENT_CODE_ALT3 = 20003;
    public static final int RECEIVER_TIMEOUT = 300;
    public static final String INVOKE_ENTRANCE_KEY = "invoke_entrance_key";

}
