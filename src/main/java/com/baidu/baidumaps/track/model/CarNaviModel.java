/*
 * Wraps a driving record with an account id and a sync state, and converts the record to and from
 * a flat JSON object. toJson writes the record's fields with the two points as nested objects.
 * fromJson parses the same keys back and calls every setter, so each has-flag becomes true. copy
 * builds an independent object field by field, copying only flagged fields and duplicating the
 * points; clone delegates to it. bduid and syncState are not part of the JSON, and fromJson leaves
 * them at zero.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CarNaviModel {
	/**
	 * Neither toJson nor fromJson reads this constant; the JSON "type" key carries the record's
	 * own type field.
	 */
	public static final String TYPE = "car_navi";
	
	/**
	 * Starts as a new empty record. setCarNavi may replace it with null, which copy handles but
	 * toJson requires to be non-null.
	 */
	CarNaviInfo carNavi;
	long bduid;
	int syncState;
	
	public CarNaviModel() {
		this.carNavi = new CarNaviInfo();
		this.bduid = 0;
		this.syncState = 0;
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException {
        // Returns the deep copy from copy() instead of a field-by-field Object.clone, and copy
        // itself throws no CloneNotSupportedException.
        return this.copy();
    }
	
	public CarNaviInfo getCarNavi() {
		return carNavi;
	}

	public void setCarNavi(CarNaviInfo carNavi) {
		this.carNavi = carNavi;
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
		return "CarNaviModel [carNavi=" + carNavi + ", bduid=" + bduid
				+ ", sync_state=" + syncState + "]";
	}

	/**
	 * 序列化
	 */
	public String toJson(){
		// Precondition: the record and both of its points must be non-null. Their getters are
		// dereferenced directly, and only JSONException is caught.
		JSONObject jsRecord = new JSONObject();
		String json = "";
		try {
			jsRecord.put("guid", this.getCarNavi().getGuid());
			jsRecord.put("type", this.getCarNavi().getType());
			jsRecord.put("detail", this.getCarNavi().getDetail());
			jsRecord.put("ctime", this.getCarNavi().getCtime());
			jsRecord.put("type", this.getCarNavi().getType());
			JSONObject stPoint = new JSONObject();
			// A point's name goes under "lng", its tag under "lat" and its summary under "addr".
			// fromJson maps them back the same way.
			stPoint.put("lng", this.getCarNavi().getStartPoint().getName());
			stPoint.put("lat", this.getCarNavi().getStartPoint().getTag());
			stPoint.put("addr", this.getCarNavi().getStartPoint().getSummary());
			jsRecord.put("start_point", stPoint);
			JSONObject edPoint = new JSONObject();
			edPoint.put("lng", this.getCarNavi().getEndPoint().getName());
			edPoint.put("lat", this.getCarNavi().getEndPoint().getTag());
			edPoint.put("addr", this.getCarNavi().getEndPoint().getSummary());
			jsRecord.put("end_point", edPoint);
			jsRecord.put("distance", this.getCarNavi().getDistance());
			jsRecord.put("duration", this.getCarNavi().getDuration());
			jsRecord.put("max_speed", this.getCarNavi().getMaxSpeed());
			jsRecord.put("avg_speed", this.getCarNavi().getAvgSpeed());
			jsRecord.put("title", this.getCarNavi().getTitle());
			jsRecord.put("desc", this.getCarNavi().getDesc());
			jsRecord.put("start_tags", this.getCarNavi().getStartTags());
			jsRecord.put("end_tags", this.getCarNavi().getEndTags());
			jsRecord.put("image_list", this.getCarNavi().getImageList());
			jsRecord.put("guid", this.getCarNavi().getGuid());
			// sid is written only when non-empty. A record without one therefore produces no "sid"
			// key, and fromJson then reads it as an empty string.
			if (!TextUtils.isEmpty(getCarNavi().getSid())) {
				jsRecord.put("sid", this.getCarNavi().getSid());
			}
			jsRecord.put("detail", this.getCarNavi().getDetail());
			jsRecord.put("modify_time", this.getCarNavi().getModifyTime());
			jsRecord.put("over_speed", this.getCarNavi().getOverSpeed());
			jsRecord.put("over_accelerate", this.getCarNavi().getOverAccelerate());
			jsRecord.put("over_brake", this.getCarNavi().getOverBrake());
			jsRecord.put("over_turn", this.getCarNavi().getOverTurn());
			
			json = jsRecord.toString();
		}catch (JSONException e) {
			// On a JSONException the empty string set above is returned instead of any partial
			// output.
			return json;
		}
		
		return json;
		
	}
	
	/** 
	* 反序列化
	*/
	public static CarNaviModel fromJson(String jsonString) {
		
		// Returns null for null or empty input and for any JSON error. This includes a missing or
		// non-object start_point or end_point, since those keys use getJSONObject instead of the
		// opt variants.
		CarNaviModel model = null;
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		model = new CarNaviModel();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			CarNaviInfo car = new CarNaviInfo();
			// optInt and optString give 0 and "" for absent keys, and each setter still raises its
			// flag. As a result, every parsed field reports has...() true and is carried by copy.
			car.setCtime( jsonObj.optInt("ctime"));
			car.setType( jsonObj.optString("type"));
			OptionalFields naviPoint = new OptionalFields();
			JSONObject stPoint = jsonObj.getJSONObject("start_point");
			naviPoint.setName(stPoint.optString("lng"));
			naviPoint.setTag(stPoint.optString("lat"));
			naviPoint.setSummary(stPoint.optString("addr"));
			car.setStartPoint(naviPoint);
			OptionalFields naviPoint1 = new OptionalFields();
			JSONObject edPoint = jsonObj.getJSONObject("end_point");
			naviPoint1.setName(edPoint.optString("lng"));
			naviPoint1.setTag(edPoint.optString("lat"));
			naviPoint1.setSummary(edPoint.optString("addr"));
			car.setEndPoint(naviPoint1);
			car.setDistance( jsonObj.optString("distance"));
			car.setDuration( jsonObj.optString("duration"));
			car.setMaxSpeed( jsonObj.optString("max_speed"));
			car.setAvgSpeed( jsonObj.optString("avg_speed"));
			car.setTitle( jsonObj.optString("title"));
			car.setDesc( jsonObj.optString("desc"));
			car.setStartTags( jsonObj.optString("start_tags"));
			car.setEndTags( jsonObj.optString("end_tags"));
			car.setImageList( jsonObj.optString("image_list"));
			car.setGuid( jsonObj.optString("guid"));
			car.setSid( jsonObj.optString("sid"));
			car.setDetail( jsonObj.optString("detail"));
			car.setModifyTime( jsonObj.optInt("modify_time"));
			car.setOverSpeed( jsonObj.optString("over_speed"));
			car.setOverAccelerate( jsonObj.optString("over_accelerate"));
			car.setOverBrake( jsonObj.optString("over_brake"));
			car.setOverTurn( jsonObj.optString("over_turn"));
			
			// bduid and syncState keep the constructor's zeros here.
			model.setCarNavi(car);
		} catch (JSONException e) {
			return null;
		}

		return model;
		
	}
	
	public CarNaviModel copy() {
		// Fields whose flag is clear keep the new record's defaults and stay unflagged, so the
		// copy reports the same has-flags as the source.
		CarNaviModel model = new CarNaviModel();

		model.setBduid(this.getBduid());
		model.setSyncState(this.getSyncState());

		// A null record is carried over as null rather than replaced by an empty one.
		if (this.getCarNavi() == null) {
			model.setCarNavi((CarNaviInfo) null);

		} else {

			CarNaviInfo ori_carnavi = this.getCarNavi();
			CarNaviInfo carNavi = new CarNaviInfo();

			if (ori_carnavi.hasStartTags()) {
				carNavi.setStartTags(ori_carnavi.getStartTags());
			}
			if (ori_carnavi.hasEndTags()) {
				carNavi.setEndTags(ori_carnavi.getEndTags());
			}
			if (ori_carnavi.hasType()) {
				carNavi.setType(ori_carnavi.getType());
			}
			if (ori_carnavi.hasSid()) {
				carNavi.setSid(ori_carnavi.getSid());
			}
			if (ori_carnavi.hasGuid()) {
				carNavi.setGuid(ori_carnavi.getGuid());
			}
			if (ori_carnavi.hasAvgSpeed()) {
				carNavi.setAvgSpeed(ori_carnavi.getAvgSpeed());
			}
			if (ori_carnavi.hasCtime()) {
				carNavi.setCtime(ori_carnavi.getCtime());
			}
			if (ori_carnavi.hasDesc()) {
				carNavi.setDesc(ori_carnavi.getDesc());
			}
			if (ori_carnavi.hasDetail()) {
				carNavi.setDetail(ori_carnavi.getDetail());
			}
			if (ori_carnavi.hasDistance()) {
				carNavi.setDistance(ori_carnavi.getDistance());
			}
			if (ori_carnavi.hasDuration()) {
				carNavi.setDuration(ori_carnavi.getDuration());
			}
			if (ori_carnavi.hasImageList()) {
				carNavi.setImageList(ori_carnavi.getImageList());
			}
			if (ori_carnavi.hasMaxSpeed()) {
				carNavi.setMaxSpeed(ori_carnavi.getMaxSpeed());
			}
			if (ori_carnavi.hasTitle()) {
				carNavi.setTitle(ori_carnavi.getTitle());
			}
			if (ori_carnavi.hasModifyTime()) {
				carNavi.setModifyTime(ori_carnavi.getModifyTime());
			}
			// Points are rebuilt through copyPoint so that edits to the copy's points do not reach
			// the source. Strings are shared, being immutable.
			if (ori_carnavi.hasStartPoint()) {
				carNavi.setStartPoint(this.copyPoint(ori_carnavi
						.getStartPoint()));
			}
			if (ori_carnavi.hasEndPoint()) {
				carNavi.setEndPoint(this.copyPoint(ori_carnavi.getEndPoint()));
			}
			if (ori_carnavi.hasOverSpeed()) {
				carNavi.setOverSpeed(ori_carnavi.getOverSpeed());
			}
			if (ori_carnavi.hasOverAccelerate()) {
				carNavi.setOverAccelerate(ori_carnavi.getOverAccelerate());
			}
			if (ori_carnavi.hasOverBrake()) {
				carNavi.setOverBrake(ori_carnavi.getOverBrake());
			}
			if (ori_carnavi.hasOverTurn()) {
				carNavi.setOverTurn(ori_carnavi.getOverTurn());
			}

			model.setCarNavi(carNavi);
		}
		return model;
	}

	public OptionalFields copyPoint(OptionalFields ori_Point) {

		// Returns null for null input. Otherwise it returns a new point holding only those of
		// name, tag and summary that the source reports as set.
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

	/** Same as getCarNavi. */
	public CarNaviInfo getNaviInfo() {
		return carNavi;
	}

	/** Same as getCarNavi. */
	public CarNaviInfo getCarData() {
		return carNavi;
	}
}
