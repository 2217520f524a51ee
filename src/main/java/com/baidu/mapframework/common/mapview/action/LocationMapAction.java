/*
 * Keeps the map camera and the location overlay in step with position fixes, sensor headings and
 * the current position mode. After onStateCreate has fetched the map view and config, set the
 * location icon and registered with the event bus and the orientation manager, onEvent sends each
 * event type to a private handler. Position updates, status changes and sensor angles all end in
 * updateLocationOverlay, which pushes new JSON to the overlay only when the fix or mode differs
 * enough from the last one pushed. Shared fields hold the last pushed fix, the last angles and
 * positions, an optional route angle that changes how heading is chosen, and a flag that pauses
 * sensor-driven updates after a Stub event. onStateDestroy must run to remove both registrations.
 */
package com.baidu.mapframework.common.mapview.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.baidumaps.common.event.Stub;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.operation.OperationManager;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.skinmanager.SkinViewHelper;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.RouteAngleEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.beans.map.BMSkinChangeEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.sensor.OrientationManager;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig.MapMode;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayLocationData;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 定位相关的地图动作，监听来自定位管理器的消息，更新地图状态
 */
public class LocationMapAction implements OrientationManager.OrientationListener, Stateful, BMEventBus.OnEvent {
	/**
	 * Of these, DEFAULT_ONE is the change threshold in isLocationChanged and the value passed to
	 * setRotation for icons. FIRST_LOCATE_LEVEL is the zoom used on a first fix and whenever the
	 * level falls below MIN_MAP_LEVEL.
	 */
	private static final int DEFAULT_ZOOM_ONE = 1, DEFAULT_ONE = 1, MIN_ZOOM_STEP = 3, MIN_MAP_LEVEL = 12,
			FIRST_LOCATE_LEVEL = 17;
	/**
	 * Speeds above SPEED_THRESHOLD make the fix's own direction win over the sensor angle.
	 * ROTATION_HOLD_MILLIS is compared with elapsed System.currentTimeMillis values, so it is
	 * measured in milliseconds.
	 */
	private static final double SPEED_THRESHOLD = 2.0, ROTATION_HOLD_MILLIS = 30000;

	private MapGLSurfaceView mapView;
	private MapViewConfig mapViewConfig;
	/**
	 * Baseline for isLocationChanged, written only after a push to the overlay; while null, the
	 * next update is always pushed.
	 */
	private LocData lastLocData;
	private PositionStatus lastPositionStatus;
	/**
	 * Integer.MIN_VALUE means no value received yet, so the first real position or angle always
	 * counts as a change.
	 */
	private int lastCompassAngle = Integer.MIN_VALUE, lastSensorAngle = Integer.MIN_VALUE, lastPosX = Integer.MIN_VALUE,
			lastPosY = Integer.MIN_VALUE;
	/**
	 * lastRotation and lastRotationTime are written only when a compass update sees a speed above
	 * SPEED_THRESHOLD.
	 */
	private long lastRotationTime = 0; // 上次定位有速度时
	private int lastRotation = 0; // 上次定位有速度时
	/**
	 * Static, so it outlives a single instance; set by the first position update and by any map
	 * animation finishing.
	 */
	private static boolean firstLocateDone = false;

	/**
	 * Cleared by a Stub event and set again by a map animation finishing, or by a sensor callback
	 * at least 1000 ms after lastGestureTime.
	 */
	private boolean canUpdateLocation = true;
	private long lastGestureTime = 0;
	/**
	 * Static; records that operation icons were handled, so they are loaded once and cleared only
	 * if they were handled earlier.
	 */
	private static boolean iconLoaded = false;

	/**
	 * The two limits are read only in the route-angle branch of onCompassAngleChanged.
	 */
	private static float COMPASS_SPEED_LIMIT = 2.8f;
	private static int COMPASS_ANGLE_LIMIT = 45;

	/**
	 * Integer.MIN_VALUE means no route angle; only a RouteAngleEvent assigns it, and from then on
	 * sensor callbacks take the route branch.
	 */
	private int routeAngle = Integer.MIN_VALUE;
	/**
	 * Time of the last sensor callback in the non-route branch; 0 means none yet, which forces the
	 * 500 ms animation.
	 */
	private long lastSensorTime = 0;

	@Override
	public void onStateCreate() {
		// The map view must be fetched before updateDefaultLocationIcon, which writes icon data to
		// it.
		mapView = MapViewFactory.getInstance().getMapView();
		mapViewConfig = MapViewConfig.getInstance();
		updateDefaultLocationIcon();

		BMEventBus.getInstance().registSticky(this, CurrentMapStatusEvent.class, OnFollowedPositionEvent.class,
				RouteAngleEvent.class, MapAnimationFinishEvent.class, UpdatePositionEvent.class,
				BMSkinChangeEvent.class, Stub.class);
		OrientationManager.getInstance().addListener(this);
	}

	@Override
	public void onStateDestroy() {
		BMEventBus.getInstance().unregist(this);
		OrientationManager.getInstance().removeListener(this);
	}

	/**
	 * Recentres according to the current mode, passing the previous status carried by the event,
	 * and animates the change.
	 */
	private void onEventMainThread(CurrentMapStatusEvent event) {
		updateMapStatus(event.getLaststatus(), false);
	}

	/**
	 * Takes the first-location path, which sets the map status at once instead of animating.
	 */
	private void onEventMainThread(OnFollowedPositionEvent event) {
		updateMapStatus(PositionStatus.FOLLOWING, true);
	}

	/**
	 * Reads the current fix and map status and edits the status for the mode. With isFirstLocated,
	 * only FOLLOWING is changed: centre on the fix and zoom to 17, or 20 when both floorId and
	 * buildingId are set. Otherwise FOLLOWING recentres and COMPASS recentres, tilts and rotates;
	 * NORMAL and TRACKING leave the status alone.
	 */
	private void updateMapStatus(PositionStatus lastStatus, final boolean isFirstLocated) {
		LocData locData = LocationManager.getInstance().getCurLocation(null);
		final MapStatus st = mapView.getMapStatus();
		if (st != null) {
			if (isFirstLocated) {
				if (mapViewConfig.getPositionStatus() == PositionStatus.FOLLOWING) {
					st.centerPtX = (int) locData.longitude;
					st.centerPtY = (int) locData.latitude;
					st.level = FIRST_LOCATE_LEVEL;
					if (locData.floorId != null && locData.buildingId != null) {
						st.level = 20;
					}
					// Coming from any status other than NORMAL, rotation is reset to 0 and tilt is
					// reset too unless the map is in 3D mode.
					if (lastStatus != PositionStatus.NORMAL) {
						if (MapViewConfig.getInstance().getMapMode() != MapMode._3D) {
							st.overlooking = 0;
						}
						st.rotation = 0;
					}
				}
			} else {
				switch (mapViewConfig.getPositionStatus()) {
				case FOLLOWING:
					st.centerPtX = (int) locData.longitude;
					st.centerPtY = (int) locData.latitude;
					if (lastStatus != PositionStatus.NORMAL) {
						if (MapViewConfig.getInstance().getMapMode() != MapMode._3D) {
							st.overlooking = 0;
						}
						st.rotation = 0;
					}
					break;
				case COMPASS:
					st.centerPtX = (int) locData.longitude;
					st.centerPtY = (int) locData.latitude;
					st.overlooking = -65;
					// Rotation comes from the fix direction when it is positive, otherwise from
					// the last sensor angle if one has been received.
					if (locData.direction > 0) {
						st.rotation = (int) locData.direction;
					} else if (lastCompassAngle != Integer.MIN_VALUE) {
						st.rotation = lastCompassAngle;
					}
					// Outdoors the level is at least 18: level 15 becomes 18 and level 19 stays
					// 19.
					if (locData.buildingId == null || locData.floorId == null) {
						st.level = st.level < 18 ? 18 : st.level;
					}
					break;
				case NORMAL:
				case TRACKING:
					break;
				default:
					break;
				}
			}
			// Applies in every mode: a level of 10, for example, becomes 17, although the status
			// is applied only in COMPASS or FOLLOWING.
			if (st.level < MIN_MAP_LEVEL) {
				st.level = FIRST_LOCATE_LEVEL;
			}

			// The overlay is updated before the camera moves.
			updateLocationOverlay(locData, mapViewConfig.getPositionStatus());

			PositionStatus positionStatus = mapViewConfig.getPositionStatus();
			// Moves the camera only in COMPASS or FOLLOWING, and on a first location only if the
			// user has not already moved the map. A first location sets the status at once; other
			// updates animate over 1000 ms. Both thread branches do the same.
			if (!(isFirstLocated && mapView.getController().isMovedMap())
					&& (positionStatus == PositionStatus.COMPASS || positionStatus == PositionStatus.FOLLOWING)) {
				if (ThreadUtil.isMainThread()) {
					if (isFirstLocated) {
						mapView.setMapStatus(st);
					} else {
						mapView.animateTo(st, 1000);
					}
				} else {
					if (isFirstLocated) {
						mapView.setMapStatus(st);
					} else {
						mapView.animateTo(st, 1000);
					}

				}
			}

			// Logs satellite mode, integer centre and level of the first location on a background
			// thread; any JSON exception is ignored.
			if (isFirstLocated) {
				ThreadUtil.runOnBackground(new Runnable() {

					@Override
					public void run() {
						JSONObject args = new JSONObject();
						try {
							args.put("sat", MapViewConfig.getInstance().getMapMode() == MapMode.SATELLITE ? 1 : 0);
							args.put("x", (int) st.centerPtX);
							args.put("y", (int) st.centerPtY);
							args.put("lv", (int) st.level);
							ControlLogStatistics.getInstance().addLogWithArgs("FirstLocate", args);
						} catch (Exception e) {
						}
					}
				});
			}
		}

	}

	/**
	 * True when there is no baseline, when latitude, longitude or accuracy moved by at least 1,
	 * when direction moved by at least 3, or when the status changed. Example: direction 100 to
	 * 102 at the same coordinates gives false.
	 */
	private boolean isLocationChanged(LocData locData, PositionStatus status) {
		return lastLocData == null
				|| Math.abs(lastLocData.latitude - locData.latitude) >= DEFAULT_ONE
				|| Math.abs(lastLocData.longitude - locData.longitude) >= DEFAULT_ONE
				|| Math.abs(lastLocData.accuracy - locData.accuracy) >= DEFAULT_ONE
				|| Math.abs(lastLocData.direction - locData.direction) >= 3 || lastPositionStatus == null
				|| lastPositionStatus != status;
	}

	/**
	 * Skips fixes whose latitude and longitude are both -1, and any update while the configured
	 * status is TRACKING; that check reads the config, not the status argument.
	 */
	private void updateLocationOverlay(LocData locData, PositionStatus status) {
		if (locData.latitude == -1 && locData.longitude == -1 // 坐标无效
				|| mapViewConfig.getPositionStatus() == PositionStatus.TRACKING
		) {
			return;
		}
		float direction = locData.direction;
		// The fix direction is kept only when speed exceeds 2.0 and the direction is positive;
		// otherwise the orientation manager's last angle replaces it. The caller's LocData object
		// is changed in place.
		if (!(locData.speed > SPEED_THRESHOLD && direction > 0)) {
			direction = OrientationManager.getInstance().getLastAngle();
		}
		locData.direction = direction;
		if (!isLocationChanged(locData, status)) {
			return;
		}
		String strData = locData.toLocationOverlayJsonString(status == PositionStatus.COMPASS);

		LocationOverlay locationOverlay = mapView.getOverlay(LocationOverlay.class);
		if (locationOverlay != null) {
			locationOverlay.setData(strData);
			locationOverlay.UpdateOverlay();
		}

		// Because the baseline moves only on a push, small changes add up: direction 100, then 102
		// (skipped), then 103 is compared with 100 and pushed.
		lastLocData = locData;
		lastPositionStatus = status;
	}

	@Override
	public void onEvent(Object obj) {
		if (obj instanceof UpdatePositionEvent) {
			onEventMainThread((UpdatePositionEvent) obj);
		} else if (obj instanceof RouteAngleEvent) {
			onEventMainThread((RouteAngleEvent) obj);
		} else if (obj instanceof OnFollowedPositionEvent) {
			onEventMainThread((OnFollowedPositionEvent) obj);
		} else if (obj instanceof CurrentMapStatusEvent) {
			onEventMainThread((CurrentMapStatusEvent) obj);
		} else if (obj instanceof BMSkinChangeEvent) {
			onEventMainThread((BMSkinChangeEvent) obj);
		} else if (obj instanceof MapAnimationFinishEvent) {
			onEventMainThread((MapAnimationFinishEvent) obj);
		} else if (obj instanceof Stub) {
			onEventMainThread((Stub) obj);
		}
	}


	private void onEventMainThread(UpdatePositionEvent event) {
		LocData locData = event.getLocData();
		onLocationDataUpdated(locData);
	}

	/**
	 * Acts only when the integer-truncated coordinates change, so 116.9 moving to 116.2 is
	 * ignored. The first fix also sets the first-location zoom, and the map is recentred whatever
	 * the position mode.
	 */
	private void onLocationDataUpdated(LocData locData) {
		int posX = (int) locData.longitude;
		int posY = (int) locData.latitude;
		if (lastPosX != posX || lastPosY != posY) {
			MapStatus st = mapView.getMapStatus();
			if (st != null) {
				if (!firstLocateDone) {
					st.level = FIRST_LOCATE_LEVEL;
					if (locData.floorId != null && locData.buildingId != null) {
						st.level = 20;
					}
					firstLocateDone = true;
				}
				st.centerPtX = posX;
				st.centerPtY = posY;
				// The status is not set while an animation runs, so a running animation is not cut
				// short; the overlay is still updated.
				if (mapView.getController() != null && !mapView.getController().isMapAnimationRunning()) {
					mapView.setMapStatus(st);
				}
			}
			updateLocationOverlay(locData, mapViewConfig.getPositionStatus());

			lastPosX = posX;
			lastPosY = posY;
		}
	}

	private void onEventMainThread(RouteAngleEvent event) {
		this.routeAngle = event.getAngle();

	}

	private void onEventMainThread(BMSkinChangeEvent event) {
		setSkinLocationIcon();
	}

	private void onEventMainThread(MapAnimationFinishEvent event) {
		firstLocateDone = true;
		canUpdateLocation = true;
	}

	private void onEventMainThread(Stub event) {
		lastGestureTime = System.currentTimeMillis();
		canUpdateLocation = false;
	}

	/**
	 * Chooses heading in one of two ways depending on whether a route angle has been received. In
	 * the non-route branch the animation length is the time since the last callback, never under
	 * 500 ms: callbacks 800 ms apart give 800, 300 ms apart give 500. A jump of 30 degrees or more
	 * also forces 500.
	 */
	private void onCompassAngleChanged(int iAngleX) {
		lastCompassAngle = iAngleX;
		if (mapViewConfig.getPositionStatus() != PositionStatus.TRACKING) {
			if (this.routeAngle == Integer.MIN_VALUE) {
				float direction = 0, speed = 0;
				int anim = (int) (System.currentTimeMillis() - lastSensorTime);
				if (lastSensorTime == 0 || anim <= 500) {
					anim = 500;
				}
				if ((Math.abs(iAngleX - lastSensorAngle) >= 30)) {
					anim = 500;
				}
				lastSensorTime = System.currentTimeMillis();
				if (lastSensorTime - lastGestureTime >= 1000) {
					canUpdateLocation = true;
				}
				// Nothing happens unless the angle changed and updates are not paused by a recent
				// Stub event.
				if (iAngleX != lastSensorAngle && canUpdateLocation) {
					lastSensorAngle = iAngleX;
					LocData locData = LocationManager.getInstance().getCurLocation(null);
					if (locData != null) {
						direction = locData.direction;
					}
					if (locData != null) {
						speed = locData.speed;
					}
					MapStatus st = mapView.getMapStatus();
					if (st != null && mapViewConfig.getPositionStatus() == PositionStatus.COMPASS) {
						st.centerPtX = (int) locData.longitude;
						st.centerPtY = (int) locData.latitude;
						// Moving faster than the threshold uses and records the travel direction.
						// Slower, the last travel rotation is kept for 30000 ms and then the
						// sensor angle is used: stopped 10 s ago keeps it, 40 s ago switches. With
						// lastRotationTime still 0, the sensor angle is used.
						if (speed > SPEED_THRESHOLD) {
							lastRotation = (int) direction;
							lastRotationTime = System.currentTimeMillis();
							st.rotation = lastRotation;
						} else {
							st.rotation = System.currentTimeMillis() - lastRotationTime <= ROTATION_HOLD_MILLIS ? lastRotation
									: iAngleX;
						}
						if (mapView.getController() != null) {
							mapView.animateTo(st, anim);
						}
						// In compass mode the overlay direction matches the map rotation;
						// otherwise it is the travel direction when moving fast, else the sensor
						// angle.
						locData.direction = st.rotation;
					} else {
						locData.direction = speed > SPEED_THRESHOLD ? (int) direction : iAngleX;
					}
					updateLocationOverlay(locData, mapViewConfig.getPositionStatus());
				}
			} else {
				LocData locData = LocationManager.getInstance().getCurLocation(null);
				float direction = 0, speed = 0;
				if (locData != null) {
					direction = locData.direction;
				}
				if (locData != null) {
					speed = locData.speed;
				}
				// Within 90 degrees of the route angle: moving at up to 2.8 snaps to the route,
				// faster uses the fix direction, and standing still snaps only within 45 degrees.
				// With route 90, sensor 120 gives 90 and sensor 150 gives 150. The difference is
				// not wrapped, so 350 against 10 counts as 340.
				if (Math.abs(iAngleX - routeAngle) < 90) {
					if (speed >= 0.01) {
						if (speed <= COMPASS_SPEED_LIMIT)
							locData.direction = routeAngle;
						else
							locData.direction = direction;
					} else {
						if (Math.abs(iAngleX - routeAngle) < COMPASS_ANGLE_LIMIT) {
							locData.direction = routeAngle;
						} else {
							locData.direction = iAngleX;
						}
					}
				} else {
					locData.direction = iAngleX;
				}

				if (mapViewConfig.getPositionStatus() == PositionStatus.COMPASS) {
					MapStatus st = mapView.getMapStatus();
					if (st != null) {
						st.centerPtX = (int) locData.longitude;
						st.centerPtY = (int) locData.latitude;
						st.rotation = (int) locData.direction;
						// Sets the rotation directly with no animation, and only while no
						// animation is running.
						if (mapView.getController() != null && !mapView.getController().isMapAnimationRunning()) {
							mapView.setMapStatus(st);
						}
					}
				}

				updateLocationOverlay(locData, mapViewConfig.getPositionStatus());
			}
		}
	}

	/**
	 * A skin icon, when a skin is in use and its drawable yields a live bitmap, replaces the layer
	 * and returns early. Otherwise operation arrow and icon images are loaded once; the layer is
	 * set and a log is added only if at least one loaded. iconLoaded becomes true even when none
	 * loaded, so loading is not retried.
	 */
	private void updateDefaultLocationIcon() {
		if (SkinManager.getInstance().isSkinUsed()) {
			Drawable skinLocationIcon = SkinViewHelper.getSkinDrawable("bmskin_location_icon");
			if (skinLocationIcon != null) {
				List<OverlayLocationData> list = new ArrayList<OverlayLocationData>();
				Bitmap bitmap = drawableToBitmap(skinLocationIcon);
				OverlayLocationData overlayLocationData = new OverlayLocationData();
				if (bitmap != null && !bitmap.isRecycled()) {
					overlayLocationData.setImage(bitmap);
					overlayLocationData.setImgHeight(bitmap.getHeight());
					overlayLocationData.setImgWidth(bitmap.getWidth());
					overlayLocationData.setImgName("icon");
					overlayLocationData.setRotation(DEFAULT_ONE);
					list.add(overlayLocationData);
					mapView.setDefaultLocationLayerData(list);
					return;
				}
			}
		}
		if (OperationManager.getInstance().isLocOperateEnabled()) {
			if (!iconLoaded) {
				List<OverlayLocationData> list = new ArrayList<OverlayLocationData>();
				Bitmap bitmap = OperationUtils.loadBitmapFile(OperationManager.getInstance().getLocOperateArrow());
				if (bitmap != null && !bitmap.isRecycled()) {
					OverlayLocationData overlayLocationData = new OverlayLocationData();
					overlayLocationData.setImage(bitmap);
					overlayLocationData.setImgHeight(bitmap.getHeight());
					overlayLocationData.setImgWidth(bitmap.getWidth());
					overlayLocationData.setImgName("arrow");
					overlayLocationData.setRotation(DEFAULT_ONE);
					list.add(overlayLocationData);
				}
				bitmap = OperationUtils.loadBitmapFile(OperationManager.getInstance().getLocOperateIcon());
				if (bitmap != null && !bitmap.isRecycled()) {
					OverlayLocationData overlayLocationData = new OverlayLocationData();
					overlayLocationData.setImage(bitmap);
					overlayLocationData.setImgHeight(bitmap.getHeight());
					overlayLocationData.setImgWidth(bitmap.getWidth());
					overlayLocationData.setImgName("icon");
					overlayLocationData.setRotation(0);
					list.add(overlayLocationData);
				}

				if (!list.isEmpty()) {
					mapView.setDefaultLocationLayerData(list);
					ControlLogStatistics.getInstance().addLog("BaseMapPG.advertLocBtnShow");
				}

				iconLoaded = true;
			}
		} else {
			if (iconLoaded) {
				mapView.clearDefaultLocationLayerData(new Bundle());
				iconLoaded = false;
			}
		}
	}

	/**
	 * Sizes the bitmap by passing the drawable's intrinsic size through DisplayUtil.pxToDip, uses
	 * ARGB_8888 unless the drawable is opaque (then RGB_565), and draws the drawable into it.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = DisplayUtil.pxToDip(drawable.getIntrinsicWidth(), AppContextHolder.getContext());
		int height = DisplayUtil.pxToDip(drawable.getIntrinsicHeight(), AppContextHolder.getContext());
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Called on skin change; the image name includes SkinManager.skinId, so each skin gets its own
	 * name. Without a skin it clears the whole default location layer and leaves iconLoaded as it
	 * is.
	 */
	public void setSkinLocationIcon() {
		if (SkinManager.getInstance().isSkinUsed()) {
			Drawable skinLocationIcon = SkinViewHelper.getSkinDrawable("bmskin_location_icon");
			if (skinLocationIcon != null) {
				List<OverlayLocationData> list = new ArrayList<OverlayLocationData>();
				Bitmap bitmap = drawableToBitmap(skinLocationIcon);
				OverlayLocationData overlayLocationData = new OverlayLocationData();
				if (bitmap != null && !bitmap.isRecycled()) {
					overlayLocationData.setImage(bitmap);
					overlayLocationData.setImgHeight(bitmap.getHeight());
					overlayLocationData.setImgWidth(bitmap.getWidth());
					overlayLocationData.setImgName("icon" + SkinManager.skinId);
					overlayLocationData.setRotation(DEFAULT_ONE);
					list.add(overlayLocationData);
					mapView.setDefaultLocationLayerData(list);
				}
			}
		} else {
			clearLocationLayer();
		}
	}

	public void clearLocationLayer() {
		mapView.clearDefaultLocationLayerData(new Bundle());
	}

	@Override
	public void onSensorChanged(int angle) {
		onCompassAngleChanged(angle);
	}
}
