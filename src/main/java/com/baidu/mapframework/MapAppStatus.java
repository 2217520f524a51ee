package com.baidu.mapframework;

/**
 * 地图应用的前后台状态，由应用的前后台切换设置
 */
public enum MapAppStatus {
    /** 尚未进入前台 */
    NONE,
    /** 前台 */
    FORGROUND,
    /** 后台 */
    BACKGROUND;

    private static volatile MapAppStatus status = NONE;
    private static volatile boolean viaPoint = false;

    public static MapAppStatus getStatus() {
        return status;
    }

    public static MapAppStatus getCurrent() {
        return status;
    }

    public static MapAppStatus getInstance() {
        return status;
    }

    public static void setStatus(MapAppStatus newStatus) {
        if (newStatus != null) {
            status = newStatus;
        }
    }

    /**
     * 当前路线是否带途经点
     */
    public static boolean hasViaPoint() {
        return viaPoint;
    }

    public static void setHasViaPoint(boolean hasViaPoint) {
        viaPoint = hasViaPoint;
    }
}
