package com.baidu.tuan.core.locationservice;

/**
 * 定位服务
 */
public interface LocationService {
    /**
     * 0 未定位，1 定位中，2 已定位，-1 定位失败
     */
    int status();

    boolean hasLocation();

    BDLocation location();

    /**
     * 上次保存的定位结果
     */
    BDLocation lastLocation();

    String address();

    boolean start();

    void stop();

    boolean refresh();

    void addListener(LocationListener l);

    void removeListener(LocationListener l);

    void addLonLatListener(LonLatListener l);

    void removeLonLatListener(LonLatListener l);

    double getLatitude();

    double getLongitude();
}
