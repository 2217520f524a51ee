/*
 * Maps incoming MECP actions to statistics event names and forwards one event per response to
 * StatLogger. The lookup table is filled once, in the private constructor, and getInstance creates
 * that single instance on its first call. Only actions whose business and qt pair appears in the
 * table produce an event; all others are logged locally and dropped.
 */
package com.baidu.mecp.core.statistics;

import android.text.TextUtils;

import com.baidu.mecp.business.framework.MECPResponse;
import com.baidu.mecp.business.framework.MecpAction;
import com.baidu.mecp.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class MecpStatisticsManager {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MecpStatisticsManager instance = null;

	/**
	 * The key is "business?qt=qt" as built in addLog, and the value is the event name passed to
	 * StatLogger.send.
	 */
	private Map<String, String> actionMap = null;
	
	private MecpStatisticsManager() {
		initActionMap();
    }
	
	public static MecpStatisticsManager getInstance() {
		if (null == instance) {
			instance = new MecpStatisticsManager();
		}
		return instance;
	}
	
	/**
	 * 第一个参数为请求参数，第二个参数为返回参数
	 */
	public void addLog(final MecpAction action, final MECPResponse mecpResponse) {
		// A response with no action, or an action with no response, produces no event at all.
		if (null == action || null == mecpResponse) {
			return;
		}
		// For example, business "nav" and qt "home" give "nav?qt=home", which maps to
		// "MecpNav.home". The match is exact and case-sensitive, so qt "Home" would find nothing.
		String actionKey = action.getBusiness() + "?qt=" + action.getQt();
		Logger.info(MecpStatisticsManager.class.getSimpleName() + " -> addLog() actionKey: "+ actionKey);
		String actionStr = actionMap.get(actionKey);
		// The four arguments are added to StatLogger's pending set, and send ships and clears them
		// together, so these calls must stay immediately before send.
		if (!TextUtils.isEmpty(actionStr)) {
			StatLogger.getInstance().addArg("fromAppKey", action.getAppKey());
			StatLogger.getInstance().addArg("version", "1.1.5");
			StatLogger.getInstance().addArg("status", mecpResponse.getResponseCode());
			StatLogger.getInstance().addArg("platform", action.getPlatform());
			StatLogger.getInstance().send(actionStr);
		}
	}

	/**
	 * Add a new reportable action here with the same "business?qt=value" key shape; a key in any
	 * other shape is never matched.
	 */
	private void initActionMap(){
		actionMap = new HashMap<String, String>();
		
		actionMap.put("nav?qt=launch", "MecpNav.launch");
		actionMap.put("nav?qt=home", "MecpNav.home");
		actionMap.put("nav?qt=company", "MecpNav.company");
		actionMap.put("nav?qt=exit", "MecpNav.exit");
		actionMap.put("nav?qt=reset", "MecpNav.reset");
		actionMap.put("nav?qt=queryoffline", "MecpNav.queryOffline");
		actionMap.put("nav?qt=voice", "MecpNav.openVoice");
		actionMap.put("nav?qt=avoidtraffic", "MecpNav.avoidTraffic");
		actionMap.put("nav?qt=launchoffline", "MecpNav.navOfflineLaunch");
		
		actionMap.put("route?qt=poitraffic", "MecpRoute.poiTraffic");
		actionMap.put("route?qt=linetraffic", "MecpRoute.lineTraffic");
		actionMap.put("route?qt=line", "MecpRoute.line");
		actionMap.put("route?qt=searchbytype", "MecpRoute.routeByType");
		
		actionMap.put("search?qt=launchnearbysearch", "MecpSearch.launchNearbySearch");
		actionMap.put("search?qt=onesearch", "MecpSearch.oneSearch");
		actionMap.put("search?qt=nearbysearch", "MecpSearch.nearbySearch");
		actionMap.put("search?qt=sugsearch", "MecpSearch.sugSearch");
		
		actionMap.put("location?qt=loc", "MecpLocation.location");
		actionMap.put("location?qt=rgeo", "MecpLocation.regeo");
		
		actionMap.put("map?qt=launch", "MecpMap.launch");
		actionMap.put("map?qt=launchoffline", "MecpNav.mapOfflineLaunch");
		actionMap.put("map?qt=regstatus", "MecpMap.registerState");
		actionMap.put("map?qt=unregstatus", "MecpMap.unRegisterState");
	}	
}
