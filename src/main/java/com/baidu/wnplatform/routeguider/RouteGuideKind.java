/*
 * Lists maneuver and prompt kinds whose declaration order carries their meaning. WRouteGuider
 * turns the integer in an NPC trigger message into a constant with RouteGuideKind.values()[arg1],
 * so each constant's ordinal must equal the code its sender uses. Inserting, removing or
 * reordering an entry shifts every later ordinal and changes which kind a given code selects,
 * without any error.
 */
package com.baidu.wnplatform.routeguider;

public enum RouteGuideKind {
	/**
	 * This is ordinal 0, and the constants run to NE_Maneuver_Kind_IndoorDest at ordinal 64. An
	 * incoming code must lie between 0 and 64, or values()[code] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	NE_Maneuver_Kind_Invalid,
	NE_Maneuver_Kind_Start,
	NE_Maneuver_Kind_Front,
	NE_Maneuver_Kind_Right_Front,
	NE_Maneuver_Kind_Right,
	NE_Maneuver_Kind_Right_Back,
	NE_Maneuver_Kind_Left_Back,
	NE_Maneuver_Kind_Left,
	NE_Maneuver_Kind_Left_Front,
	NE_Maneuver_Kind_Right_Front_Straight,
	NE_Maneuver_Kind_Left_Front_Straight,
	NE_Maneuver_Kind_Left_PassRoad_Front,
	NE_Maneuver_Kind_Right_PassRoad_Front,
	NE_Maneuver_Kind_Left_PassRoad_UTurn,
	NE_Maneuver_Kind_Right_PassRoad_UTurn,
	NE_Maneuver_Kind_LeftDiagonal_PassRoad_Right,
	NE_Maneuver_Kind_LeftDiagonal_PassRoad_Right_Front,
	NE_Maneuver_Kind_LeftDiagonal_PassRoad_Front,
	NE_Maneuver_Kind_LeftDiagonal_PassRoad_Left_Front,
	NE_Maneuver_Kind_LeftDiagonal_PassRoad_Left,
	NE_Maneuver_Kind_LeftDiagonal_PassRoad_Left_Back,
	NE_Maneuver_Kind_RightDiagonal_PassRoad_Left,
	NE_Maneuver_Kind_RightDiagonal_PassRoad_Left_Front,
	NE_Maneuver_Kind_RightDiagonal_PassRoad_Front,
	NE_Maneuver_Kind_RightDiagonal_PassRoad_Right_Front,
	NE_Maneuver_Kind_RightDiagonal_PassRoad_Right,
	NE_Maneuver_Kind_RightDiagonal_PassRoad_Right_Back,
	NE_Maneuver_Kind_PassRoad_Left,
	NE_Maneuver_Kind_PassRoad_Right,
	NE_Maneuver_Kind_Goto_Left_Road,
	NE_Maneuver_Kind_Goto_Right_Road,
	NE_Maneuver_Kind_Goto_Left_Road_UTurn,
	NE_Maneuver_Kind_Goto_Right_Road_UTurn,
	NE_Maneuver_Kind_Dest,
	NE_Maneuver_Kind_OverlineBridge,
	NE_Maneuver_Kind_UndergroundPassage,
	NE_Maneuver_Kind_Ring,
	NE_Maneuver_Kind_Park,
	NE_Maneuver_Kind_Square,
	NE_Maneuver_Kind_Ladder,
	NE_Maneuver_Kind_Waypoint,
	NE_WTT_NAV_TURN_LEFT_THREE_LEFT,        //缓慢向左行驶到{key_PathName}
	NE_WTT_NAV_TURN_LEFT_THREE_MID,         //直行，左转
	NE_WTT_NAV_TURN_LEFT_THREE_RIGHT,       //转向道路，中间
	NE_WTT_NAV_TURN_LEFT_TWO_LEFT,          //缓慢向左行驶到{key_PathName}
	NE_WTT_NAV_TURN_LEFT_TWO_RIGHT,         //转向道路，右侧
	NE_WTT_NAV_TURN_RIGHT_THREE_LEFT,       //转向道路，左侧
	NE_WTT_NAV_TURN_RIGHT_THREE_MID,        //转向道路，中间
	NE_WTT_NAV_TURN_RIGHT_THREE_RIGHT,      //直行，右转
	NE_WTT_NAV_TURN_RIGHT_TWO_LEFT,         //转向道路，左侧
	NE_WTT_NAV_TURN_RIGHT_TWO_RIGHT,        //缓慢向右行驶到{key_PathName}
	NE_WTT_NAV_STRAIGHT_THREE_LEFT,         //{exitname}，走左侧
	NE_WTT_NAV_STRAIGHT_THREE_MID,          //{exitname}，道路中央
	NE_WTT_NAV_STRAIGHT_THREE_RIGHT,        //{exitname}，走右侧
	NE_WTT_NAV_STRAIGHT_TWO_LEFT,           //{exitname}，靠左
	NE_WTT_NAV_STRAIGHT_TWO_RIGHT,          //{exitname}，靠右

	/**
	 * This is ordinal 56, after the 41 maneuver kinds at 0 to 40 and the 15 lane prompts at 41 to
	 * 55; a trigger code of 56 resolves here.
	 */
	NE_Maneuver_Kind_Ferry,                 // 渡轮

	NE_Maneuver_Kind_out_Door,              //步导提示
	NE_Maneuver_Kind_in_Door,               //步导提示
	NE_Maneuver_Kind_Elevator,              //步导提示
	NE_Maneuver_Kind_Stair,                 //步导提示
	NE_Maneuver_Kind_Escalator,             //步导提示
	NE_Maneuver_Kind_Security_Check,        //步导提示
	NE_Maneuver_Kind_IndoorStart,           // 步导提示,步道，施工地等
	NE_Maneuver_Kind_IndoorDest,
}
