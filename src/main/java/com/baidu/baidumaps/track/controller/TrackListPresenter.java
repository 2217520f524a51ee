/*
 * Runs a map page that shows one track record at a time from a list held in TrackDataCache and
 * lets the user step through, rename and delete records. enterPage copies the cached list and
 * one-based position into dataList and focusIndex. next and previous move the focus and skip
 * String entries. showFocusItem posts a point straight to the page's handler, while line records
 * load, or first download, their point file off the UI thread. release writes the list and
 * position back and clears the page and handler references that the background paths check.
 */
package com.baidu.baidumaps.track.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.TrackDataCache;
import com.baidu.baidumaps.track.model.WalkNaviInfo;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.navi.NaviPointBean;
import com.baidu.baidumaps.track.navi.NaviTrackFiles;
import com.baidu.baidumaps.track.navi.NaviUiModel;
import com.baidu.baidumaps.track.helper.TrackFocusController;
import com.baidu.baidumaps.track.helper.TrackFocusController.PointInfo;
import com.baidu.baidumaps.track.page.TrackListMapPage;
import com.baidu.baidumaps.track.footprint.FootprintRequester;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.commonlib.asynchttp.FileAsyncHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class TrackListPresenter implements TrackPageListener {

  private static final float DEFAULT_ZOOM = 15.0F;
  private static final int MAX_COUNT = 100;
  /**
   * The page's own handler. Message what 0 carries a NaviUiModel and what 1 carries a
   * LocationTrack. release sets it to null.
   */
  private Handler handler;
  /**
   * Mixed list of record models and String entries. Strings are never left focused and are
   * excluded from getValidCount.
   */
  private ArrayList<Object> dataList = new ArrayList<Object>();
  /**
   * Draws the single point shown by showTrackDot; release clears it.
   */
  private TrackFocusController overlay = new TrackFocusController();
  /**
   * Zero-based index into dataList of the record on screen. enterPage sets it; next, previous and
   * deleteItem move it; release turns it back into the cache's one-based position.
   */
  private int focusIndex;
  private TrackListMapPage mapPage;

  public TrackListPresenter(TrackListMapPage mapPage) {
    this.mapPage = mapPage;
    handler = mapPage.mHandler;
  }

  /**
   * Replaces whatever the overlay shows with one point, using the icon for locType, and animates
   * the map to it at zoom 15. Any exception thrown while drawing is swallowed.
   */
  public void showTrackDot(CoordPoint trackDot, String locType) {
    overlay.clearOverlay();
    Drawable normalDrawable = TrackFocusController.getPoiTypeDrawable(locType);
    try {
      List<PointInfo> tmpList = new ArrayList<PointInfo>();
      PointInfo item = new PointInfo();
      item.point = trackDot;
      item.normalIcon = normalDrawable;
      tmpList.add(item);
      overlay.showPoints(tmpList, false);
      overlay.animateToFocus(MAX_COUNT, DEFAULT_ZOOM);
    } catch (Exception e) {
    }
  }

  /**
   * Uses the same matching and copying as TrackItemUtils.renameTrackItem, but on this presenter's
   * dataList and with the map page's log keys. The first entry of the object's kind with the same
   * guid gets the new title and description (point) or the new sync state and tags (lines), and
   * true is returned.
   */
  public boolean renameItem(Object object) {
    if (object != null) {
      if (object instanceof LocationTrack && ((LocationTrack) object).getLocationInfo() != null) {
        for (Object obTmp : dataList) {
          if (obTmp instanceof LocationTrack) {
            LocationInfo location = ((LocationTrack) obTmp).getLocationInfo();
            if (location != null && location.getGuid()
                .equals(((LocationTrack) object).getLocationInfo().getGuid())) {
              ((LocationTrack) obTmp).setTitle(((LocationTrack) object).getTitle());
              location.setDesc(((LocationTrack) object).getLocationInfo().getDesc());
              ControlLogStatistics.getInstance().addLog("FMMapPG.rename");
              return true;
            }
          }
        }
      } else if (object instanceof CarNaviModel && ((CarNaviModel) object).getCarNavi() != null) {
        for (Object obTmp : dataList) {
          if (obTmp instanceof CarNaviModel) {
            CarNaviInfo carNavi = ((CarNaviModel) obTmp).getCarNavi();
            if (carNavi != null && carNavi.getGuid().equals(((CarNaviModel) object).getCarNavi().getGuid())) {
              ((CarNaviModel) obTmp).setSyncState(((CarNaviModel) object).getSyncState());
              carNavi.setStartTags(((CarNaviModel) object).getCarNavi().getStartTags());
              carNavi.setEndTags(((CarNaviModel) object).getCarNavi().getEndTags());
              ControlLogStatistics.getInstance().addLog("FMLineDPG.rename");
              return true;
            }
          }
        }
      } else if (object instanceof WalkNaviModel) {
        for (Object obTmp : dataList) {
          if (obTmp instanceof WalkNaviModel) {
            WalkNaviInfo walkNavi = ((WalkNaviModel) obTmp).getWalkNavi();
            if (walkNavi != null && walkNavi.getGuid().equals(((WalkNaviModel) object).getWalkNavi().getGuid())) {
              ((WalkNaviModel) obTmp).setSyncState(((WalkNaviModel) object).getSyncState());
              walkNavi.setStartTags(((WalkNaviModel) object).getWalkNavi().getStartTags());
              walkNavi.setEndTags(((WalkNaviModel) object).getWalkNavi().getEndTags());
              ControlLogStatistics.getInstance().addLog("FMLineDPG.rename");
              return true;
            }
          }
        }
      } else if (object instanceof CustomTrack) {
        for (Object obTmp : dataList) {
          if (obTmp instanceof CustomTrack) {
            CustomRoute customRoute = ((CustomTrack) obTmp).getRoute();
            if (customRoute != null && customRoute.getGuid().equals(((CustomTrack) object).getRoute().getGuid())) {
              ((CustomTrack) obTmp).setRoute(((CustomTrack) object).getCustomRoute());
              // customRoute was fetched before setRoute, so the tags land on the route object the
              // entry had before the swap.
              customRoute.setStartTags(((CustomTrack) object).getRoute().getStartTags());
              customRoute.setEndTags(((CustomTrack) object).getRoute().getEndTags());
              ControlLogStatistics.getInstance().addLog("FMLineDPG.rename");
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Removes the first record whose inner guid equals guid and keeps the focus on a non-String
   * entry. guid must be non-null, because equals is called on it. If nothing matches, it returns
   * false and leaves the list and focus unchanged.
   */
  public boolean deleteItem(String guid) {
    int index = -1;
    Object ob;
    for (int i = 0; i < dataList.size(); i++) {
      ob = dataList.get(i);
      if (ob instanceof LocationTrack) {
        if (guid.equals(((LocationTrack) ob).getLocationInfo().getGuid())) {
          index = i;
          ControlLogStatistics.getInstance().addLog("FMMapPG.deletePoint");
          break;
        }
      } else if (ob instanceof CarNaviModel) {
        if (guid.equals(((CarNaviModel) ob).getCarNavi().getGuid())) {
          index = i;
          ControlLogStatistics.getInstance().addLog("FMLineDPG.delete");
          break;
        }
      } else if (ob instanceof WalkNaviModel) {
        if (guid.equals(((WalkNaviModel) ob).getWalkNavi().getGuid())) {
          index = i;
          ControlLogStatistics.getInstance().addLog("FMLineDPG.delete");
          break;
        }
      } else if (ob instanceof CustomTrack) {
        if (guid.equals(((CustomTrack) ob).getRoute().getGuid())) {
          index = i;
          ControlLogStatistics.getInstance().addLog("FMLineDPG.delete");
          break;
        }
      }
    }
    if (index != -1) {
      dataList.remove(index);
      // Removing the last entry leaves focusIndex one past the end, so it wraps to 0.
      if (focusIndex == dataList.size()) {
        focusIndex = 0;
      }
      // move the focus past String entries, at most once around the list
      int count = dataList.size();
      // Steps forward, wrapping around, until a non-String entry is found, trying each position at
      // most once. Example: [S, A, B] with focus 2 on B. Deleting B leaves [S, A]; focus 2 equals
      // the size, so it becomes 0; S is a String, so focus moves to 1. On an empty list count is 0
      // and the loop does not run.
      for (int i = 0; i < count; i++) {
        if (!(dataList.get(focusIndex) instanceof String)) {
          break;
        }
        focusIndex = (focusIndex + 1) % count;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the number of record entries, which is the list size minus the String entries.
   * Example: [S, A, B, S, C] gives 5 - 2 = 3.
   */
  public int getValidCount() {
    if (dataList.size() == 0) {
      return 0;
    }
    int num = 0;
    for (Object ob : dataList) {
      if (ob instanceof String) {
        num++;
      }
    }
    return dataList.size() - num;
  }


  @Override
  public void onBoundsChanged(int topBoundDp, int bottomBoundDp) {

  }

  @Override
  public boolean canGoBack() {
    return false;
  }

  @Override
  public boolean enterPage() {
    // the cached position is one-based
    focusIndex = TrackDataCache.getInstance().getPosition();
    focusIndex--;
    // The list is refilled from the cache on every entry, so anything it held before is discarded.
    dataList.clear();
    dataList.addAll(TrackDataCache.getInstance().getDatas());
    // An empty list, or a position outside it (a cached position of 0 gives focusIndex -1), shows
    // an error toast and leaves the page.
    if (dataList == null || dataList.size() == 0 || focusIndex < 0
        || focusIndex >= dataList.size()) {
      MToast.show(mapPage.getActivity(), "抱歉，图区数据错误");
      mapPage.goBack();
      return false;
    }
    // The focused entry's kind picks the usage log. A String or any other type gets a toast and
    // closes the page, so the page only proceeds to showFocusItem with one of the four record
    // kinds in focus.
    Object ob = dataList.get(focusIndex);
    if (ob instanceof LocationTrack) {
      ControlLogStatistics.getInstance().addLog("FMListPG.goPointPage");
    } else if (ob instanceof CarNaviModel) {
      com.baidu.platform.comapi.j.a_2.a().a("type", "car");
      com.baidu.platform.comapi.j.a_2.a().a("FMListPG.goLinePage");
    } else if (ob instanceof WalkNaviModel) {
      com.baidu.platform.comapi.j.a_2.a().a("type", "walk");
      com.baidu.platform.comapi.j.a_2.a().a("FMListPG.goLinePage");
    } else if (ob instanceof CustomTrack) {
      if (((CustomTrack) ob).getRoute() != null) {
        // For a custom track, the route type picks one of three type values. A CustomTrack without
        // a route records nothing here but is still shown.
        switch (((CustomTrack) ob).getRoute().getRouteType()) {
          case REALRDING:
            com.baidu.platform.comapi.j.a_2.a().a("type", "riding");
            break;
          case TRAFFIC:
            com.baidu.platform.comapi.j.a_2.a().a("type", "traffic");
            break;
          default:
            com.baidu.platform.comapi.j.a_2.a().a("type", "default");
            break;

        }
        com.baidu.platform.comapi.j.a_2.a().a("FMListPG.goLinePage");
      }
    } else {
      MToast.show(mapPage.getActivity(), "抱歉，数据格式不兼容");
      mapPage.goBack();
      return false;
    }
    showFocusItem();
    return true;
  }

  @Override
  public void onStop() {

  }

  @Override
  public void next() {
    // moveFocus wraps at both ends, and the loop repeats it while the focus is on a String.
    // Example: in [S, A, S, B] with focus on B (3), next wraps to 0, skips the S and lands on A
    // (1). The loop ends only if the list holds at least one non-String entry.
    moveFocus(true);
    while (dataList.get(focusIndex) instanceof String) {
      moveFocus(true);
    }
    showFocusItem();
  }

  @Override
  public void previous() {
    // Mirror of next. In [S, A, S, B] starting from A (1), previous goes to 0, which is a String,
    // wraps to 3 and lands on B.
    moveFocus(false);
    while (dataList.get(focusIndex) instanceof String) {
      moveFocus(false);
    }
    showFocusItem();
  }

  /**
   * Moves one step with wrap-around: forward from the last index goes to 0, and backward from 0
   * goes to the last index.
   */
  private void moveFocus(boolean isForward) {
    if (isForward) {
      if (focusIndex == dataList.size() - 1) {
        focusIndex = 0;
      } else {
        focusIndex++;
      }
    } else {
      if (focusIndex == 0) {
        focusIndex = dataList.size() - 1;
      } else {
        focusIndex--;
      }
    }
  }

  @Override
  public void release() {
    // The overlay is cleared even when the state is invalid; in that case nothing is written back
    // to the cache.
    overlay.clearOverlay();

    if (dataList == null || dataList.size() == 0 || focusIndex < 0
        || focusIndex >= dataList.size()) {
      return;
    }

    TrackDataCache.getInstance().setChanged(true);

    Object focusItem = dataList.get(focusIndex);
    // If the focus sits on a String, the cache is emptied and its position is reset to 0.
    if (focusItem instanceof String) {
      TrackDataCache.getInstance().setDatas(new ArrayList<Object>());
      TrackDataCache.getInstance().setPosition(0);
    } else {
      // drop String entries that are followed by another String or by nothing
      ArrayList<Object> deleteList = new ArrayList<Object>();
      for (int i = 0; i < dataList.size(); i++) {
        if ((dataList.get(i) instanceof String) && (i + 1 >= dataList.size() || dataList.get(i + 1) instanceof String)) {
          deleteList.add(dataList.get(i));
        }
      }
      // Example: [S1, A, S2, S3] becomes [S1, A], because S2 is followed by S3 and S3 is last.
      // removeAll drops every element equal to any element of deleteList.
      dataList.removeAll(deleteList);
      TrackDataCache.getInstance().setDatas(dataList);
      // The position is stored one-based to match what enterPage subtracts. Example: focus on A at
      // index 1 is saved as 2.
      TrackDataCache.getInstance().setPosition(dataList.indexOf(focusItem) + 1);
    }
    // Clearing these lets the background paths detect a closed page. showNaviDetail checks
    // handler, and the download success path checks mapPage before posting.
    mapPage = null;
    handler = null;
  }

  public void showFocusItem() {
    // Each of the three line kinds shows a progress dialog whose cancel closes the page. It then
    // reads the saved points on a new thread, so the file read does not run on the calling thread.
    final Object showOb = dataList.get(focusIndex);
    if (showOb instanceof CarNaviModel) {
      MProgressDialog.show(mapPage.getActivity(), "", "数据整理中", new
          DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              mapPage.goBack();
            }
          });
      new Thread() {
        @Override
        public void run() {
          CarNaviModel model = (CarNaviModel) showOb;
          List<NaviPointBean> beanList = model.getCarNavi() == null ? null : NaviTrackFiles
              .readPoints(model.getCarNavi().getGuid());
          // Fewer than two stored points, including none or no file, means the line is fetched by
          // its sid and guid. Missing inner info passes nulls, which loadRouteFile turns into a
          // detail with no points.
          if (beanList == null || beanList.size() < 2) {
            String sid = null, guid = null;
            if (model.getCarNavi() != null) {
              sid = model.getCarNavi().getSid();
              guid = model.getCarNavi().getGuid();
            }
            loadRouteFile(sid, guid, model);
          } else {
            showNaviDetail(model, beanList);
          }
        }
      }.start();
    } else if (showOb instanceof WalkNaviModel) {
      MProgressDialog.show(mapPage.getActivity(), "", "数据整理中", new
          DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              mapPage.goBack();
            }
          });
      new Thread() {
        @Override
        public void run() {
          WalkNaviModel model = (WalkNaviModel) showOb;
          List<NaviPointBean> beanList = NaviTrackFiles
              .readPoints(model.getWalkNavi().getGuid());
          if (beanList == null || beanList.size() < 2) {
            String sid = null, guid = null;
            if (model.getWalkNavi() != null) {
              sid = model.getWalkNavi().getSid();
              guid = model.getWalkNavi().getGuid();
            }
            loadRouteFile(sid, guid, model);
          } else {
            showNaviDetail(model, beanList);
          }
        }
      }.start();
    } else if (showOb instanceof CustomTrack) {
      MProgressDialog.show(mapPage.getActivity(), "", "数据整理中", new
          DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              mapPage.goBack();
            }
          });
      new Thread() {
        @Override
        public void run() {
          CustomTrack model = (CustomTrack) showOb;
          List<NaviPointBean> beanList = model.getRoute() == null ? null : NaviTrackFiles
              .readPoints(model.getRoute().getGuid());
          if (beanList == null || beanList.size() < 2) {
            String sid = null, guid = null;
            if (model.getRoute() != null) {
              sid = model.getRoute().getSid();
              guid = model.getRoute().getGuid();
            }
            loadRouteFile(sid, guid, model);
          } else {
            showNaviDetail(model, beanList);
          }
        }
      }.start();
    } else if (showOb instanceof LocationTrack) {
      // A point needs no file, so it is posted straight to the handler as what 1 on the current
      // thread.
      LocationTrack model = (LocationTrack) showOb;
      Message msg = handler.obtainMessage(1);
      msg.obj = model;
      msg.sendToTarget();
    } else {
      MToast.show(mapPage.getActivity(), "抱歉，数据格式不兼容");
      mapPage.goBack();
    }
  }

  /**
   * Wraps the record and its points (possibly null) in a NaviUiModel and posts it as what 0.
   * handler is read once into h, so a release that nulls the field after the check cannot cause a
   * null dereference here.
   */
  private void showNaviDetail(Object model, List<NaviPointBean> beanList) {
    NaviUiModel uiModel = new NaviUiModel();
    if (model instanceof CarNaviModel) {
      uiModel.setData((CarNaviModel) model, beanList);
    } else if (model instanceof WalkNaviModel) {
      uiModel.setData((WalkNaviModel) model, beanList);
    } else if (model instanceof CustomTrack) {
      uiModel.setData((CustomTrack) model, beanList);
    }
    Handler h = handler;
    if (h != null) {
      Message msg = h.obtainMessage(0);
      msg.obj = uiModel;
      msg.sendToTarget();
    }
  }

  /**
   * Downloads a line's track file by sid and then shows it. An empty sid or guid, a failed request
   * or any Throwable leads to showNaviDetail with no points instead.
   */
  private void loadRouteFile(String sid, final String guid, final Object model) {
    if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(guid)) {
      showNaviDetail(model, null);
      return;
    }
    final HashMap<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("sid", sid);
    // prepareFile, getFilePath and init run before the File is built; a Throwable from any of them
    // falls to the catch below.
    NaviTrackFiles.prepareFile(guid);
    try {
      final String filepath = NaviTrackFiles.getFilePath(guid);
      NaviTrackFiles.init();
      final File file = new File(filepath);
      // The request is sent only when the page is still set and the target path or its parent is a
      // directory.
      if (mapPage != null
          && (file != null && (file.isDirectory() || file.getParentFile().isDirectory()))) {
        // The request starts on the UI thread. On success the points are read on a new thread; on
        // failure the detail is shown without points.
        mapPage.getActivity().runOnUiThread(new Runnable() {

          @Override
          public void run() {
            FootprintRequester.getInstance().requestGet(2, paramMap, null, new
                FileAsyncHttpResponseHandler(file) {

                  @Override
                  public void onFailure(int statusCode, Header[] headers, Throwable e, File file) {
                    showNaviDetail(model, null);
                  }

                  @Override
                  public void onSuccess(int statusCode, Header[] headers, File file) {
                    new Thread() {
                      @Override
                      public void run() {
                        if (mapPage != null) {
                          showNaviDetail(model, NaviTrackFiles.readPoints(guid));
                        }
                      }
                    }.start();
                  }
                });
          }
        });
      }
    } catch (Throwable e) {
      showNaviDetail(model, null);
    }
  }

  /**
   * Formats a Unix time in seconds as year-month-day in the default locale and time zone, and
   * returns an empty string for 0. The 1000L widens to long before the multiplication, because
   * 1,500,000,000 * 1000 would overflow an int.
   */
  public static String formatDate(int timeStamp) {
    String date = "";
    if (timeStamp == 0) {
      date = "";
    } else {
      SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
      date = dateformat.format(new Date(timeStamp * 1000L));
    }
    return date;
  }


  public static void routeToDot(CoordPoint trackDot, String address, Context context) {
    ControlLogStatistics.getInstance().addLog("FMMapPG.goThere");

    CommonSearchParam param = new CommonSearchParam();

    // The start node is filled with the current location only when that location is valid;
    // otherwise it keeps its constructed values.
    if (LocationManager.getInstance().isLocationValid()) {
      param.mStartNode.type = 1;
      if (context != null) {
        param.mStartNode.keyword = context.getString(R.string.nav_text_mylocation);
      } else {
        param.mStartNode.keyword = "";
      }
      LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
      param.mStartNode.pt.setDoubleX(loc.longitude);
      param.mStartNode.pt.setDoubleY(loc.latitude);
    }
    param.mEndNode.type = 1;
    param.mEndNode.keyword = address;
    param.mEndNode.pt.setDoubleX(trackDot.longitude);
    param.mEndNode.pt.setDoubleY(trackDot.latitude);

    Bundle bundle = new Bundle();
    RouteSearchController.getInstance().setRouteSearchParam(param);
    bundle.putString("from", "track");
    int mode = RouteSettings.getInstance().getLastVehicleType();
    // A saved vehicle type of 10 or more falls back to mode 0 before the route target scene is
    // chosen.
    if (mode >= 10) {
      mode = 0;
    }
    bundle.putInt("route_type", mode);

    TaskManagerFactory.getTaskManager()
        .navigateToScene(
            context,
            RouteNewNaviController.getRouteTargetByType(mode, true),
            bundle);
  }

  /**
   * Forwards the flag to TrackDataCache; the presenter keeps no copy of it.
   */
  public void setModified(boolean isDataModified) {
    TrackDataCache.getInstance().setDataModified(isDataModified);
  }
}
