/*
 * Declares string constants that serve as setting names, two at the top level and the rest grouped
 * in Key. Each value equals its own constant name except PREF_WALKNAV_FIRST_USE, whose value is
 * lowercase. Only the string value is seen at run time, so changing a value changes the name in
 * use, while renaming a Java constant alone does not.
 */
package com.baidu.wnplatform.settting;

public class SettingParams {

    public static final String PREF_WALKNAV_FIRST_USE = "walknav_first_use";
    // 是否具有指南针图层 “true”：说明没有指南针图层， “false”说明有指南针图层
    public static final String WALK_PREF_NAVI_COMPASS_OFF = "WALK_PREF_NAVI_COMPASS_OFF";

    /**
     * Key is an inner class, but its fields are compile-time constants, so callers reach them as
     * SettingParams.Key.NAME without any instance of either class.
     */
    public class Key {

        /**
         * 骑行语音播报开关
         */
        public static final String BIKENAVI_VOICE_ON_OFF = "BIKENAVI_VOICE_ON_OFF";
        /**
         * 语音播报开关
         */
        public static final String WALKNAVI_VOICE_ON_OFF = "WALKNAVI_VOICE_ON_OFF";
        public static final String WALKNAVI_SHAKE_ON_OFF = "WALKNAVI_SHAKE_ON_OFF";
        public static final String WALKNAVI_STREET_POI_ON_OFF = "WALKNAVI_STREET_POI_ON_OFF";
        public static final String WALKNAVI_SATELLITE_ON_OFF = "WALKNAVI_SATELLITE_ON_OFF";
        public static final String WALKNAVI_THREED_MAP_ON_OFF = "WALKNAVI_THREED_MAP_ON_OFF";
        /**
         * 步骑方案被点击次数的控制：false：未被点击 true：被点击
         */
        public static final String WALKNAVI_FIRST_BIKE = "WALKNAVI_FIRST_BIKE";
        public static final String WALKNAVI_FIRST_AR = "WALKNAVI_FIRST_AR";
        /**
         * 用户沿途画面小贴士是否已经展示给用户
         */
        public static final String WALKNAVI_AR_HINT_HAS_SHOW = "WALKNAVI_AR_HINT_HAS_SHOW";
        /**
         * 罗盘校正是否已经展示给用户
         */
        public static final String WALKNAVI_AR_ADJUST_HAS_SHOW = "WALKNAVI_AR_ADJUST_HAS_SHOW";

        /**
         * 骑行坡峰引导开关
         */
        public static final String BIKENAVI_POFENG_USER_GUIDE_ON_OFF = "BIKENAVI_POFENG_USER_GUIDE_ON_OFF";
        /**
         * 用户强制绿通引导开关是否被用户打开过
         */
        public static final String WALKNAVI_GREEN_TEA_USER_GUIDE_ON_OFF = "WALKNAVI_GREEN_TEA_USER_GUIDE_ON_OFF";
        /**
         * 用户首次点击ar入口
         */
        public static final String WALKNAVI_FIRST_CLICK_NORMAL_AR_ENTRANCE = "WALKNAVI_FIRST_CLICK_NORMAL_AR_ENTRANCE";
        /**
         * 用户首次点击AR更多入口
         */
        public static final String WALKNAVI_FIRST_CLICK_AR_BAR_MORE = "WALKNAVI_FIRST_CLICK_AR_BAR_MORE";
        /**
         * AR面板上NPC按钮
         */
        public static final String WALKNAVI_AR_NPC_HAS_Download = "WALKNAVI_AR_NPC_HAS_Download";
        /**
         * Unlike the constant above, whose value keeps the mixed-case Download, this name and
         * value are fully uppercase; string keys are case-sensitive, so each value must be copied
         * exactly.
         */
        public static final String WALKNAVI_AR_NPC_IS_SWITCH_ON_OFF = "WALKNAVI_AR_NPC_IS_SWITCH_ON_OFF";
    }

}
