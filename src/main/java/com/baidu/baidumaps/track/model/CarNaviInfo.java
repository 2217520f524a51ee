/*
 * Holds one driving-navigation record as mutable fields, each paired with a boolean flag that its
 * setter raises so callers can tell an assigned value from a constructor default. Every setter
 * returns the same instance, so calls can be chained. The start and end points are OptionalFields
 * objects, and their setters treat null as clearing both the point and its flag. The name helpers
 * read the tag strings first and fall back to the point's summary; they write names back only as
 * tags.
 */
package com.baidu.baidumaps.track.model;

public class CarNaviInfo {
  // --------------Fields--------------
	private String sid;
	/**
	 * Each xxxSet flag is raised only by its setter. The constructor assigns defaults without
	 * touching any flag, so a new object reports hasSid() false while getSid() returns an empty
	 * string.
	 */
	private boolean sidSet;
	private String guid;
	private boolean guidSet;
	private String type;
	private boolean typeSet;
	private int ctime;
	private boolean ctimeSet;
	private String distance;
	private boolean distanceSet;
	private String duration;
	private boolean durationSet;
	private String avgSpeed;
	private boolean avgSpeedSet;
	private String maxSpeed;
	private boolean maxSpeedSet;
	/**
	 * The two points are the only fields that start as null. The name getters below guard against
	 * that, but other readers must check the has-method or null themselves.
	 */
	private OptionalFields startPoint;
	private boolean startPointSet;
	private OptionalFields endPoint;
	private boolean endPointSet;
	private String title;
	private boolean titleSet;
	private String desc;
	private boolean descSet;
	private String detail;
	private boolean detailSet;
	private String startTags;
	private boolean startTagsSet;
	private String endTags;
	private boolean endTagsSet;
	private String imageList;
	private boolean imageListSet;
	private int modifyTime;
	private boolean modifyTimeSet;
	private String overSpeed;
	private boolean overSpeedSet;
	private String overAccelerate;
	private boolean overAccelerateSet;
	private String overBrake;
	private boolean overBrakeSet;
	private String overTurn;
	private boolean overTurnSet;
	/********************Carrecord*************************/
	
	public CarNaviInfo(){
		// Strings start empty and ints start at zero, so getters return non-null text for a fresh
		// record. The points stay null until they are set.
		this.sid="";
		this.guid="";
		this.type="";
		this.ctime=0;
		this.distance="";
		this.duration="";
		this.avgSpeed="";
		this.maxSpeed="";
		this.startPoint=null;
		this.endPoint=null;
		this.title="";
		this.desc="";
		this.detail="";
		this.startTags="";
		this.endTags="";
		this.imageList="";
		this.modifyTime=0;
		this.overSpeed="";
		this.overAccelerate="";
		this.overBrake="";
		this.overTurn="";
	}
	
	public String getSid() {
		return sid;
	}
	public boolean hasSid() {
		return sidSet;
	}
	/**
	 * Marks the field as set even when value is null or empty. Only the point setters treat null
	 * specially.
	 */
	public CarNaviInfo setSid(String value) {
		sidSet = true;
		this.sid = value;
		return this;
	}

	public String getGuid() {
		return guid;
	}
	public boolean hasGuid() {
		return guidSet;
	}
	public CarNaviInfo setGuid(String value) {
		guidSet = true;
		this.guid = value;
		return this;
	}

	public String getType() {
		return type;
	}
	public boolean hasType() {
		return typeSet;
	}
	public CarNaviInfo setType(String value) {
		typeSet = true;
		this.type = value;
		return this;
	}

	public int getCtime() {
		return ctime;
	}
	public boolean hasCtime() {
		return ctimeSet;
	}
	public CarNaviInfo setCtime(int value) {
		ctimeSet = true;
		this.ctime = value;
		return this;
	}

	public String getDistance() {
		return distance;
	}
	public boolean hasDistance() {
		return distanceSet;
	}
	public CarNaviInfo setDistance(String value) {
		distanceSet = true;
		this.distance = value;
		return this;
	}

	public String getDuration() {
		return duration;
	}
	public boolean hasDuration() {
		return durationSet;
	}
	public CarNaviInfo setDuration(String value) {
		durationSet = true;
		this.duration = value;
		return this;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}
	public boolean hasAvgSpeed() {
		return avgSpeedSet;
	}
	public CarNaviInfo setAvgSpeed(String value) {
		avgSpeedSet = true;
		this.avgSpeed = value;
		return this;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}
	public boolean hasMaxSpeed() {
		return maxSpeedSet;
	}
	public CarNaviInfo setMaxSpeed(String value) {
		maxSpeedSet = true;
		this.maxSpeed = value;
		return this;
	}

	public boolean hasStartPoint() {
		return startPointSet;
	}
	public OptionalFields getStartPoint() {
		return startPoint;
	}
	public CarNaviInfo setStartPoint(OptionalFields value) {
		// A null point is routed to clearStartPoint, so startPointSet is true exactly while a
		// non-null point is held.
		if (value == null) {
			return clearStartPoint();
		}
		startPointSet = true;
		this.startPoint = value;
		return this;
	}
	/**
	 * Resets both the point and its flag. Copy routines that test hasStartPoint will then skip the
	 * point entirely.
	 */
	public CarNaviInfo clearStartPoint() {
		startPointSet = false;
		this.startPoint = null;
		return this;
	}

	public boolean hasEndPoint() {
		return endPointSet;
	}
	public OptionalFields getEndPoint() {
		return endPoint;
	}
	public CarNaviInfo setEndPoint(OptionalFields value) {
		// Same null rule as the start point: null clears rather than stores.
		if (value == null) {
			return clearEndPoint();
		}
		endPointSet = true;
		this.endPoint = value;
		return this;
	}
	public CarNaviInfo clearEndPoint() {
		// Resets the end point and its flag together, keeping the flag in step with a non-null
		// value.
		endPointSet = false;
		this.endPoint = null;
		return this;
	}

	public String getTitle() {
		return title;
	}
	public boolean hasTitle() {
		return titleSet;
	}
	public CarNaviInfo setTitle(String value) {
		titleSet = true;
		this.title = value;
		return this;
	}

	public String getDesc() {
		return desc;
	}
	public boolean hasDesc() {
		return descSet;
	}
	public CarNaviInfo setDesc(String value) {
		descSet = true;
		this.desc = value;
		return this;
	}

	public String getDetail() {
		return detail;
	}
	public boolean hasDetail() {
		return detailSet;
	}
	public CarNaviInfo setDetail(String value) {
		detailSet = true;
		this.detail = value;
		return this;
	}

	public String getStartTags() {
		return startTags;
	}
	public boolean hasStartTags() {
		return startTagsSet;
	}
	public CarNaviInfo setStartTags(String value) {
		startTagsSet = true;
		this.startTags = value;
		return this;
	}

	public String getEndTags() {
		return endTags;
	}
	public boolean hasEndTags() {
		return endTagsSet;
	}
	public CarNaviInfo setEndTags(String value) {
		endTagsSet = true;
		this.endTags = value;
		return this;
	}

	public String getImageList() {
		return imageList;
	}
	public boolean hasImageList() {
		return imageListSet;
	}
	public CarNaviInfo setImageList(String value) {
		imageListSet = true;
		this.imageList = value;
		return this;
	}

	public int getModifyTime() {
		return modifyTime;
	}
	public boolean hasModifyTime() {
		return modifyTimeSet;
	}
	public CarNaviInfo setModifyTime(int value) {
		modifyTimeSet = true;
		this.modifyTime = value;
		return this;
	}

	public String getOverSpeed() {
		return overSpeed;
	}
	public boolean hasOverSpeed() {
		return overSpeedSet;
	}
	public CarNaviInfo setOverSpeed(String value) {
		overSpeedSet = true;
		this.overSpeed = value;
		return this;
	}

	public String getOverAccelerate() {
		return overAccelerate;
	}
	public boolean hasOverAccelerate() {
		return overAccelerateSet;
	}
	public CarNaviInfo setOverAccelerate(String value) {
		overAccelerateSet = true;
		this.overAccelerate = value;
		return this;
	}

	public String getOverBrake() {
		return overBrake;
	}
	public boolean hasOverBrake() {
		return overBrakeSet;
	}
	public CarNaviInfo setOverBrake(String value) {
		overBrakeSet = true;
		this.overBrake = value;
		return this;
	}

	public String getOverTurn() {
		return overTurn;
	}
	public boolean hasOverTurn() {
		return overTurnSet;
	}
	public CarNaviInfo setOverTurn(String value) {
		overTurnSet = true;
		this.overTurn = value;
		return this;
	}

	/** Name of the start place: the user's tag, else the start point's address. */
	public String getStartName() {
		// A null tag is treated the same as an empty one. For example, tags "Home" gives "Home".
		// Tags "" with a start point whose summary is "Main St" gives "Main St". Tags "" and no
		// point gives "".
		String tags = getStartTags();
		if (tags != null && tags.length() > 0) {
			return tags;
		}
		return getStartPoint() == null ? "" : getStartPoint().getSummary();
	}

	/** Name of the end place: the user's tag, else the end point's address. */
	public String getEndName() {
		// Same precedence as getStartName: a non-empty end tag wins, then the end point's summary,
		// then "".
		String tags = getEndTags();
		if (tags != null && tags.length() > 0) {
			return tags;
		}
		return getEndPoint() == null ? "" : getEndPoint().getSummary();
	}

	/** Names the start place (kept as its tag). */
	public void setStartName(String name) {
		// Only the tag is written, so getStartName then returns this name. If the name is null or
		// empty, the point's summary shows through again.
		setStartTags(name);
	}

	/** Names the end place (kept as its tag). */
	public void setEndName(String name) {
		// Writes the end tag and raises its flag, which makes copy carry it over.
		setEndTags(name);
	}
}
