package com.baidu.baidunavis.model;

/**
 * Page state the car-navigation trajectory recorder reads: whether the car result page is shown
 * and whether the program is in the background.
 */
public class CarNaviTrajectoryModel {
    private static CarNaviTrajectoryModel sInstance = null;

    public boolean isCarNaviPageVisible = false;
    public boolean isBackground = false;

    private CarNaviTrajectoryModel() {
    }

    public static synchronized CarNaviTrajectoryModel getInstance() {
        if (sInstance == null) {
            sInstance = new CarNaviTrajectoryModel();
        }
        return sInstance;
    }
}
