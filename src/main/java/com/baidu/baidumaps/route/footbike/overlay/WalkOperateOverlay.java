/*
 * Puts one icon marker per valid BaseWalkOperateInnerModel on the shared map view. setModels
 * replaces the markers, installs a tap listener and shows the overlay. A tap on a model not yet
 * clicked succeeds when the distance from the current location is under 300. It then marks the
 * model clicked and posts the model's content URL as a UrlParam; a tap that is too far shows a
 * toast instead. Each marker is the model's bitmap placed in an inflated layout and snapshotted,
 * with the icon hidden for models already marked clicked.
 */
package com.baidu.baidumaps.route.footbike.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.footbike.param.UrlParam;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.wnplatform.operate.BaseWalkOperateInnerModel;

import java.util.ArrayList;

public class WalkOperateOverlay extends ItemizedOverlay {

    /**
     * With 9, a successful tap logs a foot-route statistic; any other value logs nothing.
     */
    private int sourceType = -1;

    private static class InstanceHolder {
        static final WalkOperateOverlay INSTANCE = new WalkOperateOverlay();
    }

    public static WalkOperateOverlay getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WalkOperateOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
    }

    private MapGLSurfaceView mapView;

    private Context context;

    public interface OnOperateTapListener {
        boolean onOperateTap(int index);
    }

    public OnOperateTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(OnOperateTapListener mOnTapListener) {
        tapListener = mOnTapListener;
    }

    private OnOperateTapListener tapListener;

    public void show() {
        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
        }
        mapView.refresh(WalkOperateOverlay.this);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    private View overlayView;
    private ImageView iconView;
    ArrayList<BaseWalkOperateInnerModel> models;

    /**
     * Tap indices are used directly as positions in modelArrayList. They line up only when every
     * model produces a marker, because addModel skips invalid ones and ones without a drawable.
     */
    public void setModels(Context context, final ArrayList<BaseWalkOperateInnerModel> modelArrayList) {
        this.context = context;
        this.models = modelArrayList;
        removeAll();

        for (int i = 0; i < modelArrayList.size(); i++) {
            addModel(context, modelArrayList.get(i));
        }
        setTapListener(new OnOperateTapListener() {
            @Override
            public boolean onOperateTap(int index) {
                if (modelArrayList != null && index < modelArrayList.size()) {
                    BaseWalkOperateInnerModel model = modelArrayList.get(index);
                    if (model != null) {
                        // Only the first nearby tap acts, since click becomes 1 and later taps do
                        // nothing. A tap from too far leaves click at 0, so the user can retry.
                        if (model.getClick() == 0) {
                            if (isNearby(model.getPt())) {
                                model.setClick(1);
                                String url = model.getContentUrl();
                                BMEventBus.getInstance().post(new UrlParam(url));
                                if (sourceType == 9) {
                                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.footActivityPoiClick");
                                }
                            } else {
                                MToast.show(context, "距离太远了, 走近一点试试~");
                            }
                        }
                    }
                }
                return true;
            }
        });
        show();
    }

    /**
     * A model without a point counts as nearby. Otherwise the current location becomes a Point
     * with longitude as x. Example: a distance of 299 returns true, while 300 or more returns
     * false.
     */
    private boolean isNearby(Point point) {
        if (point != null) {
            LocationManager.LocData gpsData = LocationManager.getInstance().getCurLocation(null);
            Point myPoint = new Point(gpsData.longitude, gpsData.latitude);
            double dis = AppTools.getDistanceByMc(point, myPoint);
            if (dis >= 300) {
                return false;
            }
        }
        return true;
    }

    public void addModel(Context context, BaseWalkOperateInnerModel model) {
        // Null or invalid models add nothing, as do models without an icon bitmap. The anchor is
        // left at the item default.
        if (model == null || !model.isValid()) {
            return;
        }
        // 纬度方向比原坐标小3
        double lng = model.getPt().getDoubleX();
        double lat = model.getPt().getDoubleY();
        GeoPoint o = new GeoPoint(lat - 3, lng);
        LogUtil2.e("tag", "orgin:lat:" + o.getLatitude() + "lng:" + o.getLongitude());
        OverlayItem item = new OverlayItem(o, "", "");

        Drawable drawable = null;
        if (model.getIconBitmap() != null) {
            drawable = createIconDrawable(context, model.getIconBitmap(), model.getClick());
        }
        if (drawable != null) {
            item.setMarker(drawable);
            item.setCoordType(OverlayItem.CoordType.CoordType_BD09);
            addItem(item);
        }
    }

    /**
     * Only markers are removed; the tap listener and models stay set.
     */
    public void clear() {
        removeAll();
    }

    //生成个性化的图标
    private Drawable createIconDrawable(Context context, Bitmap bitmap, int isClick) {
        // isClick 1 hides the icon but keeps its space, so the bitmap keeps its size. Any
        // exception returns the null set here.
        Drawable drawable = null;
        try {
            overlayView = ((Activity) context).getLayoutInflater().inflate(R.layout.walk_operate_overlay, null);
            iconView = (ImageView) overlayView.findViewById(R.id.node_index_iv);
            iconView.setImageBitmap(bitmap);

            if (isClick == 1) {
                iconView.setVisibility(View.INVISIBLE);
            }

            // 以下内容为获取view生成的图标
            overlayView.setDrawingCacheEnabled(true);
            overlayView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            overlayView.layout(0, 0, overlayView.getMeasuredWidth(),
                    overlayView.getMeasuredHeight());
            overlayView.buildDrawingCache();
            Bitmap overlayViewBitmap = overlayView.getDrawingCache();
            drawable = new BitmapDrawable(overlayViewBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //当overlay上地点被点击时回调
    @Override
    public final boolean onTap(int i) {
        // i goes straight to the listener as a position in the model list. Returning true keeps
        // the base overlay from handling the tap.
        if (tapListener != null) {
            if (tapListener.onOperateTap(i)) {
                return true;
            }
        }
        return super.onTap(i);
    }
}
