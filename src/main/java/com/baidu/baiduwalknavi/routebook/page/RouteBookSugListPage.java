/*
 * Lists place suggestions passed in through the arguments and returns the chosen one to the page
 * that opened it. On first entry parseArguments turns each JSON string in "list" into a map of
 * title, subtitle and geo, which backs the adapter built in initList. A tap converts the geo
 * string into a point and goes back with its coordinates, the title, and the launch reason and
 * node index received on entry.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baiduwalknavi.routebook.adapter.RouteSugAdapter;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RouteBookSugListPage extends BasePage {
	
	/**
	 * Kept across view recreation, so the suggestions survive navigating back.
	 */
	ArrayList<HashMap<String, Object>> suggestions = new ArrayList<HashMap<String, Object>>();
	private View rootView;
	
	private ListView suggestionList;
		
	private RouteSugAdapter suggestionAdapter;

	private String launchReason = ""; 
	
	/**
	 * getInt returns 0 when the key is absent, replacing this -1 whenever arguments exist.
	 */
	private int nodeChangeIndex = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.route_book_sug_assert_page, container, false);
		}
		// Runs on every view creation, building a new adapter over the same suggestions list.
		initViews();
		// Arguments are parsed only on first entry, so coming back does not append the suggestions
		// twice.
		if (!isNavigateBack()) {
			Bundle bundle = getArguments();
			parseArguments(bundle);
		}
		return rootView;
	}
	
	private void initList(){
    	suggestionList = (ListView)rootView.findViewById(R.id.rb_textinput_sug_listview);
    	suggestionAdapter = new RouteSugAdapter(getActivity());
    	suggestionAdapter.setBeans(suggestions);
    	suggestionList.setAdapter(suggestionAdapter);
    	suggestionList.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), RBDetailSugPage.class.getName());
				// Removes the RBDetailSugPage record from the page stack before going back.
				TaskManagerFactory.getTaskManager().removeStackRecord(record);
				HashMap<String, Object> map = suggestions.get(position);
				String geo = (String) map.get("geo");
				String title = (String) map.get("title");

				Bundle bundle  = new Bundle();
				Point searchPoint = AppTools.getGeoPointFromString(geo);
				bundle.putDouble("point_x", searchPoint.getDoubleX());
				bundle.putDouble("point_y", searchPoint.getDoubleY());
				bundle.putString("addr", title);
				
				// The launch reason and node index are returned unchanged so the caller can tell
				// which request this answers.
				bundle.putString("launch_sug_page_reason_key", launchReason);
				bundle.putInt("node_change_index", nodeChangeIndex);
				goBack(bundle);
			}
		});
    }


	//获取输入参数
    private void parseArguments(Bundle bundle) {
    	if (bundle != null) {
    		launchReason = bundle.getString("launch_sug_page_reason_key");
    		nodeChangeIndex = bundle.getInt("node_change_index");
    		ArrayList<String> list = bundle.getStringArrayList("list");
    		// An entry that fails to parse is skipped.
    		String geo = "";
    		for (int i = 0; i < list.size(); i++) {
    			String item = list.get(i);
    			String title;
    			String subTitle;
    			try {
					JSONObject spot = new JSONObject(item);
					title = spot.getString("title");
					subTitle = spot.getString("subtitle");
					// An entry missing title, subtitle or geo throws here and is never added.
					geo = spot.getString("geo");
				} catch (Exception e) {
					title = "";
					subTitle = "";
					continue;
				}
    			HashMap<String, Object> map = new HashMap<String, Object>();

    			map.put("title", title);
				map.put("subtitle", subTitle);
				map.put("geo", geo);
				suggestions.add(map);
			}
    		// Hands the filled list to the adapter created in initViews.
    		suggestionAdapter.setBeans(suggestions);
    	}
	}
	
    /**
     * 初始化主View
     */
	private void initViews() {
		initList();
	}
}
