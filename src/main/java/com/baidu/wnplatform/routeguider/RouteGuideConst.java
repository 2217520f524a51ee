/*
 * Groups integer codes and string keys into nested holder classes, so guidance code can refer to
 * them by name instead of by literals. WRouteGuider compares incoming message arguments with
 * GuideStatus and switches on NaviMode. Those values must therefore stay in step with whatever
 * produces the messages and the configured mode. The holders declare only fields, no methods.
 */
package com.baidu.wnplatform.routeguider;

public class RouteGuideConst {

    /**
     * Unlike the other int groups, these fields are not final. They are not compile-time constants
     * and cannot be used as switch case labels.
     */
    public static class GuideInfoUpdateType {
        public static int INVALID = 0;
        public static int SHOW = 1;
        public static int UPDATE = 2;
        public static int HIDE = 3;
    }

    public static class EnGuideMapType {
        public static int NE_GuideMap_Type_SimpleMap = 0;
        public static int NE_GuideMap_Type_PASSPOI = 1;
    }

    public static final int Navi_AUTO_EXIT_TIMEOUT = 10000;

    public static final int BIKE_AUTO_UI_TIMEOUT = 15000;
    public static final int AUTO_LOCCAR_TIMEOUT_2D_3D = 30000;

    public static final int AUTO_HIDE_UI_TIMEOUT = 20000;

    /**
     * This is an inner (non-static) class, yet its static final int fields are compile-time
     * constants, so they are read as RouteGuideConst.SpliceType.X with no enclosing instance. The
     * same holds for the other non-static holders below.
     */
    public class SpliceType {
        public static final int NE_DIST_INVALID = 0; // /< 数据无效
        public static final int NE_DIST_BEFORE = 1; // /< 表示到路口前
        public static final int NE_DIST_CURRENT = 2; // /< 表示到路口中，仅对于绕行过大时有效
        public static final int NE_DIST_AFTER = 3; // /< 表示到路口后
    }

    /**
     * Each constant's value, not its field name, is the key text, so changing a value changes the
     * key every user looks up, while renaming a field does not. Several names differ from their
     * values; for example, StartDist holds nStartDist.
     */
    public class SimpleGuideInfo {
        public static final String UpdateType = "updatetype";
        public static final String SimpleUpdateType = "simpleUpdateType";
        public static final String ResId = "resid";
        public static final String EnGuideMapType = "enGuideMapType";
        public static final String usGuideText = "usGuideText";
        public static final String unIdx = "unIdx";
        public static final String unLineNo = "unLineNo";
        public static final String unWordCnt = "unWordCnt";
        public static final String poi_usPOIGuideText = "usPOIGuideText";
        public static final String poi_unPOIIdx = "unPOIIdx";
        public static final String poi_unPOILineNo = "unPOILineNo";
        public static final String poi_unPOIWordCnt = "unPOIWordCnt";
        public static final String StartDist = "nStartDist";
        public static final String nDistance2GP = "nDistance2GP";
        public static final String TotalDist = "totaldist";
        public static final String TotalTime = "totaltime";
        public static final String IconName = "usIconFileName";
        public static final String RemainDist = "nRemainDist";
        public static final String ParagraphLength = "nParagraphLength";
        public static final String enGuideType = "enGuideType";
        public static final String enSpliceType = "enSpliceType";
        public static final String EnFacilityIndex = "enFacilityIndex";
        public static final String EnFacilityType = "enFacilityType";
        public static final String bHighLight = "bHighLight";
        public static final String poi_POIIsPassingPOI = "POIIsPassingPOI";
        public static final String poi_bPOIHighLight = "bPOIHighLight";
        public static final String building = "building";
        public static final String floor = "floor";
        public static final String Uid = "uid";
    }

    public class CompassGuideInfo {
        public static final String UpdateType = "UpdateType";
        public static final String CompassText = "CompassText";
    }

    public class RotateMode {
        public static final int EN_Rotate_Mode_Map = 0;
        public static final int EN_Rotate_Mode_Car = 1;
    }

    /**
     * These are matched against msg.arg1 of message 4098 in WRouteGuider.onMsgNaviStatusChange.
     * Codes 8 and 9 are not defined, and GUIDE_START and REPLAN_FAIL are received there without
     * any action.
     */
    public static class GuideStatus {
        /**
         * 图钉引导刚开始
         */
        public static final int GUIDE_START = 1;

        /**
         * 偏航,需要开始重新算路
         */
        public static final int FARAWAY = 2;

        /**
         * 开始算路
         */
        public static final int YAWING = 3;

        /**
         * 重新算路成功
         */
        public static final int REPLAN_OK = 4;

        /**
         * 到达目的地
         */
        public static final int ARRIVE_DEST = 5;

        /**
         * 室内导航结束
         */
        public static final int INDOOR_END = 6;

        /**
         * 导航完全结束
         */
        public static final int FINAL_END = 7;

        /**
         * 重新算路失败
         */
        public static final int REPLAN_FAIL = 10;
    }

    /**
     * WRouteGuider.ready switches on WNavConfig.pNaviMode with these values. DemoNavi, RealNavi
     * and TrackNavi each pick a locate mode, while Invalid and SegNoNavi fall to the default
     * branch and attach no location source.
     */
    public class NaviMode {
        /**
         * 初始模式
         */
        public static final int Invalid = 0;
        /**
         * 真实导航
         */
        public static final int RealNavi = 1;
        /**
         * 模拟导航
         */
        public static final int DemoNavi = 2;
        /**
         * 轨迹导航
         */
        public static final int TrackNavi = 3;
        /**
         * 段落播放
         */
        public static final int SegNoNavi = 4;
    }
}
