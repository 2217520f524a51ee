/*
 * String keys naming the kind of trace being recorded. TraceRecorder holds noTraceRecorded while
 * idle and stores one of the track_ values, passed in as traceType, once a recording starts.
 */
package com.baidu.baidumaps.track.trace;

public class TraceConstants {

	public static final String noTraceRecorded = "no_trace_recorded";

	public static final String empty = "";
	
	public static final String trackCustomWalk = "track_custom_walk"; // custom walk
	
	public static final String trackCustomRiding = "track_custom_riding"; // custom riding
	
	public static final String trackCustomCar = "track_custom_car"; // custom car


	public static final String trackRealRiding = "track_real_riding"; // real riding
	
	public static final String trackRealWalk = "track_real_walk"; // real walk
	

	public static final String trafficRadio = "traffic_radio";
	
	
}
