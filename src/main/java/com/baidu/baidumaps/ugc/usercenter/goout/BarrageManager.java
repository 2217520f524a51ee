package com.baidu.baidumaps.ugc.usercenter.goout;

import com.baidu.baidumaps.common.config.BarrageUpdateEvent;
import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.common.util.BadgeManager;
import com.baidu.baidumaps.track.TrackConstants;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.platform.comapi.util.BMEventBus;

public class BarrageManager {

    private static final int MAX_DISPLAY_COUNT = 99;

    private int total;
    private int primaryCount = 0;
    private int secondaryCount = 0;

    private BarrageManager() {
    }

    private static final class InstanceHolder {
        static final BarrageManager INSTANCE = new BarrageManager();
    }

    public static BarrageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void refreshBadge() {
        total = primaryCount + secondaryCount;
        BadgeManager.getInstance().setCount(getTotalCount());
        BMEventBus.getInstance().post(new BarrageUpdateEvent());
    }

    public int getTotalCount() {
        return total <= BarrageManager.MAX_DISPLAY_COUNT ? total : BarrageManager.MAX_DISPLAY_COUNT;
    }

    public int getPrimaryCount() {
        return primaryCount <= BarrageManager.MAX_DISPLAY_COUNT ? primaryCount : BarrageManager.MAX_DISPLAY_COUNT;
    }

    public void setPrimaryCount(int count) {
        if (count >= 0) {
            primaryCount = count;
            refreshBadge();
        }
    }

    public int getSecondaryCount() {
        return secondaryCount <= BarrageManager.MAX_DISPLAY_COUNT ? secondaryCount : BarrageManager.MAX_DISPLAY_COUNT;
    }

    public void setSecondaryCount(int count) {
        if (count >= 0) {
            secondaryCount = count;
            refreshBadge();
        }
    }

    public boolean shouldShowEntry() {
        boolean result = true;
        boolean isShow = CommonConfigManager.getInstance().hasPrimaryConfig() || CommonConfigManager.getInstance().hasSecondaryConfig();
        if (!isShow) {
            // 60天内用过足迹且满足条件时，只有支持预测并有预测结果才显示入口
            long lastUseTrackTime = TrackConstants.TrackPreferences.getInstance().getExitTime();
            long currentTime = System.currentTimeMillis();
            boolean usedTrackRecently = (currentTime - lastUseTrackTime <= 60L * 24L * 3600L * 1000L); // 60天
            if (usedTrackRecently && UserCenterPrefs.getInstance().isEnabled()) {
                boolean showCF = MapViewConfig.getInstance().isSupportPredict() &&
                        CommonConfigManager.getInstance().hasPredictResult() ;
                result = showCF;
            }
        }
        return result;
    }
}
