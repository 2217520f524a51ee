/*
 * Declares fixed string keys as interface constants, which are implicitly public, static and
 * final, so code can name them as EnjoyKeys members or unqualified in an implementing class.
 */
package com.baidu.baidumaps.nearby.enjoy;

public interface EnjoyKeys {

	String enjoyService = "enjoy_service";

	String enjoyCate = "enjoy_cate";
	String enjoyHotel = "enjoy_hotel";
	String enjoyTrip = "enjoy_trip";
	String enjoyPlay = "enjoy_play";

	String enjoyQuick = "enjoy_quick";
	String lifeTopBar = "life_top_bar";
	String lifeActivityList = "life_activity_list";

	String lifeList = "life_list";
	String themeMap = "theme_map";
	String remindTip = "remind_tip";

	String nearbyNonlocalCard = "nearby_nonlocal_card";
	String trafficControl = "traffic_control";
}
