package com.baidu.platform.comapi.exit;

import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;

/** Work done when the app exits: keep the search history and the pending statistics. */
public class ExitHandler {
    public static void onExit() {
        FavoriteHistory.saveFavHisCache();
        LogStatisticsManager.getInstance().saveLog();
    }
}
