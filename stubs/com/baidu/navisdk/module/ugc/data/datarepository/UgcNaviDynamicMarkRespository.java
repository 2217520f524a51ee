// Stand-in for the car-navigation SDK's store of road events met during a navigation. The
// marks are the road events reported during the navigation (BNavigator), cleared when one starts.
package com.baidu.navisdk.module.ugc.data.datarepository;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UgcNaviDynamicMarkRespository {
    private static UgcNaviDynamicMarkRespository sInstance = null;
    private final ArrayList<NaviDynamicMark> mMarks = new ArrayList<NaviDynamicMark>();
    private final Set<Integer> mLoadingIds = new HashSet<Integer>();
    private OnTapListener mOnTapListener = null;

    /** A road event on the driven route: id, kind, Mercator position and icon. */
    public static class NaviDynamicMark {
        public int id;
        public int type;
        public double x;
        public double y;
        public Drawable drawable;
    }

    public interface OnTapListener {
        void onTap(int id);
    }

    public static synchronized UgcNaviDynamicMarkRespository getInstance() {
        if (sInstance == null) {
            sInstance = new UgcNaviDynamicMarkRespository();
        }
        return sInstance;
    }

    public synchronized void addMark(NaviDynamicMark mark) {
        if (mark != null) {
            mMarks.add(mark);
        }
    }

    /** A new navigation starts with no marks. */
    public synchronized void clear() {
        mMarks.clear();
        mLoadingIds.clear();
    }

    public synchronized ArrayList<NaviDynamicMark> getInfoPackageList() {
        return new ArrayList<NaviDynamicMark>(mMarks);
    }

    public synchronized NaviDynamicMark getNaviDynamicMarkById(int id) {
        for (NaviDynamicMark mark : mMarks) {
            if (mark.id == id) {
                return mark;
            }
        }
        return null;
    }

    public synchronized int getNaviDynamicMarkCounts() {
        return mMarks.size();
    }

    public synchronized boolean containLoadingId(int id) {
        return mLoadingIds.contains(id);
    }

    public void setOnTapListener(OnTapListener listener) {
        mOnTapListener = listener;
    }

    public OnTapListener getOnTapListener() {
        return mOnTapListener;
    }
}
