/*
 * Integer event codes for GPS handling, in two groups: message validity codes, and the GPS open
 * and close status codes.
 */
package com.baidu.wnplatform.location;

/** 
 * Gps状态事件定义类
 *
 */
public class GpsEvent
{
	public static class GpsMsgEvent
	{
		public static final int GPS_MSG_FAIL	 		= 0x00;// GPS信息无效
		public static final int GPS_MSG_OK	 			= 0x01;// GPS信息有效
	}
	
	public static class GpsStatus
	{
		public static final int GPS_STATUS_OPEN = 0x04;
		
		public static final int GPS_STATUS_CLOSE = 0x05;
		
	}
}
