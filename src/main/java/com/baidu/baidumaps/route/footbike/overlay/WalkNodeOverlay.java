/*
 * Draws walking-route nodes from a WBRouteNodeModel list as bitmap markers on the shared map view.
 * setNodes stores the list, context and segment flag, draws nodes of types 0 to 2 through
 * showNodes, and installs a tap listener. While shown, the overlay listens for FloorChangeEvent
 * and IndoorFloorEvent and redraws through updateFloor, which also keeps other node types that sit
 * on the current floor. createNodeDrawable chooses icon and label from the node type, its floor,
 * currentFloor and whether the indoor bar is showing. Skipped or undrawable nodes shift marker
 * numbering, so indexMap records which list position each marker came from. setNodes must run
 * before a floor event is handled, since updateFloor iterates nodes.
 */
package com.baidu.baidumaps.route.footbike.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.wnplatform.model.WBRouteNodeModel;

import java.util.ArrayList;
import java.util.HashMap;

public class WalkNodeOverlay extends ItemizedOverlay implements BMEventBus.OnEvent {

    private static final String TAG = WalkNodeOverlay.class.getSimpleName();

    private View startNodeView;

    private View poiNodeView;

    private ImageView nodeIcon;
    private TextView floorText;
    private ArrayList<WBRouteNodeModel> nodes = null;
    private Context context;
    private MapGLSurfaceView mapView = null;
    /**
     * When true, IndoorFloorEvent redraws are ignored and the label is hidden on every node whose
     * type is not 0 or 1.
     */
    private boolean segment = false;
    /**
     * Counts markers actually added since the last reset. It serves as the key of the next
     * indexMap entry.
     */
    private int markerCount = 0;
    /**
     * Holds the floor of the latest updateFloor. Until then it is empty, which keeps types 0 and 1
     * on their normal icons.
     */
    private String currentFloor = "";
    /**
     * Maps marker index to position in nodes. Example: if nodes 0 and 1 are drawn, node 2 is
     * skipped and node 3 is drawn, it holds 0→0, 1→1, 2→3.
     */
    HashMap<Integer, Integer> indexMap = new HashMap<>();

    private static class InstanceHolder {
        static final WalkNodeOverlay INSTANCE = new WalkNodeOverlay();
    }

    public static WalkNodeOverlay getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WalkNodeOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
    }

    /**
     * 用于响应点击事件
     */
    public interface OnNodeTapListener {
        boolean onNodeTap(int index);
    }

    public OnNodeTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(OnNodeTapListener mOnTapListener) {
        tapListener = mOnTapListener;
    }

    private OnNodeTapListener tapListener;

    //添加layer
    public void show() {
        // The overlay is added only when absent. Floor events then drive updateFloor until hide()
        // unregisters.
        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
        }
        mapView.refresh(this);
        BMEventBus.getInstance().regist(this, FloorChangeEvent.class, IndoorFloorEvent.class);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
        BMEventBus.getInstance().unregist(this);
    }

    /**
     * Types 0, 1 and 2 are kept on any floor, except that a type 2 node must match curfloor while
     * the indoor bar shows. Other types are kept only when their floor equals curfloor. Example
     * with curfloor F2 and the bar showing: type 0 on F1 is kept and drawn gray with "F1", type 2
     * on F1 is dropped, and type 3 on F2 is kept.
     */
    private void updateFloor(String curfloor) {
        // One Bundle is reused for all nodes. Each pass overwrites every key addNodeOverlay reads,
        // so values do not carry over between nodes.
        Bundle b;
        b = new Bundle();
        removeAll();
        markerCount = 0;
        indexMap.clear();
        // This is set before drawing because createNodeDrawable compares each node's floor against
        // it.
        currentFloor = curfloor;
        boolean indoor = BMBarManager.getInstance().isIndoorBarShow();
        for (int i = 0; i < nodes.size(); i++) {
            String floor = nodes.get(i).getFloor();
            int type = nodes.get(i).getType();
            if (!TextUtils.equals(floor, curfloor) && type != 0 && type != 1 && type != 2) {
                continue;
            }
            if (type == 2 && indoor && !TextUtils.equals(floor, curfloor)) {
                continue;
            }

            b.putDouble("x", nodes.get(i).getPt().getDoubleX());
            b.putDouble("y", nodes.get(i).getPt().getDoubleY());
            b.putInt("type", nodes.get(i).getType());
            b.putString("floor", nodes.get(i).getFloor());
            b.putString("buiding", nodes.get(i).getBuidingId());
            b.putString("extra", nodes.get(i).getExtra());
            b.putString("detail", nodes.get(i).getDetail());
            b.putString("operateType", "update");

            addNodeOverlay(context, b, i);
        }
        mapView.refresh(this);
    }

    @Override
    public void onEvent(Object event) {
        // A FloorChangeEvent always redraws. An IndoorFloorEvent redraws only when it carries
        // floor info and segment is false.
        if (event instanceof FloorChangeEvent) {
            updateFloor(((FloorChangeEvent) event).currentFloorStr);
        } else if (event instanceof IndoorFloorEvent) {
            if (((IndoorFloorEvent) event).indoorMapInfo != null && !segment) {
                updateFloor(((IndoorFloorEvent) event).indoorMapInfo.getFloorId());
            }
        }
    }

    public void setNodes(Context context, ArrayList<WBRouteNodeModel> nodes, boolean segment) {
        this.context = context;
        this.nodes = nodes;
        this.segment = segment;
        showNodes();

        setTapListener(new OnNodeTapListener() {
            @Override
            public boolean onNodeTap(int index) {
                if (indexMap != null) {
                    // The tapped marker index is turned into the node's position in nodes through
                    // indexMap.
                    int floorIndex = indexMap.get(index);
                    if (floorIndex < nodes.size()) {
                        String floor = nodes.get(floorIndex).getFloor();
                        String building = nodes.get(floorIndex).getBuidingId();
                        LogUtil2.e(TAG, "index:" + floorIndex);
                        LogUtil2.e(TAG, "floor:" + floor);
                        LogUtil2.e(TAG, "building:" + building);
                        // For types above 2, the node's extra value is the target floor. It is
                        // posted both as a view request and as a FloorChangeEvent, which this
                        // overlay also handles while registered.
                        if (nodes.get(floorIndex).getType() > 2) {
                            String extra = nodes.get(floorIndex).getExtra();
                            BMEventBus.getInstance().post(new SetCurFloorToViewEvent(extra, building));
                            BMEventBus.getInstance().post(new FloorChangeEvent(extra, building));
                        } else if (nodes.get(floorIndex).getType() == 2) {
                            if (nodes.get(floorIndex).getDirType() == 2) {
                                floor = nodes.get(floorIndex).getFloor();
                            } else if (nodes.get(floorIndex).getDirType() == 1) {
                                WalkPlan plan = WalkRouteUtil.getWalkPlan();
                                floor = WalkRouteUtil.getStartFloor(plan);
                            }
                            BMEventBus.getInstance().post(new SetCurFloorToViewEvent(floor, building));
                            WalkRouteUtil.moveMapToFloor(floor, building);
                        }
                    }
                }
                // The tap is always consumed, so onTap never passes it to the base overlay.
                return true;
            }
        });
    }

    /**
     * Draws the initial set: only types 0, 1 and 2, on every floor. The operateType "init" makes a
     * type 2 label visible unless segment hides it.
     */
    private void showNodes() {
        Bundle b;
        b = new Bundle();
        removeAll();
        markerCount = 0;
        indexMap.clear();
        for (int i = 0; i < nodes.size(); i++) {
            int type = nodes.get(i).getType();
            if (type != 0 && type != 1 && type != 2) {
                continue;
            }

            b.putDouble("x", nodes.get(i).getPt().getDoubleX());
            b.putDouble("y", nodes.get(i).getPt().getDoubleY());
            b.putInt("type", nodes.get(i).getType());
            b.putString("floor", nodes.get(i).getFloor());
            b.putString("buiding", nodes.get(i).getBuidingId());
            b.putString("extra", nodes.get(i).getExtra());
            b.putString("detail", nodes.get(i).getDetail());
            b.putString("operateType", "init");

            addNodeOverlay(context, b, i);
        }
        mapView.refresh(this);
    }

    /**
     * index is the node's position in nodes. It is recorded under the next marker number only when
     * a drawable exists, so failed nodes leave no gap in marker numbers.
     */
    private void addNodeOverlay(Context context, Bundle bundles, int index) {
        double lng = bundles.getDouble("x");
        double lat = bundles.getDouble("y");
        int type = bundles.getInt("type");
        // These defaults also apply when a null string was stored, so a node without a floor
        // compares as empty in createNodeDrawable.
        String floor = bundles.getString("floor", "");
        String extra = bundles.getString("extra", "");
        String detail = bundles.getString("detail", "");
        String operateType = bundles.getString("operateType", "");

        //起点等坐标点在地图上固定
        GeoPoint o = new GeoPoint(lat, lng);
        OverlayItem item = new OverlayItem(o, "", "");
        Drawable drawable = createNodeDrawable(context, type, floor, true, extra, detail, operateType);
        item.setCoordType(OverlayItem.CoordType.CoordType_BD09);

        // 起点终点的锚点是在水滴的下面
        if (type == 0 || type == 1) {
            item.setAnchor(0.5f, 1.0f);
        } else {
            // Types 2 and up anchor near the icon's left edge. A negative type keeps the item's
            // default anchor.
            if (type >= 2) {
                item.setAnchor(0.1f, 0.75f);
            }
        }

        if (drawable != null) {
            item.setMarker(drawable);
            addItem(item);
            indexMap.put(markerCount, index);
            markerCount++;
        }
    }

    /**
     * Only markers and the index mapping are cleared. nodes, segment and currentFloor stay, so a
     * later floor event redraws the same list.
     */
    public void clear() {
        removeAll();
        markerCount = 0;
        indexMap.clear();
        mapView.refresh(this);
    }

    /**
     * Types 0 and 1 use the start/end layout and all others the POI layout. The view is
     * snapshotted into a bitmap after measuring with UNSPECIFIED specs. Any exception returns
     * null.
     */
    private Drawable createNodeDrawable(Context context, int type, String floor, boolean enable, String extra, String detail, String operateType) {
        boolean indoor = BMBarManager.getInstance().isIndoorBarShow();
        LogUtil2.e("tag", "getNodeDrawable:type:" + type + "floor:" + floor + "enable:" + enable + "extra:" + extra + "indoor:" + indoor);
        try {
            View view;
            if (type == 0 || type == 1) {
                startNodeView = ((Activity) context).getLayoutInflater().inflate(R.layout.walk_start_node_overlay, null);
                view = startNodeView;
            } else {
                poiNodeView = ((Activity) context).getLayoutInflater().inflate(R.layout.walk_poi_node_overlay, null);
                view = poiNodeView;
            }

            floorText = (TextView) view.findViewById(R.id.node_tv);
            nodeIcon = (ImageView) view.findViewById(R.id.node_iv);

            if (type == 0) {
                // The node is drawn gray with its own floor only when both floors are known, they
                // differ and the indoor bar shows. Otherwise it gets the normal icon, with the
                // label hidden but still taking space.
                if (!TextUtils.equals(currentFloor, floor) && !TextUtils.isEmpty(floor) && !TextUtils.isEmpty(currentFloor) && indoor) {
                    nodeIcon.setImageResource(R.drawable.icon_walk_start_gray);
                    nodeIcon.setVisibility(View.VISIBLE);

                    floorText.setText(floor);
                    floorText.setVisibility(View.VISIBLE);
                } else {
                    nodeIcon.setImageResource(R.drawable.icon_walk_start);
                    nodeIcon.setVisibility(View.VISIBLE);
                    floorText.setVisibility(View.INVISIBLE);
                }
            } else if (type == 1) {
                // Same rule as type 0, using the end icons.
                if (!TextUtils.equals(currentFloor, floor) && !TextUtils.isEmpty(currentFloor) && !TextUtils.isEmpty(floor) && indoor) {
                    nodeIcon.setImageResource(R.drawable.icon_walk_end_gray);
                    nodeIcon.setVisibility(View.VISIBLE);

                    floorText.setText(floor);
                    floorText.setVisibility(View.VISIBLE);
                } else {
                    nodeIcon.setImageResource(R.drawable.icon_walk_end);
                    nodeIcon.setVisibility(View.VISIBLE);
                    floorText.setVisibility(View.INVISIBLE);
                }

            } else if (type == 2) {

                floorText.setText("室内路线");
                nodeIcon.setImageResource(R.drawable.icon_walk_door);
                nodeIcon.setVisibility(View.VISIBLE);

                // The "室内路线" label shows on the initial draw, or on a redraw while the indoor bar
                // is hidden and indoor navigation exists.
                if ((!indoor && WalkRouteUtil.hasIndoorNavi()) || TextUtils.equals("init", operateType)) {
                    floorText.setVisibility(View.VISIBLE);
                } else {
                    floorText.setVisibility(View.INVISIBLE);
                }
            } else if (type >= 3) {
                // Types 3 to 6 set an icon and the detail text. A type above 6 sets neither.
                if (type == 3) {
                    nodeIcon.setImageResource(R.drawable.icon_walk_zhiti);
                    floorText.setText(detail);
                } else if (type == 4) {
                    nodeIcon.setImageResource(R.drawable.icon_walk_futi);
                    floorText.setText(detail);
                } else if (type == 5) {
                    nodeIcon.setImageResource(R.drawable.icon_walk_louti);
                    floorText.setText(detail);
                } else if (type == 6) {
                    nodeIcon.setImageResource(R.drawable.icon_walk_anjian);
                    floorText.setText(detail);
                }

                // With the indoor bar hidden, the icon is hidden and the label takes no space. An
                // empty detail is made GONE rather than INVISIBLE, for the same reason.
                if (indoor) {
                    nodeIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(detail)) {
                        floorText.setVisibility(View.GONE);
                    } else {
                        floorText.setVisibility(View.VISIBLE);
                    }
                } else {
                    nodeIcon.setVisibility(View.INVISIBLE);
                    floorText.setVisibility(View.GONE);
                }
            }

            // Applied last so it overrides every label visibility chosen above.
            if (segment && (type != 0 && type != 1)) {
                floorText.setVisibility(View.INVISIBLE);
            }

            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            return bd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //当overlay上地点被点击时回调
    @Override
    public final boolean onTap(int i) {
        // i is the marker index. The listener from setNodes maps it through indexMap.
        if (tapListener != null) {
            if (tapListener.onNodeTap(i)) {
                return true;
            }
        }
        return super.onTap(i);
    }
}
