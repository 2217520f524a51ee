package com.baidu.baidunavis.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.navisdk.ui.routeguide.BNavigator;

/**
 * Hosts the navigation SDK's turn-by-turn guidance screen.
 */
public class BNRouteGuideFragment extends CarNaviMapPage {
    /** The guidance ended at the end point: the trip's result page takes this page's place. */
    private final BNavigator.OnNaviBeginListener mOnNaviBeginListener = new BNavigator.OnNaviBeginListener() {
        @Override
        public void onNaviBegin(int begin) {
            BaiduNaviManager.getInstance().notifyNaviBeginChanged(begin);
            if (begin == 0) {
                NavFragmentManager.getInstance().removeNaviPage(BNRouteGuideFragment.class.getName());
                NavFragmentManager.getInstance().showNavMapMapPage(BNNaviResultFragment.class.getName(), null);
            }
        }
    };

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public String getPageClsName() {
        return BNRouteGuideFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        BNavigator.getInstance().setOnNaviBeginListener(mOnNaviBeginListener);
        View view = BNavigator.getInstance().init(getActivity(), getArguments());
        if (view == null) {
            goBack();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BNavigator.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BNavigator.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BNavigator.getInstance().setOnNaviBeginListener(null);
        BNavigator.getInstance().onDestroy();
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(0);
    }

    @Override
    public boolean onBackPressed() {
        if (BNavigator.getInstance().onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }
}
