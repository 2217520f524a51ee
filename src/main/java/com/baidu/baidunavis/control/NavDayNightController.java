package com.baidu.baidunavis.control;

import com.baidu.navisdk.comapi.setting.BNSettingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Decides whether navigation shows its day or night style (setting 1 automatic by the clock,
 * 2 day, 3 night) and tells listeners when that changes.
 */
public class NavDayNightController {
    public static final int MODE_AUTO = 1;
    public static final int MODE_DAY = 2;
    public static final int MODE_NIGHT = 3;
    /** Automatic mode counts 6:00 to 18:59 as day. */
    private static final int DAY_START_HOUR = 6;
    private static final int NIGHT_START_HOUR = 19;

    private static NavDayNightController sInstance = null;

    private final List<OnDayNightChangedListener> mListeners = new ArrayList<OnDayNightChangedListener>();
    private boolean mIsDay = true;

    public interface OnDayNightChangedListener {
        void onDayNightChanged(boolean day);
    }

    private NavDayNightController() {
    }

    public static synchronized NavDayNightController getInstance() {
        if (sInstance == null) {
            sInstance = new NavDayNightController();
        }
        return sInstance;
    }

    public void init() {
        mIsDay = computeIsDay();
    }

    public boolean isDay() {
        return mIsDay;
    }

    private boolean computeIsDay() {
        int mode = BNSettingManager.getNaviDayAndNightMode();
        if (mode == MODE_DAY) {
            return true;
        }
        if (mode == MODE_NIGHT) {
            return false;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= DAY_START_HOUR && hour < NIGHT_START_HOUR;
    }

    /**
     * Re-reads the setting and the clock; listeners hear only a change.
     */
    public void update() {
        boolean day = computeIsDay();
        if (day != mIsDay) {
            mIsDay = day;
            List<OnDayNightChangedListener> copy;
            synchronized (mListeners) {
                copy = new ArrayList<OnDayNightChangedListener>(mListeners);
            }
            for (OnDayNightChangedListener l : copy) {
                l.onDayNightChanged(day);
            }
        }
    }

    public void registerDayNightListener(OnDayNightChangedListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterDayNightListener(OnDayNightChangedListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }
}
