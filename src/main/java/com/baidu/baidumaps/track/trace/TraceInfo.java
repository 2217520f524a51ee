package com.baidu.baidumaps.track.trace;

/**
 * Progress snapshot of a trace, passed to TraceListener.onTraceInfo on event 7.
 */
public class TraceInfo {
	/*
	 * 轨迹guid
	 */
	public String guid;

	/*
	 * 轨迹开始时间
	 */
	public int startTime;

	/*
	 * 已形成轨迹时长
	 */
	public int duration;

	/*
	 * 已形成轨迹距离
	 */
	public float distance;

	/*
	 * 已形成轨迹点个数
	 */
	public int pointCount;

	/*
	 * 轨迹状态
	 */
	public int status;

	/** Entry the recording was started from (e.g. "track_custom_walk"). */
	public String entranceKey = "";

	/** Same as entranceKey. */
	public String source = "";

	/** Average speed so far, km/h. */
	public int averageSpeed;

	/** Speed of the last fix. */
	public int currentSpeed;

	/** Same as currentSpeed. */
	public int speed;

	/** Calories burnt so far. */
	public float calorie;

	/** Same as calorie. */
	public float calories;
}
