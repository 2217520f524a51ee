package com.baidu.baiduwalknavi.navigation;

import android.content.Context;
import android.os.Bundle;

import com.baidu.entity.pb.WalkPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts riding navigation along a route book made of several planned legs: guidance follows the
 * first leg; the others are kept for the next start.
 */
public class NavigationLauncher {
    private final Context mContext;
    private final List<WalkPlan> mPlans = new ArrayList<WalkPlan>();
    private WalkNaviLauncher mLauncher;

    public NavigationLauncher(Context context, List<WalkPlan> plans) {
        mContext = context;
        if (plans != null) {
            for (WalkPlan plan : plans) {
                if (plan != null) {
                    mPlans.add(plan);
                }
            }
        }
    }

    public List<WalkPlan> getPlans() {
        return mPlans;
    }

    /** Starts mode (1 normal) navigation from page tag; nothing happens without a leg. */
    public void launch(int mode, String tag, Bundle extras) {
        if (mPlans.isEmpty()) {
            return;
        }
        mLauncher = new WalkNaviLauncher(mContext, mPlans.get(0));
        mLauncher.launch(mode, tag, extras, null);
    }

    public void release() {
        if (mLauncher != null) {
            mLauncher.release();
            mLauncher = null;
        }
    }
}
