/*
 * Connects a UGC report sub-map page to a detail view and presenter. onCreateView must run first:
 * it builds the view, picks a layout from the bundle position, adds the select-point layout and
 * full-screen pointer container to the page, registers this object as the page's listener, records
 * the starting map level and starts the presenter. The presenter calls back through mCallback,
 * which moves the map camera, toggles the prompt dialog and pushes upload results into the traffic
 * event layer. The fields curGeoPoint, height and curLevel are shared between these callbacks, the
 * page listener methods and back navigation.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.common.task.SelectPointMapLayout;
import com.baidu.baidumaps.ugc.common.TrafficUgcManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.ui.BNUgcReportSubMapPage;
import com.baidu.baidunavis.ui.SelectPointMapPage;
import com.baidu.mapframework.common.beans.map.TrafficUgcLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;
import com.baidu.navisdk.module.ugc.https.UgcHttps;
import com.baidu.navisdk.module.ugc.ui.inmap.sub.UgcReportMapSubDetailPresenter;
import com.baidu.navisdk.module.ugc.ui.inmap.sub.UgcReportMapSubDetailView;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.logic.BNLocationManagerProxy;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class UgcReportSubMapPageWrapper implements SelectPointMapPage.SelectPointListener{

    private BNUgcReportSubMapPage mMainPage;
    private UgcReportMapSubDetailPresenter mPresenter;
    /**
     * Map point that camera animations center on. It is set from the current location in
     * commonCallback type 1 and from the confirmed point in onConfirm, and stays null until one of
     * them runs.
     */
    GeoPoint curGeoPoint = null;

    /**
     * Replaced by the height passed to commonCallback type 1 and reused by gotoSubView, so the
     * camera offset follows the latest panel size.
     */
    private int height = 165;//事件选择面板默认高度
    /**
     * Stays -1 until onCreateView reads the page level; the restore paths apply it only when it is
     * above zero.
     */
    private float curLevel = -1;//当前地图级别
    /**
     * Makes only the first maxMapLevel call zoom to level 18; later calls animate without setting
     * a level.
     */
    private boolean hasSetCusLevel = false;//是否已经缩放到某个级别的地图属性

    private UgcReportMapSubDetailView mUgcReportMapSubDetailView = null;

    public View onCreateView(BNUgcReportSubMapPage bnUgcReportSubMapPage, Context context, Bundle bundle){
        mMainPage = bnUgcReportSubMapPage;
        mMainPage.setNeedsProjection(true);
        mMainPage.setPromptDialogVisible(false);

        mUgcReportMapSubDetailView = new UgcReportMapSubDetailView(mMainPage.getActivity());
        UgcDataProvider.UgcLayout mUgcLayout = null;
        // Without a bundle_position entry the layout stays null, the prompt state is left alone
        // and the presenter is built with a null layout.
        if (bundle != null && bundle.containsKey("bundle_position")) {
            int position = bundle.getInt("bundle_position");
            mUgcLayout = UgcDataProvider.obtainUgcMapSubLayout(position);
        }

        //子类型6、7以外的事项，设置默认提示框状态
        if(mUgcLayout != null && mUgcLayout.getSubType()!= 6 && mUgcLayout.getSubType()!= 7){
            if(mMainPage != null){
                mMainPage.setPromptDialogState(2);
            }
        }

        // mCallback is a field initializer, so it is already assigned here even though it is
        // declared further down.
        mPresenter = new UgcReportMapSubDetailPresenter(context, mUgcReportMapSubDetailView, mUgcLayout, mCallback);
        ViewGroup selectPointViewContainer = mUgcReportMapSubDetailView.getMapComPanelContainer();
        if (selectPointViewContainer != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            SelectPointMapLayout selectPointView = new SelectPointMapLayout(mMainPage.getActivity());
            selectPointViewContainer.addView(selectPointView, params);
        }
        ViewGroup selectionPointerContainer = mUgcReportMapSubDetailView.getMapFullScreenContainer();
        if(selectionPointerContainer != null){
            mMainPage.addPointer(selectionPointerContainer);
        }
        // From here the page reports address updates, pin moves, confirmations and projection
        // requests to this object.
        mMainPage.registerOnAddrUpdateListener(this);
        // Recorded before the presenter starts so that back navigation can return the map to the
        // level it had on entry.
        curLevel = mMainPage.getLevel();
        if(mPresenter != null){
            mPresenter.start();
        }
        return mUgcReportMapSubDetailView.getParentView();
    }

    /**
     * Bridge from the presenter back to the page and the map.
     */
    private UgcReportMapSubDetailPresenter.UgcSubDetailCallback mCallback = new UgcReportMapSubDetailPresenter.UgcSubDetailCallback() {
        @Override
        public void onUpLoadCompleted(JSONObject jsonObject) {
            if (jsonObject != null) {
                String s = jsonObject.toString();
                LogUtil2.e("ugcdebug",s);
                if (!TextUtils.isEmpty(s)) {
                    // 设置实时路况数据
                    TrafficUgcManager.getInstance().setTrafficUgcData(s);
                    // 更新事件图层
                    BMEventBus.getInstance().post(new TrafficUgcLayerEvent(true, true));
                    //强制打开事件图层
                    if (!GlobalConfig.getInstance().isTrafficUgcLayerOn()) {
                        // The layer is switched on and the toast shown only when the layer was
                        // off, so repeated uploads do not repeat the toast.
                        GlobalConfig.getInstance().setTrafficUgcLayerOnOff(true);
                        MToast.show(AppContextHolder.getContext(), "事件图层已打开");
                    }
                }
            }

        }

        @Override
        public void onBackBtnPress() {
            if(mMainPage != null){
                if(curLevel > 0){
                    mMainPage.setLevel(curLevel);
                }
                NavTrajectoryController.getInstance().backToMapPage();
            }
        }

        @Override
        public void maxMapLevel() {
            if (mMainPage != null) {
                if (!hasSetCusLevel) {
                    hasSetCusLevel = true;
                    mMainPage.animateDown(curGeoPoint, 18f);
                } else {
                    mMainPage.animateDown(curGeoPoint);
                }
                mMainPage.setPromptDialogVisible(true);
            }
        }

        @Override
        public void gotoSubView() {
            if (mMainPage != null) {
                mMainPage.setPromptDialogVisible(false);
                mMainPage.animateUpSp(curGeoPoint, 45, height);
            }
        }

        @Override
        public void commonCallback(int type, Object ob1, Object ob2) {
            if (type == 1) {
                try {
                    // A null or non-Integer ob1 throws here, and the catch leaves height and the
                    // camera unchanged. With no current location, height is still updated but
                    // curGeoPoint and the camera are not.
                    height = (int) ob1;
                    LocData locData = BNLocationManagerProxy.getInstance().getCurLocation();
                    if (locData != null) {
                        int[] panelHeight = new int[]{45, height};
                        // The location's longitude and latitude are converted with LL2MC, and the
                        // GeoPoint takes MCy before MCx.
                        Bundle mc = CoordinateTransformUtil.LL2MC(locData.longitude, locData.latitude);
                        GeoPoint pt = new GeoPoint(mc.getInt("MCy"), mc.getInt("MCx"));
                        curGeoPoint = pt;
                        mMainPage.animateUpSp(pt, panelHeight[0], panelHeight[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                // Type 2 leaves the page; any other type is ignored.
                if (mMainPage != null) {
                    mMainPage.goBack();
                }
            }
        }
    };



    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(mMainPage != null){
            mMainPage.init();
        }
    }

    public void onResume() {
        if(mPresenter != null){
            mPresenter.onResume();
        }
    }

    public void onPause() {

    }

    public void onDestroy(){
        if(mPresenter != null){
            // The presenter is torn down before the map item is hidden. Nulling both fields turns
            // the later null-guarded callbacks into no-ops.
            mPresenter.onDestroy();
            mPresenter = null;
        }
        if (mMainPage != null) {
            mMainPage.hideMapItem();
            mMainPage = null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }


    /**
     * 捕获返回键按下事件
     * @return 返回键事件是否被消费，若返回true，则模态框不会返回上一页；反之返回false，则返回上一页
     */
    public boolean onBackPressed() {
        // Example: if the presenter reports the press as unconsumed and curLevel is 12, the level
        // is reset to 12 and false lets the page go back. If navi injection did not succeed, the
        // level is restored and false is returned.
        boolean b = false;
        if(NavMapAdapter.getInstance().isNaviInjectSuccess() && mPresenter != null){
            b = mPresenter.onBackPress();
            if (!b && curLevel > 0) {
                mMainPage.setLevel(curLevel);
            }
        }else{
            if(curLevel > 0){
                mMainPage.setLevel(curLevel);
            }
        }
        return b;
    }

    @Override
    public void onAddrUpdate(String addr, String cityName) {
        if(mPresenter != null){
            mPresenter.onAddrInfoUpdate(addr,cityName);
        }
    }

    @Override
    public void onPinUp(boolean b) {
        if(mMainPage != null){
            if(mPresenter != null){
                mPresenter.onPinUp(b);
            }
            if (b) {
                // A pinned state maps to prompt state 1 and a released one to 2, the same state
                // onCreateView sets for layouts other than subtypes 6 and 7.
                mMainPage.setPromptDialogState(1);
            } else {
                mMainPage.setPromptDialogState(2);
            }
        }
    }

    @Override
    public void onConfirm(Bundle bundle) {
        if(bundle == null){
            return;
        }
        // Bundle.getDouble and getInt return 0 for missing keys, so ptX, ptY and id are never
        // null, and an unset point becomes 0,0.
        Double ptX = bundle.getDouble("ptx");
        Double ptY = bundle.getDouble("pty");
        String addr = bundle.getString("address");
        String cityName = bundle.getString("cityName");
        int id = bundle.getInt("city_id");

        // Stored y first, as in commonCallback, so that maxMapLevel and gotoSubView animate around
        // the confirmed point.
        curGeoPoint = new GeoPoint(ptY, ptX);
        if(mPresenter != null){
            mPresenter.onConfirm(id,cityName,ptX,ptY,addr);
        }
    }

    //响应服务通过底图投影点请求接口获取吸附点的处理
    @Override
    public Bundle getProjectionPt(double inX, double inY,final SelectPointMapPage.ProjectionStatusListener projectionStatusListener) {
        // The return value is always null. The snapped point arrives later through
        // projectionStatusListener, and nothing is requested without a listener or a presenter.
        if(projectionStatusListener == null){
            return null;
        }
        if(mPresenter != null){
            mPresenter.getRubPointAdsorbInfo(inX, inY, new UgcHttps.UgcHttpsResultCallBack() {

                @Override
                public void onUgcInfoReportUpLoadFail(String s) {
                    // A failed request only re-shows the prompt dialog; the listener is not
                    // called.
                    if (mMainPage != null) {
                        mMainPage.setPromptDialogVisible(true);
                    }
                }

                @Override
                public void onUgcInfoReportUpLoadSuccess(JSONObject jsonObject) {
                    // A success result is ignored unless the select-point view is showing or the
                    // view reference is gone.
                    if (mUgcReportMapSubDetailView == null || mUgcReportMapSubDetailView.isSelectPointViewShowing()) {
                        Bundle bundle = new Bundle();
                        if (jsonObject != null) {
                            try {
                                // new_point is split on a comma into outX then outY, so "1.5,2.5"
                                // gives 1.5 and 2.5. linkid is stored on the presenter before
                                // parsing, so it is kept even if parsing fails. A missing key, a
                                // short split or a bad number lands in the catch.
                                String point = jsonObject.getString("new_point");
                                String linkId = jsonObject.getString("linkid");
                                mPresenter.setLinkid(linkId);
                                String[] s = point.split(",");
                                bundle.putDouble("outX", Double.parseDouble(s[0]));
                                bundle.putDouble("outY", Double.parseDouble(s[1]));
                                projectionStatusListener.onProjectionPtGet(bundle);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached on a null response or a parse failure: the prompt dialog is
                        // shown and the listener is not called.
                        if (mMainPage != null) {
                            mMainPage.setPromptDialogVisible(true);
                        }

                    }
                }
            });
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mPresenter != null){
            mPresenter.onActivityResult(requestCode,resultCode,data);
        }
    }
}
