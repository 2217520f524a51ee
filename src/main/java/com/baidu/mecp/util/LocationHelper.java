package com.baidu.mecp.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 当前位置（地图坐标）与所在城市：还没有定位结果时请求一次定位，最多等待 WAIT_MS
 */
public class LocationHelper {
    private static final long WAIT_MS = 10 * 1000;
    private static final LocationHelper INSTANCE = new LocationHelper();

    public interface LocationListener2 {
        /**
         * @param cityCode 当前城市代码，无法定位时为-1
         */
        void onCityCodeReceived(int cityCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 当前位置（地图坐标），没有有效定位时为null
     */
    public Point getCurrentPoint() {
        LocationManager manager = LocationManager.getInstance();
        if (!manager.isLocationValid()) {
            return null;
        }
        LocationManager.LocData data = manager.getCurLocation();
        return new Point(data.longitude, data.latitude);
    }

    private static int cityCodeOf(LocationManager.LocData data) {
        if (data == null || !data.isValid() || TextUtils.isEmpty(data.cityCode)) {
            return -1;
        }
        try {
            return Integer.parseInt(data.cityCode.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void requestCityCode(final LocationListener2 listener) {
        final LocationManager manager = LocationManager.getInstance();
        int code = manager.isLocationValid() ? cityCodeOf(manager.getCurLocation()) : -1;
        if (code != -1) {
            listener.onCityCodeReceived(code);
            return;
        }
        final boolean[] done = new boolean[1];
        final LocationChangeListener changeListener = new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationManager.LocData locData) {
                final int cityCode = cityCodeOf(locData);
                if (cityCode == -1) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(cityCode);
                    }
                });
            }

            @Override
            public CoordType onGetCoordType() {
                return CoordType.CoordType_BD09;
            }

            private void finish(int cityCode) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                manager.removeLocationChangeLister(this);
                listener.onCityCodeReceived(cityCode);
            }
        };
        manager.addLocationChangeLister(changeListener);
        manager.requestLocation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    manager.removeLocationChangeLister(changeListener);
                    listener.onCityCodeReceived(-1);
                }
            }
        }, WAIT_MS);
    }
}
