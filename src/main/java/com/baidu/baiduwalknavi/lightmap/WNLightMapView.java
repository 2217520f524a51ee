/*
 * Hosts a light map inside this layout, created afresh each time the view is attached to a window
 * and removed again on detach. On attach it builds a map view through LightMapFactory, reads the
 * base map id, hands that id to the navigator's AR setup, sets overlooking to zero, and only then
 * adds the view full size. If anything on that path fails, the exception is printed and the layout
 * stays empty. onDetachedFromWindow undoes both the AR setup and the added view, so attach and
 * detach are expected to come in pairs.
 */
package com.baidu.baiduwalknavi.lightmap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;
import com.baidu.walknavi.WNavigator;

public class WNLightMapView extends FrameLayout {

	private static final String TAG = WNLightMapView.class.getName();
	/**
	 * Null until onAttachedToWindow has created it; each attach replaces it with a new instance.
	 */
	MapTextureView mapView;

	public WNLightMapView(Context context) {
		super(context);
		init();
	}

	public WNLightMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WNLightMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LogUtil2.debug(TAG, "init");
	}

	/**
	 * Fills the whole container with the given view; showing a second view stacks it on top rather
	 * than replacing the first.
	 */
	public void showMapView(MapTextureView mv) {
		LogUtil2.debug(TAG, "showMapView");
		addView(mv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public MapTextureView getMapView() {
		return mapView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtil2.debug(TAG, "onAttachedToWindow");
		try {
			LightMapFactory factory = new LightMapFactory();
			mapView = factory.createMapView();
			// Stays 0 unless a base map is found; only a real id is ever passed to initAr.
			int id = 0;
			MapController mapController = mapView.getController();
			if(null != mapView && mapController != null){
				AppBaseMap baseMap = mapController.getBaseMap();
				LogUtil2.debug(TAG, "baseMap:" + baseMap);
				// Without a base map there is no id, so AR is not set up and the map is never
				// shown.
				if (baseMap != null) {
					id = baseMap.GetId();					
					// 初始化ar
					WNavigator.getInstance().initAr(id);
					MapStatus mapSt = mapController.getMapStatus();
					// The changed status only takes effect once it is passed back through
					// setMapStatus.
					mapSt.overlooking = 0;
					mapController.setMapStatus(mapSt);
					this.showMapView(mapView);
				}
			}
		} catch (Exception e) {
			// Failures are logged only; the caller gets no signal and the container shows nothing.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil2.debug(TAG, "onDetachedFromWindow");
		// Releases what initAr set up in onAttachedToWindow, and the map view it added.
		WNavigator.getInstance().unInitAr();
		removeView(mapView);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
