/*
 * Defines integer codes for navigation, map, download, voice, UGC and HUD events, plus four
 * render-animation status values, as public static final int fields on one class with no methods
 * or state. Most codes are hexadecimal between 0x1001 and 0x1208, and they are not declared in
 * numeric order, so the next free value cannot be read off the last line. The fields are
 * compile-time constants, so Java copies their values into every class that reads them, and a
 * changed value reaches those callers only after they are recompiled.
 */
package com.baidu.navisdk.model.params;

/**
 * Holds only constants, and no two message codes share a value. Check a new code against the whole
 * class, because a clash would make two events indistinguishable to any code that switches on the
 * number.
 */
public class MsgDefine {

    /**
     * 当前路线缩放级别发生变化
     */
    public static final int MSG_TYPE_ZOOM_UPDATE = 0x1001;

    /**
     * 导航状态变化消息
     */
    public static final int MSG_NAVI_STATUS_CHANGE = 0x1002;

    /**
     * 算路消息
     */
    public static final int MSG_NAVI_ROUTE_PLAN_RESULT = 0x1003;

    /**
     * 精简模式下地图内容更新
     */
    public static final int MSG_NAVI_SIMPLE_MAP_UPDATE = 0X1004;

    /**
     * 栅格放大图
     */
    public static final int MSG_NAVI_RASTER_EXP_MAP_SHOW = 0X1005;

    /**
     * Show, update and hide for the raster image take three consecutive codes, 0x1005 to 0x1007,
     * and the vector image below follows the same pattern in its own block.
     */
    public static final int MSG_NAVI_RASTER_EXP_MAP_UPDATE = 0X1006;

    public static final int MSG_NAVI_RASTER_EXP_MAP_HIDE = 0X1007;

    /**
     * 矢量放大图
     */
    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_SHOW = 0x1200;

    /**
     * Vector codes start at 0x1200, far from the raster trio, so a range check over 0x1005 to
     * 0x1007 does not cover them.
     */
    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_UPDATE = 0x1201;

    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_HIDE = 0x1202;

    /**
     * 辅助图标
     */
    public static final int MSG_NAVI_ASSIST_ICON_SHOW = 0X1008;

    /**
     * Assist icon codes 0x1008 to 0x100A come just before remaining info 0x100B and road name
     * 0x100C, which are declared further down.
     */
    public static final int MSG_NAVI_ASSIST_ICON_UPDATE = 0X1009;

    public static final int MSG_NAVI_ASSIST_ICON_HIDE = 0X100A;

    /**
     * 方向面板
     */
    public static final int MSG_NAVI_DIRECT_BOARD_SHOW = 0X100D;

    /**
     * Direction board codes continue at 0x100D to 0x100F, right after the road name code.
     */
    public static final int MSG_NAVI_DIRECT_BOARD_UPDATE = 0X100E;

    public static final int MSG_NAVI_DIRECT_BOARD_HIDE = 0X100F;

    /**
     * 引导面板界面
     */
    public static final int MSG_NAVI_HIDE_SIMPLE_GUIDE_INFO = 0X1010;

    /**
     * Here hide has the lower value (0x1010) and show the higher (0x1011), the reverse of the
     * show, update, hide order used by the other groups.
     */
    public static final int MSG_NAVI_SHOW_SIMPLE_GUIDE_INFO = 0X1011;

    /**
     * 剩余信息更新
     */
    public static final int MSG_NAVI_REMAIN_INFO_UPDATE = 0X100B;

    /**
     * 当前道路名称变化
     */
    public static final int MSG_NAVI_ROAD_NAME_CHANGE = 0X100C;

    /**
     * Main/auxiliary update is 0x102E, and its hide code 0x1030 is declared much later, so both
     * sit outside the 0x1010 run they are listed with.
     */
    public static final int MSG_NAVI_MAIN_AUXILIARY_UPDATE = 0X102E;
    /**
     * HUD update stays in the 0x1010 run, while the HUD detail codes form a separate block from
     * 0x112C.
     */
    public static final int MSG_NAVI_HUD_UPDATE = 0X1012;

    //同步操作通知
    public static final int MSG_NAVI_SYNC_OPERATION = 0x1013;

    /**
     * The map codes 0x1064 to 0x1066 are followed by cloud sync 0x1067 and the screenshot codes
     * 0x1068 and 0x1069, which are declared elsewhere.
     */
    public static final int MSG_MAP_GLRENDER = 0x1064;

    public static final int MSG_MAP_REQUEST_START = 0x1065;

    public static final int MSG_MAP_REQUEST_END = 0x1066;

    /**
     * 渲染动画状态参数
     */
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_FINISH = 100;
    /**
     * Decimal 100 to 103 are status values rather than message types, and they lie far below
     * 0x1001, so they never equal any message code in this class.
     */
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_STOP = 101;
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_RUN = 102;
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_NONE = 103;

    /**
     * GPS状态变化
     */
    public static final int MSG_NAVI_GPS_STATUS_CHANGE = 0x1014;

    /**
     * GPS轨迹规划结果
     */
    public static final int MSG_NAVI_GPS_TRACK_PLAN_RESULT = 0x1015;

    /**
     * 检测新版本是否有更新
     */
    public static final int MSG_NAVI_CHECK_NEW_VER_SUCCESS = 0x1024;
    /**
     * The version check outcomes run success 0x1024, fail 0x1025, network error 0x1026.
     */
    public static final int MSG_NAVI_CHECK_NEW_VER_FAIL = 0x1025;
    public static final int MSG_NAVI_CHECK_NEW_VER_NET_ERROR = 0x1026;

    /**
     * The download check outcomes repeat that success, fail, network-error order at 0x1027 to
     * 0x1029.
     */
    public static final int MSG_NAVI_CHECK_DOWNLOAD_SUCCESS = 0x1027;
    public static final int MSG_NAVI_CHECK_DOWNLOAD_FAIL = 0x1028;
    public static final int MSG_NAVI_CHECK_DOWNLOAD_NET_ERROR = 0x1029;

    /**
     * 路况图层需要刷新
     */
    public static final int MSG_NAVI_TRAFFICLAYER_NEED_REFRESH = 0x102A;

    /**
     * Progress is 0x1016 and error is 0x1017, so numeric order differs from declaration order in
     * this group.
     */
    public static final int MSG_NAVI_DOWNLOAD_ERROR = 0x1017;
    public static final int MSG_NAVI_DOWNLOAD_PROGRESS = 0x1016;
    public static final int MSG_NAVI_DOWNLOAD_FINISH = 0x1018;
    public static final int MSG_NAVI_DOWNLOAD_START = 0x1019;
    public static final int MSG_NAVI_DOWNLOAD_MD5_ERROR = 0x101A;
    public static final int MSG_NAVI_DOWNLOAD_REMOVE_TEMP_FILE = 0x101B;

    /**
     * Update progress, success and start take 0x101C to 0x101E, between the download group and the
     * APK group.
     */
    public static final int MSG_NAVI_UPDATE_PROGRESS = 0x101C;
    public static final int MSG_NAVI_UPDATE_SUCCESS = 0x101D;
    public static final int MSG_NAVI_UPDATE_START = 0x101E;

    /**
     * APK download codes take 0x101F to 0x1023 and end with the same fail and network-error pair
     * as the version checks.
     */
    public static final int MSG_NAVI_DOWNLOAD_APK_PROGRESS = 0x101F;
    public static final int MSG_NAVI_DOWNLOAD_APK_SUCCESS = 0x1020;
    public static final int MSG_NAVI_DOWNLOAD_APK_START = 0x1021;
    public static final int MSG_NAVI_DOWNLOAD_APK_FAIL = 0x1022;
    public static final int MSG_NAVI_DOWNLOAD_APK_NET_ERROR = 0x1023;

    /**
     * 0x1030 is the hide partner of main/auxiliary update 0x102E, and cruise yaw 0x102F sits
     * between them.
     */
    public static final int MSG_NAVI_MAIN_AUXILIARY_HIDE = 0x1030;
    public static final int MSG_NAVI_CRUISE_YAW = 0x102F;

    /**
     * Highway info keeps the show, update, hide order at 0x1032 to 0x1034.
     */
    public static final int MSG_NAVI_HIGHWAYINFO_SHOW = 0x1032;
    public static final int MSG_NAVI_HIGHWAYINFO_UPDATE = 0x1033;
    public static final int MSG_NAVI_HIGHWAYINFO_HIDE = 0x1034;

    //巡航模式

    public static final int MSG_NAVI_CRUISE_SWITCH_NO_DATA = 0x1035;

    public static final int MSG_NAVI_CRUISE_SWITCH_EXIST_DATA = 0x1036;

    public static final int MSG_NAVI_CRUISE_NET_SWITCH_HIDE = 0x1037;

    //卫星定位中
    public static final int MSG_NAVI_Satellite_Fixing_Update = 0x1038;
    //卫星定位成功
    public static final int MSG_NAVI_Satellite_Fix_Success_Update = 0x1039;

    //语音识别
    public static final int MSG_NAVI_VoiceRegUIOperate = 0x103A;
    /**
     * Codes from 0x103A to 0x1047 are unsorted: 0x1041 is declared after 0x1043, and 0x1040 and
     * 0x1042 fall between the voice entries.
     */
    public static final int MSG_NAVI_VoiceRegPageOperate = 0x103B;
    public static final int MSG_NAVI_VoiceRegSearchOperate = 0x103C;
    public static final int MSG_NAVI_VoiceRegGuidanceOperate = 0x103D;
    public static final int MSG_NAVI_VoiceRegCannotRecord = 0x103E;
    public static final int MSG_NAVI_VoiceRegRegStatus = 0x103F;
    public static final int MSG_NAVI_PreferenceOptionsChx = 0x1040;
    public static final int MSG_NAVI_PostDestParking = 0x1042;
    public static final int MSG_NAVI_VoiceDataProgressUpdate = 0x1043;
    public static final int MSG_NAVI_VoiceRegPoiDataNoNew = 0x1041;
    public static final int MSG_NAVI_VoiceDataDownloadFailed = 0x1044;
    public static final int MSG_NAVI_VoiceDataDownloadFinish = 0x1045;
    public static final int MSG_NAVI_VoiceDataDownloadStart = 0x1046;
    public static final int MSG_NAVI_VoiceDataDownloadMD5Error = 0x1047;

    public static final int MSG_NAVI_Check_Data_Ver_Fail = 0x1048;

    /**
     * In this run 0x104D is declared before 0x104B and 0x104C, so the list is not sorted.
     */
    public static final int MSG_NAVI_PostAvoidRouteAppear = 0x1049;
    public static final int MSG_NAVI_Success_BuildGuideRoute = 0x104A;
    public static final int MSG_NAVI_Fail_BuildGuideRoute = 0x104D;
    public static final int MSG_NAVI_Star_State = 0x104B;
    public static final int MSG_NAVI_CHECK_OTHER_ROUTE = 0x104C;
    public static final int MSG_NAVI_UpdateRoadCondition = 0x104E;
    public static final int MSG_NAVI_KeyWordResult = 0x104F;
    public static final int MSG_NAVI_VoiceData_UploadMsg = 0x1050;
    public static final int MSG_NAVI_VoiceData_BuildTTS = 0x1051;

    /**
     * The listing jumps from 0x1052 to 0x1057, and 0x1053 to 0x1056 follow as the street view
     * group.
     */
    public static final int MSG_NAVI_VoiceData_NewRecommend = 0x1052;

    public static final int MSG_NAVI_VoiceData_NewTaskInfo = 0x1057;

    //终点街景
    public static final int MSG_NAVI_DEST_STREET_VIEW_SHOW = 0x1053;
    public static final int MSG_NAVI_DEST_STREET_VIEW_UPDATE = 0X1054;
    public static final int MSG_NAVI_DEST_STREET_VIEW_HIDE = 0X1055;

    /**
     * Street view download closes its group at 0x1056, but its success code 0x106C is an app code
     * in a different range.
     */
    public static final int MSG_NAVI_DEST_STREET_VIEW_DOWNLOAD = 0X1056;

    public static final int MSG_APP_DEST_STREET_VIEW_DOWNLOAD_SUCCESS = 0x106C;

    //同步云端数据
    public static final int MSG_SYNC_CLOUDDATA = 0x1067;

    /**
     * The merge codes 0x1058 to 0x105B fill the space between new task info 0x1057 and the UGC
     * block at 0x105C.
     */
    public static final int MSG_NAVI_DOWNLOAD_MERGE_START = 0x1058;
    public static final int MSG_NAVI_DOWNLOAD_MERGE_WAIT = 0x1059;
    public static final int MSG_NAVI_DOWNLOAD_MERGE_SUCCESS = 0x105A;
    public static final int MSG_NAVI_DOWNLOAD_MERGE_FAIL = 0x105B;

    //轨迹同步
    public static final int MSG_APP_TRAJECTORY_SYNC_RESULT = 0x106B;

    //UGC
    public static final int MSG_NAVI_Type_UGC_DataSyncResult = 0x105C;
    /**
     * The UGC result codes are consecutive from 0x105C to 0x1060.
     */
    public static final int MSG_NAVI_Type_UGC_DataAddResult = 0x105D;
    public static final int MSG_NAVI_Type_UGC_DataModifyResult = 0x105E;
    public static final int MSG_NAVI_Type_UGC_DataRemoveResult = 0x105F;
    public static final int MSG_NAVI_Type_UGC_ChangeRoadResult = 0x1060;

    //HUD
    public static final int MSG_NAVI_TYPE_HUD_GetRouteInfo = 0x112C;
    public static final int MSG_NAVI_TYPE_HUD_Tunnel_Update = 0x112D;
    public static final int MSG_NAVI_TYPE_HUD_ForwardCameras_Update = 0x112E;
    public static final int MSG_NAVI_TYPE_HUD_ShapeIdx_Update = 0x112F;

    //Car Navi算路结果
    public static final int MSG_NAVI_TYPE_Car_Navi_Route_Plan_Result = 0x1131;

    //隐藏路线切换
    public static final int MSG_NAVI_TYPE_HIDE_CHANGE_ROUTE = 0x1070;

    //IPO路况数据刷新
    public static final int MSG_NAVI_TYPE_IPO_ROADCONDITION_UPDATE = 0x1073;

    /**
     * IPO auto refresh lies in the 0x1130 range, away from the other IPO codes 0x1071, 0x1073 and
     * 0x1074.
     */
    public static final int MSG_NAVI_TYPE_IPO_AutoRefresh = 0x1132;

    //主辅路高架信息变化
    public static final int MSG_NAVI_TYPE_MAINSLAVE_VIADUCT_CHANGE = 0x107B;

    /**
     * This run is unsorted; together with 0x106D to 0x106F, 0x1070, 0x1072, 0x107A and 0x107B it
     * fills 0x106D to 0x107B without a gap.
     */
    public static final int MSG_NAVI_TYPE_IPO_ROUTE_PLAN_RESULT = 0x1071;
    public static final int MSG_NAVI_TYPE_SENSORFINGERPRINT_RECORD_START = 0x1075;
    public static final int MSG_NAVI_TYPE_SENSORFINGERPRINT_RECORD_END = 0x1076;
    public static final int MSG_NAVI_TYPE_IPO_ROADCONDITION_HIDE = 0x1074;
    public static final int MSG_NAVI_TYPE_SWITCH_NAVI_ROUTE = 0x1078;
    public static final int MSG_NAVI_TYPE_RCTurnKind_Update = 0x1077;
    public static final int MSG_NAVI_TYPE_RCRoadInfo_Update = 0x1079;

    //切换到平行路线状态
    public static final int MSG_NAVI_TYPE_CHANGE_TO_PARALLEL_ROUTE = 0x106F;

    //切换到主路状态
    public static final int MSG_NAVI_TYPE_CHANGE_TO_MAIN_ROUTE = 0x106D;
    //切换到辅路状态
    public static final int MSG_NAVI_TYPE_CHANGE_TO_SLAVE_ROUTE = 0x106E;

    public static final int MSG_NAVI_DOWNLOAD_XIJIANG_SWITCH = 0x107A;

    //亮屏
    public static final int MSG_NAVI_TYPE_SCREEN_BRIGHT = 0x1122;

    //灭屏
    public static final int MSG_NAVI_TYPE_SCREEN_OFF = 0x1123;

    //车道线
    public static final int MSG_NAVI_TYPE_LANE_INFO_SHOW = 0x1124;
    public static final int MSG_NAVI_TYPE_LANE_INFO_HIDE = 0x1125;

    //路况事件文本框
    public static final int MSG_NAVI_TYPE_ROADEVENTTEXT_UPDATE = 0x1126;
    public static final int MSG_NAVI_TYPE_ROADEVENTTEXT_HIDE = 0x1127;

    /**
     * 0x1134 sits between IPO auto refresh 0x1132 and speed limit 0x1135.
     */
    public static final int MSG_NAVI_TYPE_DrivingRoute_HasHide = 0x1134;

    //限速
    public static final int MSG_NAVI_TYPE_SpeedLimit_Update = 0x1135;

    //进入高速
    public static final int MSG_NAVI_IN_HIGHWAY_SHOW = 0x1136;
    public static final int MSG_NAVI_IN_HIGHWAY_UPDATE = 0x1137;
    public static final int MSG_NAVI_IN_HIGHWAY_HIDE = 0x1138;
    //出口提示
    public static final int MSG_NAVI_EXIT_FASTWAY_SHOW = 0x1139;
    public static final int MSG_NAVI_EXIT_FASTWAY_UPDATE = 0x113A;
    public static final int MSG_NAVI_EXIT_FASTWAY_HIDE = 0x113B;

    //开始算路
    public static final int MSG_NAVI_Start_BuildGuideRoute = 0x1130;
    //算路失败
    public static final int MSG_NAVI_Fail_BuildGuideRoute_Auto = 0x1133;
    //会话ID变更
    public static final int MSG_NAVI_SessionIDChange = 0x113E;

    /**
     * The screenshot request and its buffer callback take adjacent codes, 0x1068 and 0x1069.
     */
    public static final int MSG_APP_SAVESCREEN = 0x1068;//界面截屏

    public static final int MSG_APP_SAVESCREEN_BUFFER = 0x1069;//界面截屏回调

    /**
     * 0x1072 is declared here, though its value lies inside the 0x1071 to 0x1079 run above.
     */
    public static final int MSG_LIGHT_NAVI_DATA_MINING_RESULT = 0x1072;//极简导航数据挖掘模块数据
    //锁屏提示
    public static final int MSG_NAVI_SLIGHT_LOCK_SCREEN = 0x1204;
    //地址提示
    public static final int MSG_NAVI_SLIGHT_ADDRESS_SCREEN = 0x1205;

    //需要展示collada动画
    public static final int MSG_NAVI_TYPE_COLLADA_SHOW = 0x1206;
    //隐藏collada动画
    public static final int MSG_NAVI_TYPE_COLLADA_HIDE = 0x1207;

    /**
     * 0x1208 is the highest message code, and the 0x1200 run is shared by the vector image, lock
     * screen, address, collada and this screenshot code.
     */
    public static final int MSG_NAVI_TYPE_UGC_SCREENSHOT = 0x1208;

    /**
     * 0x1203 fills the space between vector hide 0x1202 and lock screen 0x1204.
     */
    public static final int MSG_NAVI_LEVEL_UPDATE = 0x1203;

    /**
     * This code is declared last but belongs to the 0x1130 range, just below session ID change
     * 0x113E.
     */
    public static final int MSG_NAVI_GPS_WEAK = 0x113D;

}
