/*
 * Holds one walking-navigation record, including a calorie value, as mutable fields, each with a
 * flag that only its setter raises. Chained setters fill it; has-methods report which fields were
 * explicitly assigned, while getters always return the value, default or not. Start and end points
 * are OptionalFields objects, and passing null to their setters clears the point and its flag.
 * Start and end names come from the tags when non-empty, otherwise from the point summaries, and
 * naming a place writes only its tag.
 */
package com.baidu.baidumaps.track.model;

public class WalkNaviInfo {

  // --------------Fields--------------
	private String sid;
	/**
	 * Flags stay false after construction even though the constructor fills in "" or 0. Copy
	 * routines rely on them to decide which fields to transfer.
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
	private String calorie;
	private boolean calorieSet;
	/**
	 * startPoint and endPoint are the fields left null by the constructor; callers other than the
	 * name getters must check for that.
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
	
	/********************walkrecord*************************/
	public WalkNaviInfo() {
	    // Gives every text field "" and both ints 0, so getters return non-null strings before
	    // anything is set.
	    this.sid="";
        this.guid="";
        this.type="";
        this.ctime=0;
        this.distance="";
        this.duration="";
        this.avgSpeed="";
        this.maxSpeed="";
        this.calorie="";
        this.startPoint=null;
        this.endPoint=null;
        this.title="";
        this.desc="";
        this.detail="";
        this.startTags="";
        this.endTags="";
        this.imageList="";
        this.modifyTime=0;
  }
  public String getSid() {
    return sid;
  }
  public boolean hasSid() {
    return sidSet;
  }
  /**
   * The flag is raised whatever the value, so an explicit null or "" still counts as set.
   */
  public WalkNaviInfo setSid(String value) {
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
  public WalkNaviInfo setGuid(String value) {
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
  public WalkNaviInfo setType(String value) {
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
  public WalkNaviInfo setCtime(int value) {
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
  public WalkNaviInfo setDistance(String value) {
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
  public WalkNaviInfo setDuration(String value) {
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
  public WalkNaviInfo setAvgSpeed(String value) {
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
  public WalkNaviInfo setMaxSpeed(String value) {
    maxSpeedSet = true;
    this.maxSpeed = value;
    return this;
  }

  public String getCalorie() {
    return calorie;
  }
  public boolean hasCalorie() {
    return calorieSet;
  }
  /**
   * Like the other text setters, it marks calorie as set even for an empty value; fromJson always
   * calls it.
   */
  public WalkNaviInfo setCalorie(String value) {
    calorieSet = true;
    this.calorie = value;
    return this;
  }

  public boolean hasStartPoint() {
    return startPointSet;
  }
  public OptionalFields getStartPoint() {
    return startPoint;
  }
  public WalkNaviInfo setStartPoint(OptionalFields value) {
    // Null goes to clearStartPoint, keeping startPointSet true only while a non-null point is
    // stored.
    if (value == null) {
      return clearStartPoint();
    }
    startPointSet = true;
    this.startPoint = value;
    return this;
  }
  /**
   * Drops the point and lowers its flag together.
   */
  public WalkNaviInfo clearStartPoint() {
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
  public WalkNaviInfo setEndPoint(OptionalFields value) {
    // Null clears instead of storing, matching the start point.
    if (value == null) {
      return clearEndPoint();
    }
    endPointSet = true;
    this.endPoint = value;
    return this;
  }
  public WalkNaviInfo clearEndPoint() {
    // Lowers the end flag along with the point so hasEndPoint stays accurate.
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
  public WalkNaviInfo setTitle(String value) {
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
  public WalkNaviInfo setDesc(String value) {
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
  public WalkNaviInfo setDetail(String value) {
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
  public WalkNaviInfo setStartTags(String value) {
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
  public WalkNaviInfo setEndTags(String value) {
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
  public WalkNaviInfo setImageList(String value) {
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
  public WalkNaviInfo setModifyTime(int value) {
    modifyTimeSet = true;
    this.modifyTime = value;
    return this;
  }

  /** Name of the start place: the user's tag, else the start point's address. */
  public String getStartName() {
    // Null and empty tags both fall through. For example, tags "" and a start point whose summary
    // is "Park Gate" yields "Park Gate"; no point yields "".
    String tags = getStartTags();
    if (tags != null && tags.length() > 0) {
      return tags;
    }
    return getStartPoint() == null ? "" : getStartPoint().getSummary();
  }

  /** Name of the end place: the user's tag, else the end point's address. */
  public String getEndName() {
    // A non-empty end tag wins, then the end point's summary, then "".
    String tags = getEndTags();
    if (tags != null && tags.length() > 0) {
      return tags;
    }
    return getEndPoint() == null ? "" : getEndPoint().getSummary();
  }

  /** Names the start place (kept as its tag). */
  public void setStartName(String name) {
    // Stores the name as the start tag, so an empty name lets the point's summary appear again in
    // getStartName.
    setStartTags(name);
  }

  /** Names the end place (kept as its tag). */
  public void setEndName(String name) {
    // Writes only the end tag; the end point is untouched.
    setEndTags(name);
  }
}
