/*
 * Decides whether a route tip of a given type may be shown and, when it may, posts a TipInfo on
 * BMEventBus and returns true. The stored RouteTipConfig for the type must be enabled. Remind tips
 * are limited only by their show count. Morning and afternoon tips must also fall in a
 * minute-of-day window and must not have been shown earlier the same day. The method reads
 * showCount and lastShown but does not update them.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.result.RouteTipConfig;
import com.baidu.baidumaps.route.result.TipInfo;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.Calendar;

public class RouteTipChecker {
    private static int SECONDS_PER_DAY = 24 * 60 * 60;

    /**
     * 判断路线小图标Tip的显示规则
     * 检查频次
     */
    public static boolean shouldShowTip(String type) {
        if (type == null || type.equals("")) {
            return false;
        }

        // The none type posts an empty tip first and then goes on; as it matches neither branch
        // below, it ends by returning false.
        if (type.equals("route_tip_type_none")) {
            BMEventBus.getInstance().post(new TipInfo("", "route_tip_type_none"));
        }

        RouteTipConfig tipConfig = RouteSettings.getInstance().loadTipModel(type);
        if (tipConfig == null || tipConfig.enable == 0) {
            return false;
        }
        // The type is written onto the loaded config object itself.
        tipConfig.tipType = type;
        if (type.equals("route_tip_type_remind")) {
            int max = tipConfig.showMaxCount;
            int showed = tipConfig.showCount;
            if (showed < max) {
                BMEventBus.getInstance().post(new TipInfo(tipConfig.tip, type));
                return true;
            }
        }
        if (type.equals("route_tip_type_morning") || type.equals("route_tip_type_afternoon")) {

            //同一天内已显示过则不再显示
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            // Days are compared by local calendar date, so they turn over at local midnight,
            // the same clock the time window below uses.
            Calendar lastCal = Calendar.getInstance();
            // lastShown is stored in seconds, so it is scaled by 1000 like currentTime below.
            lastCal.setTimeInMillis(tipConfig.lastShown * 1000L);
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(currentTime * 1000L);
            if (lastCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                    && lastCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)) {
                return false;
            }
            //判断是否在时间区间
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // Minutes since local midnight: 8:30 gives 510, and since both window ends are
            // inclusive, startTime 480 and endTime 600 let it pass.
            int nowTime = hour * 60 + minute;
            if ((nowTime >= tipConfig.startTime) && (nowTime <= tipConfig.endTime)) {
                //判断是否超过显示频次
                int max = tipConfig.showMaxCount;
                int showed = tipConfig.showCount;
                // With showMaxCount 3 the tip is allowed while showCount is 0, 1 or 2.
                if (showed < max) {
                    BMEventBus.getInstance().post(new TipInfo(tipConfig.tip, type));
                    return true;
                }
            }
        }
        return false;
    }
}
