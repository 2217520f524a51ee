/*
 * Holds one trip being edited, in three field groups: train fields for trip type 3, flight fields
 * for type 4, and start/end point and time fields for any other type. loadFromBundle fills the
 * group matching the saved trip type plus the fields shared by all types, buildMlTrip turns the
 * point-and-time group into a TaResponse.MLTrip message, and validateTrip logs a statistics event
 * for each missing or inconsistent point value. The rest is plain getters and setters through
 * which the form pages read and write the same instance.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class TripInfo {
    private long startTime;        // 开始时间
    private long arrivalTime;      // 到达时间
    private long planeStartTime;      // 飞机起飞时间
    private long planeEndTime;      // 飞机到达时间
    private long trainStartTime;      // 火车出发时间
    private long trainEndTime;      // 火车到达时间
    /**
     * Chooses which time buildMlTrip sends: 0 sends arrivalTime with a zero start time, and any
     * other value sends startTime with a zero arrival time.
     */
    private long timeType;         // 时间类型
    /**
     * Defaults to 0; 3 and 4 select the train and flight field groups in loadFromBundle and the
     * two-page form layout in AddTripFragment2, and any other value uses the point-and-time
     * fields.
     */
    private long tripType = 0;   // 行程类型
    private long subTripType;   //子行程类型
    private String title = "";         // 名称
    private String startName;      // 起点名称
    private String startLoc;       // 起点坐标
    private String startUid;       // 起点uid
    /**
     * validateTrip checks for the values "poi", "loc" and "cloc"; loadFromBundle fills in "poi" or
     * "loc" when this is empty but startLoc is not. The end point's type follows the same rules.
     */
    private String startType;      // 起点类型
    private String endName;        // 终点名称
    private String endLoc;         // 终点坐标
    private String endUid;         // 终点uid
    private String endType;        // 终点类型
    private int isRemind;         //是否提醒
    private String remark = "";         // 备注
    private String tripId;         // 行程id
    private String flightNumber;       // 飞机号
    private String startTerminal;      // 起点起飞站
    private String endTerminal;        // 终点降落站
    private String startPort;          // 起点空港
    private String endPort;            // 终点空港
    private String trainNumber;        // 车次号
    private String startStation;       // 火车起点站
    private String endStation;         // 火车终点站
    /**
     * planeCategory and addFlightType are not read by loadFromBundle or used by buildMlTrip;
     * within this class only their setters write them.
     */
    private int planeCategory;         // 飞机行程类别
    private String startPortShort;     // 起点空港 短名称
    private String endPortShort;       // 终点空港 短名称
    private String airline;       // 航司
    private int addFlightType;         // 添加航班类型
    private String startAirportCode;   // 起点空港代码
    private String endAirportCode;     // 终点空港代码
    private String planeStartPlace;    //飞机起点
    private String planeEndPlace;    //飞机终点
    private String trainStartPlace;    //火车起点
    private String trainEndPlace;    //火车终点
    private String repeat;    //重复字段
    /**
     * repeatType, repeatDeadline and modifyApplyType are likewise written only by their setters,
     * whereas repeat and repeatTimestamp are loaded for point-and-time trips.
     */
    private String repeatType;    //重复类型字段
    private String repeatDeadline;  //重复截止日期
    private int modifyApplyType ;
    private long repeatTimestamp ; //重复字段的时间戳
    /**
     * Seat and carriage numbers are loaded from the bundle only for type 3 trips.
     */
    private String seatNum;          // 座位号
    private String carriageNum;      // 车厢号
    /**
     * Starts as "default", and loadFromBundle falls back to the same value when the key is
     * missing.
     */
    private String titleType = "default";

    /**
     * Fills this trip from a saved bundle; the bundle must not be null, which
     * AddTripFragment2.restoreTripInfo checks. Missing string keys become "" and missing numbers
     * 0, so a bundle without trip_type loads as type 0 through the point-and-time branch. Fields
     * of the groups not chosen keep their current values.
     */
    void loadFromBundle(Bundle savedInstanceState) {
        tripType = savedInstanceState.getLong("trip_type",0);

        if(tripType == 3){
            //火车行程的参数解析
            trainNumber = savedInstanceState.getString("train_num","");
            // The keys start_place, end_place, start_port, end_port, plane_start_time and
            // plane_end_time fill train fields here but flight fields in the next branch, so what
            // each key means depends on trip_type.
            trainStartPlace = savedInstanceState.getString("start_place","");
            trainEndPlace = savedInstanceState.getString("end_place","");
            startStation = savedInstanceState.getString("start_port","");
            endStation = savedInstanceState.getString("end_port","");

            trainStartTime = savedInstanceState.getLong("plane_start_time",0);
            trainEndTime = savedInstanceState.getLong("plane_end_time",0);
            // subTripType is loaded only for trip types 3 and 4.
            subTripType = savedInstanceState.getLong("sub_trip_type",0);
            seatNum = savedInstanceState.getString("trip_seat_num","");
            carriageNum = savedInstanceState.getString("trip_carriage_num","");

        } else if(tripType == 4){
            //飞机行程的参数解析
            flightNumber = savedInstanceState.getString("flight_no","");
            airline = savedInstanceState.getString("airline","");
            startPort = savedInstanceState.getString("start_port","");
            endPort = savedInstanceState.getString("end_port","");
            startPortShort = savedInstanceState.getString("start_port_short","");
            endPortShort = savedInstanceState.getString("end_port_short","");
            startTerminal = savedInstanceState.getString("start_terminal","");
            endTerminal = savedInstanceState.getString("end_terminal","");
            planeStartTime = savedInstanceState.getLong("plane_start_time",0);
            planeEndTime = savedInstanceState.getLong("plane_end_time",0);
            planeStartPlace = savedInstanceState.getString("start_place","");
            planeEndPlace = savedInstanceState.getString("end_place","");
            startAirportCode = savedInstanceState.getString("start_port_code","");
            endAirportCode = savedInstanceState.getString("end_port_code","");
            subTripType = savedInstanceState.getLong("sub_trip_type",0);
        }else {
            // Every other type, including a missing trip_type, loads the point-and-time fields;
            // repeat and repeatTimestamp are read only here.
            startTime = savedInstanceState.getLong("start_time", 0);
            arrivalTime = savedInstanceState.getLong("arrival_time", 0);
            startType = savedInstanceState.getString("start_type", "");
            startName = savedInstanceState.getString("start_name", "");
            startLoc = savedInstanceState.getString("start_loc", "");
            startUid = savedInstanceState.getString("start_uid", "");
            endType = savedInstanceState.getString("end_type", "");
            endName = savedInstanceState.getString("end_name", "");
            endLoc = savedInstanceState.getString("end_loc", "");
            endUid = savedInstanceState.getString("end_uid", "");
            isRemind = savedInstanceState.getInt("is_remind", 0);
            repeat = savedInstanceState.getString("repeat", "");
            repeatTimestamp = savedInstanceState.getLong("repeat_timestamp", 0);
            // 未指定点类型时，根据是否有uid推断
            if (TextUtils.isEmpty(startType) && !TextUtils.isEmpty(startLoc)) {
                if (!TextUtils.isEmpty(startUid)) {
                    startType = "poi";
                } else {
                    startType = "loc";
                }
            }

            // The end point gets the same inference from endLoc and endUid.
            if (TextUtils.isEmpty(endType) && !TextUtils.isEmpty(endLoc)) {
                if (!TextUtils.isEmpty(endUid)) {
                    endType = "poi";
                } else {
                    endType = "loc";
                }
            }
        }
        // These five are read for every trip type after the branch, replacing the title and remark
        // defaults with the saved values or "".
        tripId = savedInstanceState.getString("trip_id", "");
        timeType = savedInstanceState.getLong("time_type", 0);
        remark = savedInstanceState.getString("remark", "");
        title = savedInstanceState.getString("title", "");
        titleType = savedInstanceState.getString("title_type","default");
    }

    /**
     * True only if type, coordinates and name are all non-empty; TextUtils.isEmpty counts null as
     * empty, so a point never set reports false.
     */
    public boolean isStartComplete() {
        return !TextUtils.isEmpty(startType) && !TextUtils.isEmpty(startLoc) && !TextUtils.isEmpty(startName);
    }

    public boolean isEndComplete() {
        return !TextUtils.isEmpty(endType) && !TextUtils.isEmpty(endLoc) && !TextUtils.isEmpty(endName);
    }

    /**
     * Builds the request message from the point-and-time fields only; train, flight and repeat
     * fields are not copied. Point values go to the setters as stored, including null for ones
     * never set.
     */
    TaResponse.MLTrip buildMlTrip() {
        TaResponse.MLTrip mlTrip = new TaResponse.MLTrip();

        TaResponse.MLTripPoint startPoint = new TaResponse.MLTripPoint();
        startPoint.setPointType(startType);
        startPoint.setName(startName);
        startPoint.setUid(startUid);
        startPoint.setLoc(startLoc);
        mlTrip.setStartPoint(startPoint);

        TaResponse.MLTripPoint endPoint = new TaResponse.MLTripPoint();
        endPoint.setPointType(endType);
        endPoint.setName(endName);
        endPoint.setUid(endUid);
        endPoint.setLoc(endLoc);
        mlTrip.setEndPoint(endPoint);
        // For example, timeType 0 with arrivalTime 1800 sends arrival 1800 and start 0; timeType 1
        // with startTime 900 sends start 900 and arrival 0, whatever the other time field holds.
        if (0 == timeType) {
            mlTrip.setArrivalTime(arrivalTime);
            mlTrip.setStartTime(0L);
        } else {
            mlTrip.setArrivalTime(0L);
            mlTrip.setStartTime(startTime);
        }
        mlTrip.setTimeType(timeType);
        mlTrip.setIsRemind(isRemind);
        mlTrip.setTripType(tripType);

        // Title, remark and trip id are set only when non-empty, so a new trip with no id sends no
        // id field.
        if (!TextUtils.isEmpty(title)) {
            mlTrip.setTitle(title);
        }
        if (!TextUtils.isEmpty(remark)) {
            mlTrip.setRemark(remark);
        }
        if (!TextUtils.isEmpty(tripId)) {
            mlTrip.setTripId(tripId);
        }
        return mlTrip;
    }

    /**
     * Checks the passed trip, not this one, and only logs: status true logs TripEditPG.errorNull,
     * false logs TripAddPG.errorNull. Nothing is returned or thrown, and a null trip logs nothing.
     * Each failing check logs on its own, so one trip can log several times.
     */
    public void validateTrip(boolean status, TripInfo tripInfo) {

        if (tripInfo != null) {
               String  startloc = tripInfo.getStartLoc();
               String  startuid = tripInfo.getStartUid();
               String  starttype = tripInfo.getStartType();

               String  endloc = tripInfo.getEndLoc();
               String  enduid = tripInfo.getEndUid();
               String  endtype = tripInfo.getEndType();

                // An empty type logs once and then passes the checks below, since no
                // value-specific test matches it, and a type other than poi, loc or cloc passes
                // all of them. For example, startType "poi" with an empty startUid logs exactly
                // once.
                if(TextUtils.isEmpty(starttype)){
                    if (status) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
                    }
                }

                if("poi".equals(starttype) && TextUtils.isEmpty(startuid)){
                    if (status) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
                    }
                }

                if("loc".equals(starttype) && TextUtils.isEmpty(startloc)){
                    if (status) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
                    }
                }

                if("cloc".equals(starttype) && TextUtils.isEmpty(startloc)){
                    if (status) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
                    }
                }
                if(TextUtils.isEmpty(endtype)){
                    if (status) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
                    }
                }
                if("poi".equals(endtype) && TextUtils.isEmpty(enduid)){
                    if (status) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
                    }
                }

                // loc and cloc end points share one check, both needing endLoc, while the start
                // side tests them separately with the same effect.
                if(("loc".equals(endtype) || "cloc".equals(endtype)) && TextUtils.isEmpty(endloc)){
                    if (status) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
                    }
                }

        }
    }

    /**
     * AddTripFragment2 reads this when it builds its pages and on every tab click, so changing it
     * after the pages exist changes only the click logging there.
     */
    public long getTripType() {
        return tripType;
    }

    public void setTripType(long tripType) {
        this.tripType = tripType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(long arriveTime) {
        this.arrivalTime = arriveTime;
    }

    public long getTimeType() {
        return timeType;
    }

    /**
     * 0 here makes buildMlTrip send the arrival time; any other value sends the start time.
     */
    public void setTimeType(long timeType) {
        this.timeType = timeType;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(String startLoc) {
        this.startLoc = startLoc;
    }

    public String getStartUid() {
        return startUid;
    }

    public void setStartUid(String startUid) {
        this.startUid = startUid;
    }

    public String getStartType() {
        return startType;
    }

    /**
     * No inference happens here: an empty type set this way stays empty and makes isStartComplete
     * return false.
     */
    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(String endLoc) {
        this.endLoc = endLoc;
    }

    public String getEndUid() {
        return endUid;
    }

    public void setEndUid(String endUid) {
        this.endUid = endUid;
    }

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getStartTerminal() {
        return startTerminal;
    }

    public void setStartTerminal(String startTerminal) {
        this.startTerminal = startTerminal;
    }

    public String getEndTerminal() {
        return endTerminal;
    }

    public void setEndTerminal(String endTerminal) {
        this.endTerminal = endTerminal;
    }

    public String getStartPort() {
        return startPort;
    }

    public void setStartPort(String startPort) {
        this.startPort = startPort;
    }

    public String getEndPort() {
        return endPort;
    }

    public void setEndPort(String endPort) {
        this.endPort = endPort;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * An empty id is left out of the message built by buildMlTrip.
     */
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public int getPlaneCategory() {
        return planeCategory;
    }

    public void setPlaneCategory(int planeCategory) {
        this.planeCategory = planeCategory;
    }

    public String getStartPortShort() {
        return startPortShort;
    }

    public void setStartPortShort(String startPortShort) {
        this.startPortShort = startPortShort;
    }

    public String getEndPortShort() {
        return endPortShort;
    }

    public void setEndPortShort(String endPortShort) {
        this.endPortShort = endPortShort;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String flightName) {
        this.airline = flightName;
    }

    public int getAddFlightType() {
        return addFlightType;
    }

    public void setAddFlightType(int addFlightType) {
        this.addFlightType = addFlightType;
    }

    public String getStartAirportCode() {
        return startAirportCode;
    }

    public void setStartAirportCode(String startAirportCode) {
        this.startAirportCode = startAirportCode;
    }

    public String getEndAirportCode() {
        return endAirportCode;
    }

    public void setEndAirportCode(String endAirportCode) {
        this.endAirportCode = endAirportCode;
    }

    public long getTrainStartTime() {
        return trainStartTime;
    }

    public void setTrainStartTime(long trainStartTime) {
        this.trainStartTime = trainStartTime;
    }

    public long getTrainEndTime() {
        return trainEndTime;
    }

    public void setTrainEndTime(long trainEndTime) {
        this.trainEndTime = trainEndTime;
    }

    public long getPlaneStartTime() {
        return planeStartTime;
    }

    public void setPlaneStartTime(long planeStartTime) {
        this.planeStartTime = planeStartTime;
    }

    public long getPlaneEndTime() {
        return planeEndTime;
    }

    public void setPlaneEndTime(long planeEndTime) {
        this.planeEndTime = planeEndTime;
    }

    public String getPlaneStartPlace() {
        return planeStartPlace;
    }

    public void setPlaneStartPlace(String planeStartPlace) {
        this.planeStartPlace = planeStartPlace;
    }

    public String getPlaneEndPlace() {
        return planeEndPlace;
    }

    public void setPlaneEndPlace(String planeEndPlace) {
        this.planeEndPlace = planeEndPlace;
    }

    public String getTrainStartPlace() {
        return trainStartPlace;
    }

    public void setTrainStartPlace(String trainStartPlace) {
        this.trainStartPlace = trainStartPlace;
    }

    public String getTrainEndPlace() {
        return trainEndPlace;
    }

    public void setTrainEndPlace(String trainEndPlace) {
        this.trainEndPlace = trainEndPlace;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatDeadline() {
        return repeatDeadline;
    }

    public void setRepeatDeadline(String repeatDeadline) {
        this.repeatDeadline = repeatDeadline;
    }

    public int getModifyApplyType() {
        return modifyApplyType;
    }

    public void setModifyApplyType(int modifyApplyType) {
        this.modifyApplyType = modifyApplyType;
    }

    public long getSubTripType() {
        return subTripType;
    }

    /**
     * Restored from the bundle only for types 3 and 4.
     */
    public void setSubTripType(long subTripType) {
        this.subTripType = subTripType;
    }

    public long getRepeatTimestamp() {
        return repeatTimestamp;
    }

    /**
     * Restored from the bundle only for point-and-time trips, alongside repeat.
     */
    public void setRepeatTimestamp(long repeatTimestamp) {
        this.repeatTimestamp = repeatTimestamp;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public String getCarriageNum() {
        return carriageNum;
    }

    public void setCarriageNum(String carriageNum) {
        this.carriageNum = carriageNum;
    }

    public String getTitleType() {
        return titleType;
    }

    /**
     * Not used by buildMlTrip; loadFromBundle restores it with "default" as the fallback.
     */
    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }
}
