/*
 * Runs a report screen for dynamic marks after navigation, on behalf of a host
 * BNUgcReportNaviResultPage. onCreateView sets the context and host page, then shows a main view
 * with a map panel. Tapping a mark swaps the root's only child for a detail view driven by a new
 * presenter. The presenter's callbacks, or Back, swap the main view back in. For a type 1 mark the
 * user confirms a start point and then an end point on the map; each confirmation advances
 * curStatus and drops a marker. onDestroy releases the presenter and host page and resets map
 * style, theme and track.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.task.SelectPointMapLayout;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavSelectPointMapController;
import com.baidu.baidunavis.ui.BNUgcReportNaviResultPage;
import com.baidu.baidunavis.ui.SelectPointMapPage;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcNaviDynamicMarkRespository;
import com.baidu.navisdk.module.ugc.ui.naviresult.UgcRportNaviResultPresenter;
import com.baidu.navisdk.module.ugc.ui.naviresult.UgcRportNaviResultView;
import com.baidu.navisdk.module.ugc.utils.UgcMapsViewConstructor;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.util.settings.MapSettings;

public class BNUgcReportNaviResultWrapper implements View.OnClickListener, SelectPointMapPage.SelectPointListener {

    /**
     * The single child of the root layout. gotoSubView and gotoMainView reach the root through
     * this view's parent and replace it.
     */
    private View curContentView;
    private BNUgcReportNaviResultPage mMainPage;
    /**
     * True while the main view is shown. It gates gotoSubView and gotoMainView and picks the
     * branch in onBackPressed.
     */
    private boolean isInMainPage = true;
    private Context mContext = null;
    private ImageButton gobackBtn;
    private UgcRportNaviResultPresenter mPresenter;
    /**
     * Counts confirmed points for a new road, with 0 meaning reset. It is advanced by
     * getNextStatus and cleared when a sub view is built or the detail view backs out.
     */
    private int curStatus = 0;
    /**
     * Set while the sub view belongs to a type 1 mark. Leaving such a view clears its markers and
     * track and reshows the route.
     */
    private boolean preNewRoad = false;
    /**
     * Set when a sub view opens while the repository holds at most one mark. Once set it stays
     * set, and every later completed upload closes the page.
     */
    private boolean hasLeftOnlyOne = false;
    /**
     * Cleared when the user closes the yellow tips, so main views rebuilt afterwards leave them
     * out.
     */
    private boolean yellowTipsShow = true;

    /**
     * Registered with the mark repository in onCreateView. It forwards the tapped mark id to
     * gotoSubView.
     */
    private UgcNaviDynamicMarkRespository.OnTapListener mTapLinstener = new UgcNaviDynamicMarkRespository.OnTapListener() {
        @Override
        public void onTap(int id) {
            gotoSubView(id);
        }
    };

    /**
     * Handed to every presenter created in iniSubView. It is how the detail view asks to return to
     * the main view.
     */
    private UgcRportNaviResultPresenter.UgcSubDetailCallback mCallback = new UgcRportNaviResultPresenter.UgcSubDetailCallback() {
        @Override
        public void onUpLoadCompleted() {
            if (hasLeftOnlyOne) {
                // finish() leaves the host page, but gotoMainView below still runs afterwards.
                finish();
            }
            if (preNewRoad && mMainPage != null) {
                mMainPage.hideAllMapItem();
                NavSelectPointMapController.getInstance().clearTrackData();
                NavSelectPointMapController.getInstance().showRouteOrTrack(258);
            }
            gotoMainView();
        }

        @Override
        public void onBackBtnPress() {
            if (preNewRoad && mMainPage != null) {
                NavSelectPointMapController.getInstance().clearTrackData();
                mMainPage.hideAllMapItem();
                NavSelectPointMapController.getInstance().showRouteOrTrack(258);
            }
            gotoMainView();
        }

        @Override
        public void onUpLoadMsgCallBack(boolean isSuccess) {
            // A successful upload only clears map items and the track; the detail view stays on
            // screen.
            if (isSuccess && mMainPage != null) {
                NavSelectPointMapController.getInstance().clearTrackData();
                mMainPage.hideAllMapItem();
                NavSelectPointMapController.getInstance().showRouteOrTrack(258);
            }
        }

        @Override
        public void onBackDetailView() {
            // Resetting to status 0 hides all map items and sets the icon location type back to 1.
            curStatus = 0;
            setNewRoadSelectStatus(curStatus, 0, 0, null);
        }
    };

    /**
     * Must run before the other methods, because it sets mContext and mMainPage, which all of them
     * use.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            BNUgcReportNaviResultPage mUgcReportSubMapPage, Context context,
            Bundle mBundle) {

        // The main view is wrapped in this RelativeLayout so it has a parent whose child can later
        // be swapped.
        RelativeLayout rootView = new RelativeLayout(context);
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(vp);

        isInMainPage = true;
        mContext = context;
        mMainPage = mUgcReportSubMapPage;
        mMainPage.registerOnAddrUpdateListener(this);
        mMainPage.setNeedsProjection(false);
        mMainPage.setPromptDialogVisible(true);
        curContentView = initMainView();
        rootView.addView(curContentView);
        mMainPage.registerOnAddrUpdateListener(this);
        UgcNaviDynamicMarkRespository.getInstance().setOnTapListener(mTapLinstener);
        NavSelectPointMapController.getInstance().showRouteOrTrack(258);
        mMainPage.registerOnAddrUpdateListener(this);

        return rootView;
    }

    /**
     * Ignored unless the main view is showing. An id still uploading only shows a toast. An id
     * with no mark clears the map back to the route.
     */
    private void gotoSubView(int id) {
        if (!isInMainPage) {
            return;
        }
        if (UgcNaviDynamicMarkRespository.getInstance().containLoadingId(id)) {
            if (mMainPage != null) {
                Toast.makeText(mMainPage.getActivity(), "正在为你上报中...", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UgcNaviDynamicMarkRespository.NaviDynamicMark mark = UgcNaviDynamicMarkRespository.getInstance().getNaviDynamicMarkById(id);
        if (null == mark) {
            if (mMainPage != null) {
                mMainPage.hideAllMapItem();
            }
            NavSelectPointMapController.getInstance().clearTrackData();
            NavSelectPointMapController.getInstance().showRouteOrTrack(258);
            return;
        }

        // For example, with one mark left the count is 1, so the flag is set and the page closes
        // once that upload completes.
        if (UgcNaviDynamicMarkRespository.getInstance().getNaviDynamicMarkCounts() <= 1) {
            hasLeftOnlyOne = true;
        }

        if (this.curContentView != null) {
            ViewGroup viewContainer = (ViewGroup) (this.curContentView.getParent());
            if (viewContainer != null) {
                View subView = this.iniSubView(id);
                // When there is no mark or no layout for its type, the main view is kept and
                // isInMainPage stays true.
                if (subView == null) {
                    return;
                }
                viewContainer.removeAllViews();

                ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(-1, -1);

                this.curContentView = subView;
                viewContainer.addView(this.curContentView, vp);
                isInMainPage = false;
            }
        }
    }

    /**
     * The main view is inflated again each time, so it reflects the current yellowTipsShow value.
     */
    private void gotoMainView() {

        if (!isInMainPage) {
            if (this.curContentView != null) {
                ViewGroup viewContainer = (ViewGroup) (this.curContentView.getParent());
                if (viewContainer != null) {
                    viewContainer.removeAllViews();

                    ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(-1, -1);

                    this.curContentView = this.initMainView();
                    viewContainer.addView(this.curContentView, vp);
                    isInMainPage = true;
                }
            }
        }
    }

    /**
     * Inflates the main layout and wires its back button to onClick, which opens the quit dialog.
     * It adds the yellow tips while yellowTipsShow is true, plus a map panel. The map panel calls
     * mMainPage.getActivity(), so mMainPage must already be set.
     */
    private View initMainView() {
        View view = null;

        view = LayoutInflater.from(mContext).inflate(R.layout.navi_result_ugc, null);
        gobackBtn = (ImageButton) view.findViewById(R.id.navi_result_ugc_goback);

        if (gobackBtn != null) {
            gobackBtn.setOnClickListener(this);
        }

        if (yellowTipsShow && mMainPage != null) {
            final ViewGroup yellowTipsVg = (ViewGroup) view.findViewById(R.id.navi_result_ugc_yellow_tips);
            if (yellowTipsVg != null) {
                yellowTipsVg.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(-1, -1);
                UgcMapsViewConstructor.YellowTipsCallback mYellowTipsCallback = new UgcMapsViewConstructor.YellowTipsCallback() {
                    @Override
                    public void close() {
                        if (yellowTipsVg != null) {
                            yellowTipsVg.setVisibility(View.GONE);
                            yellowTipsShow = false;
                        }
                    }
                };
                View yellowTipsView = UgcMapsViewConstructor.getUgcResYellowTipsView(mMainPage.getActivity(), mYellowTipsCallback);
                yellowTipsVg.addView(yellowTipsView, vp);
            }
        }
        ViewGroup mapPanelContainer = (ViewGroup) view.findViewById(R.id.navi_result_ugc_map_com);
        if (mapPanelContainer != null) {
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(-1, -1);
            View viewSelectMap = new SelectPointMapLayout(mMainPage.getActivity());
            mapPanelContainer.addView(viewSelectMap, vp);
        }

        return view;
    }

    /**
     * Looks up the mark and the UGC layout for its type, and returns null if either is missing. It
     * then builds a presenter and a view with their own map panel.
     */
    private View iniSubView(int id) {
        View view = null;

        UgcRportNaviResultView mUgcRportNaviResultView = new UgcRportNaviResultView(mMainPage.getActivity());
        UgcNaviDynamicMarkRespository.NaviDynamicMark mNaviDynamicMark = UgcNaviDynamicMarkRespository.getInstance().getNaviDynamicMarkById(id);
        if (null == mNaviDynamicMark) {
            return view;
        }

        UgcDataProvider.UgcLayout mUgcLayout = UgcDataProvider.obtainDynamicUgcNaviSubLayoutByType(mNaviDynamicMark.type);
        if (null == mUgcLayout) {
            return view;
        }

        // Replaces any earlier presenter without calling onDestroy on it; only the newest one
        // receives later callbacks.
        mPresenter = new UgcRportNaviResultPresenter(mContext, mUgcRportNaviResultView, mUgcLayout, mCallback, mNaviDynamicMark);
        ViewGroup mapPanelContainer = mUgcRportNaviResultView.getMapComPanelContainer();
        if (mapPanelContainer != null) {
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(-1, -1);
            SelectPointMapLayout viewSelectMap = new SelectPointMapLayout(mMainPage.getActivity());
            mapPanelContainer.addView(viewSelectMap, vp);
        }
        mMainPage.registerOnAddrUpdateListener(this);
        mPresenter.start();
        curStatus = 0;
        // A type 1 mark starts a new-road selection: the full-screen container becomes the host's
        // pointer, starts invisible, and the status resets to 0.
        if (mNaviDynamicMark.type == 1) {
            preNewRoad = true;

            ViewGroup selectionPointerContainer = mUgcRportNaviResultView.getMapFullScreenContainer();
            if (selectionPointerContainer != null) {
                mMainPage.addPointer(selectionPointerContainer);
            }

            selectionPointerContainer.setVisibility(View.INVISIBLE);
            NavSelectPointMapController.getInstance().clearTrackData();
            setNewRoadSelectStatus(0, 0, 0, null);
        } else {
            preNewRoad = false;
        }
        view = mUgcRportNaviResultView.getParentView();

        return view;
    }

    /**
     * Increments curStatus and clamps the result to 0..2. For example, 0→1 returns 1, 1→2 returns
     * 2, and 2→3 still returns 2, so extra confirmations keep re-adding end-point markers.
     */
    private int getNextStatus() {
        curStatus++;
        int mstatus = (curStatus >= 2) ? 2 : curStatus;
        return (mstatus <= 0) ? 0 : mstatus;
    }

    /**
     * Updates the map markers for selecting a new road's points
     * (0: reset, 1: start point, 2: end point) and forwards the status to the presenter.
     */
    private void setNewRoadSelectStatus(int status, double ptX, double ptY,
            String address) {
        // Without a host page or presenter, nothing is shown or forwarded.
        if (mMainPage == null || mPresenter == null) {
            return;
        }
        // GeoPoint is built with the y value first, then x.
        GeoPoint geoPoint = new GeoPoint(ptY, ptX);
        Drawable d = null;
        switch (status) {
            case 0:
                mMainPage.hideAllMapItem();
                mMainPage.setIconLocationType(1);
                break;
            case 1:
                d = mMainPage.getResources().getDrawable(
                        R.drawable.ugc_start_point);
                mMainPage.addMapItem(geoPoint, d);
                mMainPage.setIconLocationType(2);
                break;
            case 2:
                d = mMainPage.getResources().getDrawable(
                        R.drawable.ugc_end_point);
                mMainPage.addMapItem(geoPoint, d);
                break;
            default:
                break;
        }
        // The presenter receives the status even when it is outside 0..2; in that case the map is
        // left unchanged.
        mPresenter.setNewRoadSelectStatus(status, ptX, ptY, address);

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mMainPage != null) {
            mMainPage.init();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Destroys the presenter and releases the host page. It then resets the map style to 0,
     * restores the saved map theme and clears the track.
     */
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        if (mMainPage != null) {
            mMainPage.hideAllMapItem();
            mMainPage = null;
        }
        NavSelectPointMapController.getInstance().changeMapStyle(0);
        NavSelectPointMapController.getInstance().changeMapTheme(MapSettings.getInstance().getMapTheme());
        NavSelectPointMapController.getInstance().clearTrackData();
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Returns true when Back was handled. On the main view it opens the quit dialog. On a sub view
     * it first lets the presenter consume Back; if the presenter doesn't, it returns to the main
     * view. Otherwise it returns false so the host handles Back.
     */
    public boolean onBackPressed() {
        boolean bl = true;

        if (isInMainPage) {
            showDialog();
        } else if (NavMapAdapter.getInstance().isNaviInjectSuccess() && mPresenter != null) {
            if (!mPresenter.onBackPress()) {
                if (preNewRoad && mMainPage != null) {
                    mMainPage.hideAllMapItem();
                    NavSelectPointMapController.getInstance().clearTrackData();
                    NavSelectPointMapController.getInstance().showRouteOrTrack(258);
                }
                gotoMainView();
            }
        } else {
            bl = false;
        }

        return bl;
    }

    @Override
    public void onAddrUpdate(String address, String desc) {
        if (mPresenter != null) {
            mPresenter.onAddrInfoUpdate(address, desc);
        }
    }

    @Override
    public void onPinUp(boolean up) {
        if (mMainPage != null) {
            if (up) {
                mMainPage.setPromptDialogState(1);
            } else {
                mMainPage.setPromptDialogVisible(true);
                mMainPage.setPromptDialogState(2);
            }
        }
    }

    @Override
    public void onConfirm(Bundle ptFrom) {
        if (ptFrom != null) {
            Double ptX = ptFrom.getDouble("ptx");
            Double ptY = ptFrom.getDouble("pty");
            String address = ptFrom.getString("address", "未知路");
            setNewRoadSelectStatus(getNextStatus(), ptX, ptY, address);
        }
    }

    @Override
    public Bundle getProjectionPt(double ptX, double ptY,
            SelectPointMapPage.ProjectionStatusListener mProjectionListener) {
        // No projection is provided, matching the setNeedsProjection(false) call in onCreateView.
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mPresenter) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.navi_result_ugc_goback:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Clears map items and the track before asking the host page to go back.
     */
    private void finish() {
        if (mMainPage != null) {
            mMainPage.hideAllMapItem();
            NavSelectPointMapController.getInstance().clearTrackData();
            mMainPage.goBack();
        }
    }

    /**
     * The dialog's quit action calls finish(), which leaves the page only while mMainPage is still
     * set.
     */
    private void showDialog() {
        if (mMainPage == null) {
            return;
        }
        final UgcRportNaviResultView.CallBack mCallBack = new UgcRportNaviResultView.CallBack() {
            @Override
            public void quitUgcPage() {
                finish();
            }
        };
        UgcRportNaviResultView.showQuitReportDialog(mMainPage.getActivity(), mCallBack);
    }

}
