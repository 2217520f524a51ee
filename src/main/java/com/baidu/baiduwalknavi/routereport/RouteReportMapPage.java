package com.baidu.baiduwalknavi.routereport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baiduwalknavi.routereport.media.PermissionHelper;

/**
 * The walk/bike route-error report page: the report form over a map on which the reporter
 * picks the place. "intent_source" in the arguments is the PageType ordinal (foot or bike).
 */
public class RouteReportMapPage extends SelectPointMapPage implements SelectPointMapPage.SelectPointListener,
        RouteReportManager.ActionCallback {
    private RouteReportPage mReportPage;

    @Override
    public String getPageClsName() {
        return RouteReportMapPage.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        int source = args == null ? 0 : args.getInt("intent_source", 0);
        RouteReportPage.PageType[] types = RouteReportPage.PageType.values();
        RouteReportPage.PageType type = source >= 0 && source < types.length ? types[source] : types[0];
        RouteReportManager2.getInstance().resetPageInfo();
        RouteReportManager.getInstance().registerActionCallback(this);
        mReportPage = new RouteReportPage(getActivity(), false, type);
        View reportView = mReportPage.getView();
        if (reportView == null) {
            return mapView;
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (mapView != null) {
            root.addView(mapView);
        }
        root.addView(reportView);
        ViewGroup pointerContainer = mReportPage.getSelectionPointerContainer();
        if (pointerContainer != null) {
            addPointer(pointerContainer);
        }
        registerOnAddrUpdateListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public boolean onBackPressed() {
        if (mReportPage != null && mReportPage.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReportPage != null) {
            mReportPage.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mReportPage != null) {
            mReportPage.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAddrUpdate(String mainName, String districtName) {
    }

    @Override
    public void onPinUp(boolean isUp) {
    }

    @Override
    public void onConfirm(Bundle addrResult) {
        RouteReportManager2.getInstance().setAddrResult(addrResult);
        // the point confirmed, the form of the kind opens
        if (mReportPage != null) {
            mReportPage.changeLevel(true);
        }
    }

    /** Does what the report page asks as its levels change. */
    @Override
    public void onAction(int action) {
        switch (action) {
            case 1: // stepped down from its first level: the report is left
            case 3: // the report sent, its form closed
                goBack();
                break;
            case 2:
                PermissionHelper.requestMicPermission(getActivity());
                break;
            case 4:
                setPromptDialogVisible(true);
                break;
            case 5:
                setPromptDialogVisible(false);
                break;
            case 6:
                setNeedsProjection(true);
                break;
            case 7:
                setNeedsProjection(false);
                break;
            case 8:
                setPromptDialogState(0);
                break;
            case 9:
                int[] heights = mReportPage.getGridSize();
                animateUp(null, heights[0], heights[1]);
                break;
            case 10:
                animateDown(null);
                break;
            case 11:
                onConfirm(onConfirm());
                break;
            case 12:
                setPromptDialogState(2);
                break;
            default:
                break;
        }
    }

    @Override
    public Bundle getProjectionPt(double x, double y, ProjectionCallback callback) {
        return null;
    }
}
