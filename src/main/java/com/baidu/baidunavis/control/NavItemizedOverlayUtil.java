package com.baidu.baidunavis.control;

import com.baidu.platform.comapi.map.MapObj;

/**
 * Passes taps on the navigation marks of the map (traffic reports) to the light-navigation
 * page while it is shown.
 */
public class NavItemizedOverlayUtil {
    private static NavItemizedOverlayUtil sInstance = null;
    private ItemClickListener mListener = null;
    private boolean mUgcEnabled = false;

    /** Told which mark was tapped; refresh asks to reload its details. */
    public interface ItemClickListener {
        void ugcItemClick(MapObj mapObj, boolean refresh);
    }

    private NavItemizedOverlayUtil() {
    }

    public static synchronized NavItemizedOverlayUtil getInstance() {
        if (sInstance == null) {
            sInstance = new NavItemizedOverlayUtil();
        }
        return sInstance;
    }

    public void initWrapper(boolean ugcEnabled, ItemClickListener listener) {
        mUgcEnabled = ugcEnabled;
        mListener = listener;
    }

    public void unInitWrapper() {
        mUgcEnabled = false;
        mListener = null;
    }

    /** Called by the map when a navigation mark is tapped. */
    public void onItemClick(MapObj mapObj, boolean refresh) {
        if (mUgcEnabled && mListener != null) {
            mListener.ugcItemClick(mapObj, refresh);
        }
    }
}
