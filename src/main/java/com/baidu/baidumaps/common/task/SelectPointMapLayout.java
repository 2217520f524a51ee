/*
 * Builds the map frame for the point-selection screen. It picks one of two map layouts by whether
 * the zoom bar fits, inflates that layout into itself and hides the controls that point picking
 * does not use. The zoom-side flags are inherited fields, so once a side is chosen, every later
 * initViews call keeps the same layout. The remaining map controls are built as actions and
 * chained into a StatefulList.
 */
package com.baidu.baidumaps.common.task;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.BMBarAction;
import com.baidu.mapframework.common.mapview.action.CompassLayerAction;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.common.mapview.action.RoadConditionAction;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.util.acd.StatefulList;

public class SelectPointMapLayout extends SimpleMapLayout {
  
  /**
   * Passes a null attribute set to the superclass constructor. Unlike the three-argument
   * constructor, neither this one nor the two-argument one calls initViews itself.
   */
  public SelectPointMapLayout(Context context) {
    super(context, null);
  }
  
  public SelectPointMapLayout(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }
  
  public SelectPointMapLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context, attrs, defStyle);
  }
  
  @Override
  protected void initViews(Context context, AttributeSet attrs,
      int defStyle) {
    // 加载地图view，并为地图上的定位、缩放控件等设置事件监听
    int temp;
    
    if (zoomRightFlag) {    // 已经被初始化为右边，则一直保持右边
      temp = R.layout.mapframe_right;
    } else if (zoomLeftFlag) {
      temp = R.layout.mapframe;
    } else {
      if (DisplayUtil.hasRoomForZoomBar(context)) {
        // 放大缩小条右边
        temp = R.layout.mapframe_right;
        zoomRightFlag = true;
      } else {
        // 放大缩小条左边
        temp = R.layout.mapframe;
        zoomLeftFlag = true;
      }
    }
    
    mContext = context;
    
    LayoutInflater.from(mContext).inflate(temp, this);

    // Attributes are resolved through defStyle. getString(0) reads the first entry of the
    // styleable array, and it must run before recycle, because a recycled array may not be read.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.defaultlayout, defStyle, 0);
    
    String pageSign = typedArray.getString(0);
    if (typedArray != null) {
        typedArray.recycle();
    } 
    
    if (zoomRightFlag) {
    	// For example, a null sign or any sign other than mapframepage on the right-side layout
    	// hides the route placeholder and pins the zoom bar to the bottom. The left-side layout
    	// never gets this change.
    	if (TextUtils.isEmpty(pageSign) || !pageSign.equals("mapframepage")) {
    		// 非 mapframepage 页面：隐藏路线按钮占位，缩放条置底
    		findViewById(R.id.home_route_btn_placeholder).setVisibility(View.GONE);
    		((LinearLayout)findViewById(R.id.ll_zoom)).setGravity(Gravity.BOTTOM);
    	}
    }
    
    // 隐藏路况/图层/街景/清空/检索/路径检索按钮
    findViewById(R.id.road_condition_container).setVisibility(View.GONE);
    findViewById(R.id.rl_layer).setVisibility(View.GONE);
   
    findViewById(R.id.map_street).setVisibility(View.GONE);
    findViewById(R.id.map_clear).setVisibility(View.GONE);
    findViewById(R.id.map_search).setVisibility(View.GONE);
    findViewById(R.id.map_route_search).setVisibility(View.GONE);

    // Only the location and bar actions are kept in fields; the zoom, compass, location-map and
    // road-condition actions are reachable only through this list.
    mStatefulList = new StatefulList();
    bmBarAction = new BMBarAction(this);
    ZoomAction zoomAction = new ZoomAction(this);
    mLocationAction = new LocationAction(this);
    CompassLayerAction compassLayerAction = new CompassLayerAction();
    LocationMapAction locationMapAction = new LocationMapAction();
    RoadConditionAction roadConditionAction = new RoadConditionAction(this);

    /*
     * Register the visual components in the stateful list
     */
    mStatefulList.add(mLocationAction).add(zoomAction).add(bmBarAction)
        .add(compassLayerAction).add(locationMapAction).add(roadConditionAction);
  }
}
