/*
 * Drives a bus or subway station detail page from the state held in poiDetailState. Search methods
 * send detail or bus-line requests through SearchControl, and each request carries a
 * SearchResponseHandler. The handler dismisses the progress dialog and, for result key 6
 * (PoiDetailInfo) or 12 (BusDetailResult), calls notifyChange with that key so registered views
 * reload. Keys also arrive through update when SearchResolver notifies this controller as an
 * Observer. Realtime polling runs on a PeriodicReminder whose period comes from the POI's update
 * time; while polling is enabled its reminders post a LoginEvent. Dialogs and page navigation use
 * the activity given to setActivity.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.LoginEvent;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BusStationController extends BaseController implements PeriodicReminder.ReminderCallback, Observer {
    public static final String TAG = "BusStationController";
    public static final int DEFAULT_DELAY_MS = 1000;
    
    public PoiStateHolder poiDetailState = new PoiStateHolder();
    
    private FragmentActivity activity = null;
    
    /**
     * Null while polling is off; scheduleRealtime creates it and stopRealtime releases it.
     */
    private PeriodicReminder realtimeRefresher = null;
    
    /**
     * onRemind checks this flag, so a reminder that fires after polling was turned off releases
     * the refresher instead of posting.
     */
    public boolean realtimeEnabled = false;
    
    public boolean busLineLoading = false;

    /**
     * Set when a reply to a "refresh" request arrives with data; nothing in this controller clears
     * it.
     */
    public boolean focusRefreshed = false;

    public BusStationController() {
    }

    public PoiStateHolder getPoiDetailState() {
    	return poiDetailState;
    }
    
    public void setActivity(FragmentActivity context) {
    	activity = context;
    }
    
	public void openPoiDetail() {
		// Reads the first detail result stored under key 6; without one, nothing opens.
		PoiDetailInfo poidetailInfo = (PoiDetailInfo)
                SearchResolver
                .getInstance().querySearchResult(6, 1);
        if (poidetailInfo == null) {
            return;
        }
        
		Bundle bundle = new Bundle();
        bundle.putString("uid", poidetailInfo.uid);
        bundle.putInt("poi_index", poiDetailState.poiIndex);
        bundle.putInt("page_index",poiDetailState. pageIndex);
        bundle.putBoolean("ispoichildfocus",true);
        // The child index comes from the cached POI result protobuf; it is -1 when the icon
        // matches no child of the current POI.
        bundle.putInt("poichildindex",findChildPoiIndex(poidetailInfo.iconId));
        bundle.putBoolean("search_box", poiDetailState.searchBox);
        bundle.putInt("search_type", 6);
        bundle.putBoolean("is_nearby_search", poiDetailState.isNearbySearch);
        // Coordinates are added only when the detail has a geometry; otherwise the page gets no
        // poi_x or poi_y.
        if(poidetailInfo != null && poidetailInfo.geo != null){
        	bundle.putInt("poi_x", poidetailInfo.geo.getIntX());
        	bundle.putInt("poi_y", poidetailInfo.geo.getIntY());
        }
        bundle.putByteArray("poiresult_pb_data", poiDetailState.poiResultPbData);
        TaskManagerFactory.getTaskManager().navigateTo(activity,PoiDetailMapPage.class.getName(),String.valueOf(System.currentTimeMillis()),bundle);
	}
    
	/**
	 * 更新实时公交轮询
	 */
    public void updateRealtime() {
		// The interval is in ms. Zero, which comes from a missing POI or a zero update time, stops
		// polling.
		int time = getRealtimeUpdateInterval();
		if (time != 0) {
			// 开启实时公交
			realtimeEnabled = true;
			scheduleRealtime(time);
		} else {
			realtimeEnabled = false;
			stopRealtime();
		}
	}

    /**
     * 停止轮询
     */
	public void stopRealtime() {
		if (realtimeRefresher != null) {
			realtimeRefresher.release();
			// Clearing the reference makes the next scheduleRealtime build a new reminder instead
			// of reusing this one.
			realtimeRefresher = null;
		}
	}

	private void scheduleRealtime(int time) {
		// There are three cases. If there is no reminder yet, one is built with the application
		// context and started. A cancelled reminder, as left by onRemind, is scheduled again. A
		// running one is restarted. The time argument is only used when the reminder is created.
		if (realtimeRefresher == null) {
			realtimeRefresher = new PeriodicReminder(BaiduMapApplication
					.getInstance().getApplicationContext(), this, time);
			realtimeRefresher.start();
		} else if (realtimeRefresher.isCancelled()) {
			realtimeRefresher.schedule();
		} else {
			realtimeRefresher.restart();
		}
	}

	@Override
	public void onRemind(Context context) {
		if (realtimeEnabled) {
			if (realtimeRefresher != null) {
				// The reminder is cancelled before the event is posted, and scheduleRealtime later
				// schedules the cancelled reminder again.
				realtimeRefresher.cancel();
			}
			EventBus.getDefault().post(new LoginEvent());
		} else {
			stopRealtime();
		}
	}
    
    public void searchCurrentPoiDetail() {
        // Without a POI location there is nothing to search, so no request is sent.
        if (poiDetailState == null || poiDetailState.poi == null || poiDetailState.poi.geo == null) {
        	return;
        }
                
        Bundle bundle = new  Bundle();
        // The integer map coordinates are sent as decimal strings.
        bundle.putString("x", Integer.toString(poiDetailState.poi.geo.getIntX()));
        bundle.putString("y", Integer.toString(poiDetailState.poi.geo.getIntY()));
        
        PoiDetailSearchWrapper poiDetail = new PoiDetailSearchWrapper(poiDetailState.poi.uid, bundle);
        poiDetail.setGeoname(poiDetailState.poi.name);
        SearchControl.searchRequest(poiDetail, new SearchResponseHandler("detail"));
    }

	public void refreshPoiDetail() {
		// Needs poiDetailState.poi to be set. Only the uid is sent, and the "refresh" tag makes a
		// successful reply set focusRefreshed.
		String uid = poiDetailState.poi.uid;
		// The response handler dismisses this dialog on both success and error.
		MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
		SearchControl.searchRequest(new PoiDetailSearchWrapper(uid, null),
				new SearchResponseHandler("refresh"));
	}
    
	public void searchPoiDetail(String uid) {
	    MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        SearchControl.searchRequest(new PoiDetailSearchWrapper(uid, null), new SearchResponseHandler("detail"));	
	}
	
    /**
     * 根据uid搜索公交线路
     * @param bus
     */
	public void searchBusLine(PoiDetailInfo.BusLine bus) {
		if (bus != null) {
			Bundle bundle = new Bundle();
			// Builds the same request as searchBusLineByUid but shows no progress dialog. pos is
			// the "longitude,latitude" of the current fix and is left out when the location is
			// invalid.
			bundle.putInt("rtbus_version", 1);
			if (LocationManager.getInstance().isLocationValid()) {
				bundle.putString("pos", LocationManager.getInstance()
						.getCurLocation(null).longitude
						+ ","
						+ LocationManager.getInstance().getCurLocation(null).latitude);
			}
			// The city id of the current POI scopes the line search; the result comes back under
			// key 12.
			SearchControl.searchRequest(
					new BusLineDetailSearchWrapper(String.valueOf(poiDetailState.poi.cityId), bus.uid, bundle),
					new SearchResponseHandler("busDetail"));
	    	// Only POIs of type 3 log the along-line search statistic, together with the line's
	    	// uid.
	    	if(poiDetailState.poi.type == 3){
	    		 ControlLogStatistics.getInstance().addArg("uid", bus.uid);
	             ControlLogStatistics.getInstance().addLog("poidetail_subway_along_search");
	    	}
        }
    }
	
	public void searchBusLineByUid(String uid) {
		// An empty or null uid sends nothing and shows no dialog.
		if(!TextUtils.isEmpty(uid)){
			MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
			Bundle bundle = new Bundle();
			bundle.putInt("rtbus_version", 1);
			if (LocationManager.getInstance().isLocationValid()) {
				bundle.putString("pos", LocationManager.getInstance()
						.getCurLocation(null).longitude
						+ ","
						+ LocationManager.getInstance().getCurLocation(null).latitude);
			}
			SearchControl.searchRequest(
					new BusLineDetailSearchWrapper(String.valueOf(poiDetailState.poi.cityId), uid, bundle),
					new SearchResponseHandler("busDetail"));
	    	if(poiDetailState.poi.type == 3){
	    		 ControlLogStatistics.getInstance().addArg("uid", uid);
	             ControlLogStatistics.getInstance().addLog("poidetail_subway_along_search");
	    	}
		}
	}

    class SearchResponseHandler implements SearchResponse {
    
        /**
         * Tells a "refresh" request apart from "detail" and "busDetail" ones; only "refresh"
         * changes state beyond notifying.
         */
        private String tag = "";
        
        SearchResponseHandler(String tag) {
        	this.tag = tag;
        }
        
        @Override
        public void onSearchComplete(SearchResponseResult result) {
        	
        	MProgressDialog.dismiss();
                        
            // Result keys other than 6 and 12 only close the dialog.
            int type = SearchControl.typeToResultKey(result.getResultType());
            switch(type) {
            case 6:
            	ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(6);
            	// Views are notified only when the cache holds a parsed message under key 6.
            	if (item != null && item.messageLite != null) {
            	    if ("refresh".equals(tag)) {
            	        focusRefreshed = true;
            	    }
                	notifyChange(6);
            	}
                break;
            case 12:
            	BusDetailResult busDetailResult = (BusDetailResult)SearchResolver
                        .getInstance().querySearchResult(12, 1);
            	// The result is stored before notifying, so views that read poiDetailState on key
            	// 12 see the new bus line.
            	poiDetailState.busDetailResult = busDetailResult;
                notifyChange(12);
                break;
            }
        }
        
        @Override
        public void onSearchError(SearchError error) {
        	MProgressDialog.dismiss();
        }
        
    }
    
    
    public void logBusStationEntry() {
        RouteNaviUtils.openRtBusPage("bus_station");
    }

    /**
     * Opens the realtime bus page for the bus line result (key 12) that has just loaded.
     */
    public void openBusDetailPage() {
        RouteNaviUtils.openRtBusPage("bus_station");
    }

    /**
     * The page registers this controller with SearchResolver; result keys it hears there are
     * passed on to the views registered here.
     */
    @Override
    public void update(Observable observable, Object data) {
        // There is no filtering: every notification from SearchResolver reaches the registered
        // views unchanged.
        notifyChange(data);
    }
	/**
	 * 返回子公交兴趣点index
	 * 
	 * @param iconId
	 *            子兴趣点iconId
	 * @return 子兴趣点index (0 >=)，未找到时为-1
	 */
	public int findChildPoiIndex(int iconId) {

		// The result is -1 in any of these cases: the data is missing, it fails to parse, it has
		// no child groups, or no group for the current POI holds a child with the given icon.
		PoiResult poiResult = null;
		boolean isChildren = false;
		int poiChildIndex = -1;
		String fatherUid = "";
        
        byte[] data = poiDetailState.poiResultPbData;
        
        if (data != null && data.length > 0) {
            try {
                poiResult = PoiResult.parseFrom(data);
            } catch (InvalidProtocolBufferMicroException e) {
                LogUtil2.error(TAG, e.getMessage());
            }
            if (poiResult != null && poiResult.getChildrenCount() > 0) {
                List<PoiResult.Children> childrenList = poiResult.getChildrenList();
                if (childrenList != null && !childrenList.isEmpty()) {
                    // The father uid is the uid of the content at poiIndex; a child group belongs
                    // to the current POI when its father id matches it.
                    fatherUid = poiResult.getContentsList().get(poiDetailState.poiIndex).getUid();
                    for (int i = 0; i < poiResult.getChildrenCount(); i++) {
                        // 检查是否为当前POI的子POI
                        PoiResult.Children children = childrenList.get(i);
                        // 查找成功的标志
                        isChildren = false;
                        // Example: if the matching group's children carry icon ids 4, 7, 7 and
                        // iconId is 7, the index is 1, the first match. Once a match is found,
                        // later groups are not searched.
                        if ((fatherUid != null && fatherUid.equals(children.getFaterId()))) {
                            List<PoiResult.Contents> contentsList = children.getChildrenContentList();
                            if (contentsList != null && !contentsList.isEmpty()) {
                                for (int j = 0; j < children.getChildrenContentCount(); j++) {
                                    if (iconId == contentsList.get(j).getIconId()) {
                                        isChildren = true;
                                        poiChildIndex = j;
                                        break;
                                    }
                                }
                            }
                        }
                        // 查找成功后退出
                        if (isChildren) {
                            break;
                        }
                    }
                }            
            }
        }
		
		return poiChildIndex;
	}

	public void searchChildPoi(String uid) {
		// An empty uid opens the detail page for the POI already in state; a null uid goes to the
		// search branch.
		if ("".equals(uid)) {
			openPoiDetailPage();
		} else {
			SearchControl.searchRequest(new PoiDetailSearchWrapper(uid, null), new SearchResponseHandler("detail"));
		}
	}

	public void openPoiDetailPage() {
		Bundle bundle = new Bundle();

		bundle.putInt("node_type", poiDetailState.poi.type);
		bundle.putString("poi_name", poiDetailState.poi.name);
		bundle.putString("uid", poiDetailState.poi.uid);
		bundle.putString("search_key", poiDetailState.searchKey);
		bundle.putInt("poi_x", poiDetailState.poi.geo.getIntX());
		bundle.putInt("poi_y", poiDetailState.poi.geo.getIntY());
		bundle.putInt("poi_index", poiDetailState.poiIndex);
		bundle.putInt("page_index", poiDetailState.pageIndex);
		bundle.putBoolean("acc_flag", poiDetailState.accFlag);
		// Child focus is requested only for a non-negative child index.
		if (poiDetailState.poiChildIndex >= 0) {
			bundle.putInt("poichildindex", poiDetailState.poiChildIndex);
			bundle.putBoolean("ispoichildfocus", true);
		}
		bundle.putBoolean("search_box", poiDetailState.searchBox);

		// Nearby searches pass the search centre and search type 21; other searches use type 11.
		if (poiDetailState.isNearbySearch) {
			bundle.putBoolean("is_nearby_search", true);
			bundle.putInt("center_pt_x", poiDetailState.centerPtX);
			bundle.putInt("center_pt_y", poiDetailState.centerPtY);
			bundle.putInt("search_type", 21);
		} else {
			bundle.putInt("search_type", 11);
		}

        bundle.putBoolean("is_from_detailpage", true);
		TaskManagerFactory.getTaskManager().navigateTo(activity,
				PoiDetailMapPage.class.getName(),
				String.valueOf(System.currentTimeMillis()), bundle);
	}
    
	/**
	 * 获取实时公交更新间隔时间
	 * 
	 * @return 轮询间隔，单位：ms
	 */
    public int getRealtimeUpdateInterval() {
        // rtbusUpdateTime is in seconds, so 30 becomes 30000 ms; a missing POI or a zero value
        // gives 0.
        if (poiDetailState.poi != null && poiDetailState.poi.rtbusUpdateTime != 0) {
        	return poiDetailState.poi.rtbusUpdateTime * 1000;
        }
        return 0;
    }
}
