/*
 * Plain data holder for one parsed card: display fields, an optional show rule, an optional action
 * and the raw ext JSON, all public and set by the constructor. Either nested object is null when
 * the parser found no matching JSON section.
 */
package com.baidu.baidumaps.nearby.enjoy;

import com.baidu.baidumaps.nearby.action.NearbyUtils;

import org.json.JSONObject;

public class EnjoyMaterial {
	public String materialId;

	public String iconUrl;
	public String title;
	public String activity;
	public JSONObject ext;

	public EnjoyShowRule rule;
	public EnjoyActionInfo action;

	public EnjoyMaterial(String id, String icon, String title, String actv,
			EnjoyActionInfo action, EnjoyShowRule rule, JSONObject ext) {
		this.materialId = id;
		this.iconUrl = icon;
		this.title = title;
		this.activity = actv;
		this.action = action;
		this.rule = rule;
		this.ext = ext;
	}

	public static class EnjoyShowRule {
		public final int clickNum;
		public final int period;
		public final int showNum;
		public final long startTime;
		public final long endTime;

		/**
		 * NearbyUtils.parseTime converts the start and end strings once, here. The parser passes
		 * -1 for all three counters when no disappear section exists.
		 */
		public EnjoyShowRule(int clkNum, int period, int showNum, String start,
				String end) {
			this.clickNum = clkNum;
			this.period = period;
			this.showNum = showNum;

			this.startTime = NearbyUtils.parseTime(start);
			this.endTime = NearbyUtils.parseTime(end);
		}
	}

	public static class EnjoyActionInfo {
		public final EnjoyActionType actionType;
		public final String actionKey;
		public final String actionScheme;
		public final String actionBackup;
		public final String actionNonet;

		/**
		 * key keeps the raw action_type text as received, while type holds its parsed enum, so the
		 * two can differ in letter case.
		 */
		public EnjoyActionInfo(EnjoyActionType type, String key,
				String scheme, String backup, String nonet) {
			this.actionType = type;
			this.actionKey = key;
			this.actionScheme = scheme;
			this.actionBackup = backup;
			this.actionNonet = nonet;
		}
	}

	public enum EnjoyActionType {
		SEARCH, COMPONENT, BROWSER, OPENAPI, APS
	}
}
