/*
 * Groups statistics tag strings into three inner classes for pages, scenes and actions, each
 * holding only String compile-time constants reachable without an instance. Only the string values
 * matter at run time, and their spelling is not uniform. Most action values are lower camel case,
 * some start with a capital, and one uses an underscore. A new or changed tag must therefore copy
 * the exact expected value rather than derive it from the constant name.
 */
package com.baidu.wnplatform.statistics;

public class StatisticsConst {


    /**
     * 页面类
     */
    public class StatisticsPageTag {
        /**
         * Page tag values are upper camel case and end in PG or Pg, unlike most action values.
         */
        public static final String ROUTESEARCH = "RouteSearchPG";// 路线检索页
        public static final String BIKEROUTERESPG = "BikeRouteResPG";// 骑行路线检索页面
        public static final String FOOTROUTERESPG = "FootRouteResPG";// 步行路线检索页面
        public static final String BIKENAVIPG = "BikeNaviPG";// 骑行导航界面
        public static final String BIKENAVIENDPG = "BikeNaviEndPG";// 骑行导航结束界面
        public static final String FOOTNAVIPG = "FootNaviPG";// 步行导航界面
        public static final String WALKNAVIENDPG = "WalkNaviEndPG";// 步行导航结束界面

        /**
         * These two end in Pg rather than PG, and the bike one says Cycle in its value where its
         * constant name says BIKE.
         */
        public static final String WALKUGCPG = "WalkUgcPg";// 步行点位纠错
        public static final String BIKEUGCPG = "CycleUgcPg";// 骑行点位纠错



    }

    /**
     * 场景类
     */
    public class StatisticsSceneTag {
        /**
         * Scene values all end in SC and page values in PG or Pg, so the suffix tells which group
         * a string came from.
         */
        public static final String WALKHOMESC = "WalkHomeSC";// 精简版行走首页
        public static final String CYCLEHOMESC = "CycleHomeSC";// 骑行首页
        public static final String WALKROUTESC = "WalkRouteSC";// 行走导航结果页
        public static final String CYCLEROUTESC = "CycleRouteSC";// 骑行导航结果页面
    }

    /**
     * 行为类
     */
    public class StatisticsTag {
        /**
         * Every value in this class is distinct, so each string maps back to exactly one constant;
         * keep it so when adding tags.
         */
        public static final String TRACK_REC_CLICK = "trackRecClick";// 轨迹回溯
        public static final String BIKE_NAVI_CLICK = "bikeNaviClick";// 骑行导航
        public static final String BIKE_HIS_TRA_RECORD_CLICK = "bikeHisTraRecordClick";// 骑行历史轨迹记录
        public static final String WALK_HIS_TRA_RECORD_CLICK = "walkHisTraRecordClick";// 行走历史轨迹记录
        public static final String FOOT_NAVI_CLICK = "footNaviClick";// 步行导航
        /**
         * Show and click tags come in pairs whose values differ only in the final word, e.g.
         * bikeTypeShow and bikeTypeClick.
         */
        public static final String BIKE_TYPE_SHOW = "bikeTypeShow";// 骑行类型显示
        public static final String BIKE_TYPE_CLICK = "bikeTypeClick";// 骑行类型点击
        public static final String FOOT_TYPE_SHOW = "footTypeShow";// 步行类型显示
        public static final String FOOT_TYPE_CLICK = "footTypeClick";// 步行类型点击
        public static final String FOOT_ACTIVITY_POI_CLICK = "footActivityPoiClick";// 步行活动点点击
        public static final String NORMAL_FOOT_ACTIVITY_POI_CLICK = "normalFootActivityPoiClick";// 精简版步行活动点点击
        public static final String STREET_POI_BUBBLE_SHOW = "streetPoiBubbleShow";// 街景poi气泡展现频次
        public static final String STREET_POI_BUBBLE_CLICK = "streetPoiBubbleClick";// 街景poi气泡点击频次
        /**
         * The indoor tags share the indoor prefix in both constant name and value, so they can be
         * picked out by that prefix.
         */
        public static final String INDOOR_WIFI_BANNER_SHOW = "indoorWifiBannerShow";// 室内图wifi展现频次
        public static final String INDOOR_WIFI_BANNER_CLICK = "indoorWifiBannerClicK";// 室内图wifi点击频次
        public static final String INDOOR_NORMAL_NAVI = "indoorNormalNavi";// 室内路线规划的切换到普通导航按钮
        public static final String INDOOR_WIFI_DLG_SHOW = "indoorWifiDlgShow";// 室内图wifi弹窗展现频次
        public static final String INDOOR_WIFI_DLG_CANCEL = "indoorWifiDlgCancel";// 开启wifi弹窗点击取消频次
        public static final String INDOOR_WIFI_DLG_OK = "indoorWifiDlgOk";// 开启wifi弹窗点击确定
        public static final String INDOOR_AR_NAVI = "indoorArNavi";// 室内的切换到AR导航按钮

        /**
         * From here on, several values are plain words such as bike, sound, history, walk or type
         * that carry no page or feature prefix. These short strings are easy to clash with when
         * new tags are added.
         */
        public static final String FOOT_AUTOCOMPLETE = "FootNaviAutoComplete";// 步行自动补全
        public static final String BIKE = "bike";// 骑行路线key
        public static final String FOOT_ROUTEVIEW = "routeView";// 路览/退出全览
        public static final String FOOT_SOUND = "sound";// 开/关语音
        public static final String FOOT_OVERVIEW = "overview";// 路线全览
        public static final String FOOT_SEGMENT = "segment";// 切换到分路段全览
        public static final String FOOT_CLOSESHAKEREMIND = "closeShakeRemind";// 关闭抖动提醒
        public static final String FOOT_DESSTREESCAPESHOW = "desstreeScapeShow";// 终点街景提示显示
        public static final String FOOT_OPENSATELLITEVIEW = "openSatelliteView";// 卫星图显示
        public static final String FOOT_EXITNAVI = "exitNavi";// 退出导航
        public static final String FOOT_CONTINUE = "continue";// 继续前进
        public static final String FOOT_COMPSHOW = "compShow";// 显示指南针
        public static final String FOOT_COMPOPEN = "compOpen";// 打开指南针
        public static final String FOOT_COMPFOLD = "compFold";// 折叠指南针
        /**
         * These two replan values start with a capital like FootNaviAutoComplete, unlike their
         * lower camel case neighbours.
         */
        public static final String FOOT_REPLANCANCEL = "FootNaviRePlanCacelClk";// 步行重新规划取消
        public static final String FOOT_PLANRECALC = "FootNaviReCaClk";// 步行重新规划重算
        public static final String FOOT_TURNDIRE = "turnDire";// 步行播报转向提示牌
        public static final String FOOT_CLOSEVOICE = "closeVoice";// 关闭语音
        public static final String HISTORY = "history";// 历史
        public static final String WALK = "walk";// 精简版行走用户使用轨迹回溯的状态
        public static final String RE_ROUTE = "reRoute";// 精简版行走重新规划路线
        public static final String VERSION = "version";// 精简版行走新老首页
        public static final String SHARE = "share";// 精简版行走分享
        public static final String DETAIL = "detail";// 精简版行走详情页
        public static final String FAVORITE_BUTTON = "favoriteButton";// 精简版行走收藏按钮
        public static final String DURATION = "duration";// 应用切后台时间
        public static final String BRAND = "brand";// 手机品牌
        public static final String MODEL = "model";// 型号
        public static final String STAY_TIME = "stayTime";// 停留时间
        public static final String CYCLE = "cycle";// 骑行语音车型统计
        /**
         * The constant name mentions a click but the value is the bare word type, so search by
         * value when tracing this tag.
         */
        public static final String FOOT_FOOTNAVICLICK_TYPE = "type";// 步行结果页点击
        /**
         * SHOW, FAR_AWAY, SHARE_BT and CALORIEANIMATION carry the same description but distinct
         * values, so the value is what tells them apart.
         */
        public static final String SHOW = "show";// 精简版行走结果页底部展示
        public static final String FAR_AWAY = "farAway";// 精简版行走结果页底部展示
        public static final String SHARE_BT = "shareBt";// 精简版行走结果页底部展示
        public static final String CALORIEANIMATION = "calorieAnimation";// 精简版行走结果页底部展示
        public static final String SEE_BACK = "seeBack";
        public static final String CORRECT_BT = "correctBt";// 点位错误
        public static final String TIME_ZONE = "timezone";// 使用行走导航时间统计
        public static final String GO_ENDPAGE = "goEndPage";// 在行走中点击退出页面跳转到结束页的人数

        // 指南针图标精简点击效果
        public static final String ASSIST_INFO_SWITCH = "assistInfoSwitch";
        public static final String ASSIST_INFO_WHEN_QUIT = "assistInfoWhenQuit";

        /**
         * 抽屉统计：点击大抽屉按钮
         */
        public static final String BIG_DRAWER = "bigDrawer";
        /**
         * 抽屉统计：点击小抽屉按钮
         */
        public static final String SMALL_DRAWER = "smallDrawer";
        /**
         * 实际行走距离与路线总距离之比
         */
        public static final String REALDIS_AND_TOTALDIS_RATIO = "realDisAndTotalDisRatio";
        /**
         * 导航入口统计
         */
        public static final String NORMAL_NAVI_ENTRY = "normalNaviEntry";
        /**
         * Entry and stay-time tags come in normal and AR pairs, with values that differ only by
         * the normal or ar prefix.
         */
        public static final String AR_ENTRY = "arEntry";
        /**
         * 滞留时间统计
         */
        public static final String AR_STAY_TIME = "arStayTime";
        public static final String NORMAL_STAY_TIME = "normalStayTime";
        public static final String NAV_DISTANCE = "navDistance";
        public static final String AR_SUPPORT = "arSupport";
        /**
         * This is the only value in the class written with an underscore; the rest use camel case.
         */
        public static final String BACKGROUND_TIME = "background_time";

        /**
         * The NPC group keeps mixed case in both constant names and values, e.g. npcDownLoad with
         * a capital L.
         */
        public static final String NPC_DownLoad = "npcDownLoad";
        public static final String NPC_Click = "npcClick";
        public static final String NPC_Show = "npcShow";
        public static final String NPC_Dur_Time = "npcDurTime";
        /**
         * 统计用户通过实时路况点击开启实时路况
         */
        public static final String REAL_TIME_SPEED_SHOW_CLICK = "realTimeSpeedShowClick";
        /**
         * 统计用户通过实时路况面板点击关闭实时路况
         */
        public static final String REAL_TIME_SPEED_CLOSE_CLICK = "realTimeSpeedCloseClick";
        /**
         * segmentClick is separate from the plain segment value above, so the two tags do not
         * collide.
         */
        public static final String SEGMENT_CLICK = "segmentClick";
        public static final String STREE_SCAPE = "streeScape";

        // 步行纠错
        public static final String UGC_PHOTO_BTN_PRESSED = "PhotoBtnPressed";
        /**
         * Correction tags use upper camel case and drop the UGC prefix that their constant names
         * carry.
         */
        public static final String UGC_VOICE_BTN_PRESSED = "VoiceBtnPressed";
        /**
         * The constant name ends in CLICK, but its value ends in BtnPressed like the others in
         * this group.
         */
        public static final String UGC_ERR_BTN_CLICK = "ErrorBtnPressed";
        public static final String UGC_MAIN_TYPE_SELECTED = "MainTypeSelected";
        public static final String UGC_SUB_TYPE_SELECTED = "SubTypeSelected";
        public static final String UGC_REPORT_BTN_PRESSED = "ReportBtnPressed";
        public static final String UGC_EDIT_ADDR_BTN_PRESSED = "EditAddressBtnPressed";

        /**
         * The AR variant of footActivityPoiClick adds an ar prefix, just as
         * normalFootActivityPoiClick adds normal.
         */
        public static final String AR_FOOT_ACTIVITY_POI_CLICK = "arFootActivityPoiClick";
    }

}
