/*
 * Static helpers for the nearby feature. They parse time strings and action-type names, check
 * roaming against GlobalConfig city ids, hit-test touch events and look up a component's
 * container. Each helper stands alone and keeps no state.
 */
package com.baidu.baidumaps.nearby.action;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidumaps.nearby.bar.model.NearbyTab;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component3.loader.ComPlatformManager;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NearbyUtils {

    /**
     * TYPE_NONE and TYPE_FIRST are both 0, TYPE_THIRD is 3 and TYPE_FOURTH is 2, so compare these
     * by value, not by the order of their names.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 3;
    public static final int TYPE_FOURTH = 2;
    public static final int TEXT_LEN = 10;
    public static final int ANGLE_LIMIT = 90;
    public static final int COLUMN_COUNT = 3;
    public static final int ROW_COUNT = 4;
    public static final int PAD_WIDTH = 8;
    public static final int MAX_ITEMS = 10;
    public static final int MAX_LEN = 10;
    public static final int SHORT_LEN = 6;
    public static final int DATE_LENGTH = 19;
    public static final int PARTS_COUNT = 3;

    /**
     * Returns epoch milliseconds for "yyyy-MM-dd HH:mm:ss" in the default time zone. Null, empty
     * or unparseable input gives 0: a failed parse returns null, and the NullPointerException from
     * getTime is caught. Any text after the seconds is ignored.
     */
    public static long parseTime(String time) {
        long millis = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                Date ctime = formatter.parse(time, pos);
                millis = ctime.getTime();
            } catch (Exception e) {
            }
        }
        return millis;
    }

    /**
     * The match is case-insensitive, and null, empty or unknown names give SEARCH. Example:
     * "Browser" lowers to "browser" and gives BROWSER, while "video" matches no case and stays
     * SEARCH.
     */
    public static NearbyTab.ActionType parseActionType(String type) {
        NearbyTab.ActionType actionType = NearbyTab.ActionType.SEARCH;
        if (TextUtils.isEmpty(type)) {
            return actionType;
        }
        type = type.toLowerCase();
        switch (type) {
            case "search":
                actionType = NearbyTab.ActionType.SEARCH;
                break;
            case "component":
                actionType = NearbyTab.ActionType.COMPONENT;
                break;
            case "browser":
                actionType = NearbyTab.ActionType.BROWSER;
                break;
            case "openapi":
                actionType = NearbyTab.ActionType.OPENAPI;
                break;
            case "aps":
                actionType = NearbyTab.ActionType.APS;
                break;
        }
        return actionType;
    }

    public static boolean isRoaming() {
        int locCityId = GlobalConfig.getInstance().getLastLocationCityCode();
        int roamCityId = GlobalConfig.getInstance().getRoamCityId();
        // The location code must be above 1, the roam id must be above 0, and the two must differ.
        // Example: 10 and 20 give true, while 10 and 10, or 1 and 20, give false.
        return locCityId > 1 && roamCityId > 0 && locCityId != roamCityId;
    }

    public static boolean isFarRoaming() {
        int roamType = GlobalConfig.getInstance().getRoamCityType();
        // Needs roaming plus a roam city type of 3 or more.
        return isRoaming() && (roamType >= 3);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included.
     * Example: a view at (100, 200) with width 50 contains rawX 150 but not 151.
     */
    public static boolean isTouchInside(View view, MotionEvent ev) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x
                || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * Returns the container for comId, or null when the platform is not ready or has no entity for
     * that id.
     */
    public static String findComponentToken(String comId) {
        String container = null;
        if (ComPlatformManager.getInstance().isReady()) {
            IComEntity comEntity = ComPlatformManager.getInstance().getPlatform().getComEntity(comId);
            if (comEntity != null) {
                container = ComPlatformManager.getInstance().getFramework().getContainerByToken(comEntity.getComToken());
            }
        }
        return container;
    }
}
