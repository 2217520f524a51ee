/*
 * Wraps a walking record with an account id and a sync state, and turns the record into flat JSON
 * and back. toJson writes its fields plus calorie, with the two points as nested objects. fromJson
 * reads the same keys and calls every setter, which marks every field as set. copy makes an
 * independent duplicate that copies only flagged fields and rebuilds the points, and clone returns
 * that copy. bduid and syncState are not serialised, so a parsed model has both at zero.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkNaviModel {
	/**
	 * Neither toJson nor fromJson uses this constant; the JSON "type" key comes from the record's
	 * type field.
	 */
	public static final String TYPE = "walk_navi";
	
	/**
	 * Begins as an empty record; it may be set to null, which copy carries over but toJson cannot
	 * serialise.
	 */
	WalkNaviInfo walkNavi;
	long bduid;
	int syncState;
	
	public WalkNaviModel(){
		this.walkNavi=new WalkNaviInfo();
		this.bduid=0;
		this.syncState=0;
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), which throws no CloneNotSupportedException, so callers get the deep
        // copy.
        return this.copy();
    }

	public WalkNaviInfo getWalkNavi() {
		return walkNavi;
	}

	public void setWalkNavi(WalkNaviInfo walkNavi) {
		this.walkNavi = walkNavi;
	}

	public long getBduid() {
		return bduid;
	}

	public void setBduid(long bduid) {
		this.bduid = bduid;
	}

	public int getSyncState() {
		return syncState;
	}

	public void setSyncState(int sync_state) {
		this.syncState = sync_state;
	}

	@Override
	public String toString() {
		return "WalkNaviModel [walkNavi=" + walkNavi + ", bduid=" + bduid
				+ ", sync_state=" + syncState + "]";
	}
	
	/**
	 * 序列化
	 */
	public String toJson(){
		// Precondition: the record and both points must be non-null, since their getters are
		// dereferenced directly and only JSONException is caught.
		JSONObject jsRecord = new JSONObject();
		String json = "";
		try {
			jsRecord.put("type", this.getWalkNavi().getType());
			jsRecord.put("ctime", this.getWalkNavi().getCtime());
			JSONObject stPoint = new JSONObject();
			// A point's name is written as "lng", its tag as "lat" and its summary as "addr".
			// fromJson reverses this mapping.
			stPoint.put("lng", this.getWalkNavi().getStartPoint().getName());
			stPoint.put("lat", this.getWalkNavi().getStartPoint().getTag());
			stPoint.put("addr", this.getWalkNavi().getStartPoint().getSummary());
			jsRecord.put("start_point", stPoint);
			JSONObject edPoint = new JSONObject();
			edPoint.put("lng", this.getWalkNavi().getEndPoint().getName());
			edPoint.put("lat", this.getWalkNavi().getEndPoint().getTag());
			edPoint.put("addr", this.getWalkNavi().getEndPoint().getSummary());
			jsRecord.put("end_point", edPoint);
			jsRecord.put("distance", this.getWalkNavi().getDistance());
			jsRecord.put("duration", this.getWalkNavi().getDuration());
			jsRecord.put("max_speed", this.getWalkNavi().getMaxSpeed());
			jsRecord.put("avg_speed", this.getWalkNavi().getAvgSpeed());
			jsRecord.put("title", this.getWalkNavi().getTitle());
			jsRecord.put("desc", this.getWalkNavi().getDesc());
			jsRecord.put("start_tags", this.getWalkNavi().getStartTags());
			jsRecord.put("end_tags", this.getWalkNavi().getEndTags());
			jsRecord.put("image_list", this.getWalkNavi().getImageList());
			jsRecord.put("guid", this.getWalkNavi().getGuid());
			// sid appears only when non-empty. When it is absent, fromJson restores it as "".
			if (!TextUtils.isEmpty(getWalkNavi().getSid())) {
				jsRecord.put("sid", this.getWalkNavi().getSid());
			}
			jsRecord.put("detail", this.getWalkNavi().getDetail());
			jsRecord.put("modify_time", this.getWalkNavi().getModifyTime());
			jsRecord.put("calorie", this.getWalkNavi().getCalorie());


			json = jsRecord.toString();
		} catch (JSONException e) {
			// On a JSON error the empty string set above is returned, never partial JSON.
			return json;
		}

		return json;
	}

	/**
	 * 反序列化
	 */
	public static WalkNaviModel fromJson(String jsonString) {
		WalkNaviModel model = null;
		// Null or empty text gives null. So does malformed JSON or a missing start_point or
		// end_point object, because those use getJSONObject.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		model = new WalkNaviModel();

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			WalkNaviInfo walk = new WalkNaviInfo();
			// Missing keys come back as 0 or "" from the opt getters, yet every setter still
			// raises its flag, so all fields count as set.
			walk.setCtime(jsonObj.optInt("ctime"));
			walk.setType(jsonObj.optString("type"));
			OptionalFields naviPoint = new OptionalFields();
			JSONObject stPoint = jsonObj.getJSONObject("start_point");
			naviPoint.setName(stPoint.optString("lng"));
			naviPoint.setTag(stPoint.optString("lat"));
			naviPoint.setSummary(stPoint.optString("addr"));
			walk.setStartPoint(naviPoint);
			OptionalFields naviPoint1 = new OptionalFields();
			JSONObject edPoint = jsonObj.getJSONObject("end_point");
			naviPoint1.setName(edPoint.optString("lng"));
			naviPoint1.setTag(edPoint.optString("lat"));
			naviPoint1.setSummary(edPoint.optString("addr"));
			walk.setEndPoint(naviPoint1);
			
			walk.setDistance(jsonObj.optString("distance"));
			walk.setDuration(jsonObj.optString("duration"));
			walk.setMaxSpeed(jsonObj.optString("max_speed"));
			walk.setAvgSpeed(jsonObj.optString("avg_speed"));
			walk.setTitle(jsonObj.optString("title"));
			walk.setDesc(jsonObj.optString("desc"));
			walk.setStartTags(jsonObj.optString("start_tags"));
			walk.setEndTags(jsonObj.optString("end_tags"));
			walk.setImageList(jsonObj.optString("image_list"));
			walk.setGuid(jsonObj.optString("guid"));
	        walk.setSid(jsonObj.optString("sid"));
			walk.setDetail(jsonObj.optString("detail"));
			walk.setModifyTime(jsonObj.optInt("modify_time"));
			walk.setCalorie(jsonObj.optString("calorie"));
			
			// bduid and syncState remain the constructor's zeros.
			model.setWalkNavi(walk);

		} catch (JSONException e) {
			return null;
		}
		return model;
	}
	
	
	public WalkNaviModel copy() {
        // Unflagged fields keep the fresh record's defaults and remain unflagged, so the has-flags
        // of the copy match the source.
        WalkNaviModel model = new WalkNaviModel();

        model.setBduid(this.getBduid());
        model.setSyncState(this.getSyncState());
        
        
        // A null record stays null in the copy.
        if (this.getWalkNavi() == null) {
            model.setWalkNavi((WalkNaviInfo) null);

        } else {
        	 
        	WalkNaviInfo ori_walknavi = this.getWalkNavi();
        	WalkNaviInfo walkNavi = new WalkNaviInfo();
        	
        	if (ori_walknavi.hasStartTags()) {
        		walkNavi.setStartTags(ori_walknavi.getStartTags());
			}
        	if (ori_walknavi.hasEndTags()) {
        		walkNavi.setEndTags(ori_walknavi.getEndTags());
			}
        	if (ori_walknavi.hasType()) {
        		walkNavi.setType(ori_walknavi.getType());
			}
        	if (ori_walknavi.hasSid()) {
        		walkNavi.setSid(ori_walknavi.getSid());
			}
        	if (ori_walknavi.hasGuid()) {
        		walkNavi.setGuid(ori_walknavi.getGuid());
			}
        	if (ori_walknavi.hasAvgSpeed()) {
        		walkNavi.setAvgSpeed(ori_walknavi.getAvgSpeed());
			}
        	if (ori_walknavi.hasCtime()) {
        		walkNavi.setCtime(ori_walknavi.getCtime());
			}
        	if (ori_walknavi.hasDesc()) {
        		walkNavi.setDesc(ori_walknavi.getDesc());
			}
        	if (ori_walknavi.hasDetail()) {
        		walkNavi.setDetail(ori_walknavi.getDetail());
			}
        	if (ori_walknavi.hasDistance()) {
        		walkNavi.setDistance(ori_walknavi.getDistance());
			}
        	if (ori_walknavi.hasDuration()) {
        		walkNavi.setDuration(ori_walknavi.getDuration());
			}
        	if (ori_walknavi.hasImageList()) {
        		walkNavi.setImageList(ori_walknavi.getImageList());
			}
        	if (ori_walknavi.hasMaxSpeed()) {
        		walkNavi.setMaxSpeed(ori_walknavi.getMaxSpeed());
			}
        	if (ori_walknavi.hasCalorie()) {
        		walkNavi.setCalorie(ori_walknavi.getCalorie());
			}
        	if (ori_walknavi.hasModifyTime()) {
        		walkNavi.setModifyTime(ori_walknavi.getModifyTime());
			}
        	if (ori_walknavi.hasTitle()) {
        		walkNavi.setTitle(ori_walknavi.getTitle());
			}
        	// copyPoint rebuilds each point so the copy can be edited without affecting the
        	// source; strings are shared as they are immutable.
        	if (ori_walknavi.hasStartPoint()) {
        		walkNavi.setStartPoint(this.copyPoint(ori_walknavi.getStartPoint()));
			}
        	if (ori_walknavi.hasEndPoint()) {
        		walkNavi.setEndPoint(this.copyPoint(ori_walknavi.getEndPoint()));
			}
        	
            model.setWalkNavi(walkNavi);
        }
        return model;
    }
	
	
	public OptionalFields copyPoint(OptionalFields ori_Point) {
		
		// Null input gives null. Otherwise a fresh point receives name, tag and summary only where
		// the source reports them set.
		OptionalFields point = null;
		
		if (ori_Point == null) {
			return null;
		}
		
		point = new OptionalFields();
		
		if (ori_Point.hasName()) {
			point.setName(ori_Point.getName());
		}
		
		if (ori_Point.hasTag()) {
			point.setTag(ori_Point.getTag());
		}
		
		if (ori_Point.hasSummary()) {
			point.setSummary(ori_Point.getSummary());
		}
		
		
		return point;
	}

	/** Same as getWalkNavi. */
	public WalkNaviInfo getNaviInfo() {
		return walkNavi;
	}

	/** Same as getWalkNavi. */
	public WalkNaviInfo getWalkData() {
		return walkNavi;
	}
}
