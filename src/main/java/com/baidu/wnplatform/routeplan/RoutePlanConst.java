/*
 * Constants that configure route planning: the minimum planning distance, the engine data modes,
 * the planning algorithm, the source of a planning task and the result codes the engine reports.
 */
package com.baidu.wnplatform.routeplan;

/**
 * 路线规划的常量，该常量用在设置规划算法，数据来源等条件
 */
public class RoutePlanConst {
    // 最小的路径规划距离
    public static final int MIN_ROUTE_PLAN_DISTANCE = 50;

    /* 算路任务的引擎模式 */
    public class RoutePlanDataMode {
        // 表示内部数据
        public static final int INNER = 0;
        // 表示外部路书 只传点
        public static final int OUTER_WHOLEPB = 1;
        // 表示外部路书 点+路线
        public static final int OUTER_ROUTEPB = 2;
    }

    /* 算路任务的算路算法 */
    public class RoutePlanMode {
        // 表示推荐路线
        public static final int RECOMMEND = 1;
    }

    /* 算路任务的来源类型 */
    public class RoutePlanSourceType {
        // 表示第一次算路 使用外部路书的数据
        public static final int FIRST_ROUTE_OUTTER = 1;
        // 表示第一次算路 由内部传入的起终点激发算路
        public static final int FIRST_ROUTE_INNER = 2;
        // 表示发生了偏航 需要重新算路
        public static final int REROUTE = 3;
    }

    /* 算路结果类型 */
    public class RoutePlanResult {
        /**
         * The route-result handler only checks for SUCCESS. Every other arg1 value, including the
         * codes below, is passed unchanged to onRoutePlanFail.
         */
        public static final int SUCCESS = 0x00000000;
        public static final int INVALID = 0xffffffff;
        public static final int PARSE_FAIL = 0x10000000;
        public static final int SERVER_UNUSUAL = 0x01000000;
        public static final int NET_ERR = 0x30000000;
    }
}
