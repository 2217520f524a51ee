/*
 * Groups the string keys and numeric codes shared by the travel assistant code: extra names,
 * request parameter names, repeat and status values, cache keys, SimpleDateFormat patterns and
 * suffixes for statistics log names. Every field of an interface is implicitly public static
 * final. The primitive and string values are compile-time constants, so code that references them
 * gets them inlined. requestKeyMap is the exception: it is a HashMap built at class
 * initialization, and its contents stay mutable.
 */
package com.baidu.baidumaps.ugc.travelassistant.util;

import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener;

import java.util.HashMap;
import java.util.Map;

public interface TravelConstants {

    /**
     * Extra names used when passing data between pages. Changing any value breaks code on either
     * side that still uses the old string.
     */
    public interface ExtraKeys {
        String EDIT = "edit";
        String SOURCE_FROM = "sourceFrom";
        String TRIP_ID = "tripId";
        String USER_ID = "uid";
        String NAME = "name";
        String LOCATION = "loc";
        String TEL = "tel";
        String NUMBER = "number";
        String SHARE = "share";
        String CONTENT = "content";
        String SHARE_ID = "shareid";
        String SHARE_KEY = "share_key";

        /**
         * The only multi-word extra that is written in lowercase with no separator.
         */
        String TRAFFIC_CONDITION = "trafficcondition";
    }

    /**
     * Field names for trip request parameters. They are lowercase with underscores, except
     * PT_INFO, which keeps mixed case.
     */
    public interface ParamKeys {
        String TYPE = "type";
        String TRIP_ID = "trip_id";
        String TIME_TYPE = "time_type";
        String START_TIME = "start_time";
        String ARRIVAL_TIME = "arrival_time";
        String TRIP_TYPE = "trip_type";
        String TITLE = "title";
        String TITLE_TYPE = "title_type";
        String REMARK = "remark";
        String START_TYPE = "start_type";
        String START_NAME = "start_name";
        String START_LOC = "start_loc";
        String START_UID = "start_uid";
        String END_TYPE = "end_type";
        String END_NAME = "end_name";
        String END_LOC = "end_loc";
        String SUG_FLAG = "sug_flag";
        String END_UID = "end_uid";
        String IS_REMIND = "is_remind";
        String PT_INFO = "PtInfo";
        String REPEAT = "repeat";
        String REPEAT_TYPE = "repeat_type";
        String SUB_TRIP_TYPE = "sub_trip_type";
        String REPEAT_TIMESTAMP = "repeat_timestamp";
        String TRIP_SEAT_NUM = "trip_seat_num";
        String TRIP_CARRIAGE_NUM = "trip_carriage_num";

        String START_PLACE = "start_place";
        String END_PLACE = "end_place";

        String PLANE_START_TIME = "plane_start_time";
        String PLANE_END_TIME = "plane_end_time";

        String START_PORT_SHORT = "start_port_short";
        String END_PORT_SHORT = "end_port_short";

        String START_PORT = "start_port";
        String END_PORT = "end_port";

        String START_TERMINAL = "start_terminal";
        String END_TERMINAL = "end_terminal";
        String FLIGHT_NO = "flight_no";
        String AIRLINE = "airline";

        String START_PORT_CODE = "start_port_code";
        String END_PORT_CODE = "end_port_code";

        String TRAIN_NUM = "train_num";
        /**
         * Holds the same string as PLANE_START_TIME, and PLANE_END_TIME_2 holds the same string as
         * PLANE_END_TIME, so both names address one key.
         */
        String PLANE_START_TIME_2 = "plane_start_time";
        String PLANE_END_TIME_2 = "plane_end_time";

        String IS_FROM_SEARCH = "is_from_search";

        String FROM = "from";
        String FROM_TRIP_SHARE = "from_trip_share";

        String PAGE_FROM_HOME = "page_from_home";

    }

    String EDIT_VALUE = "E";

    /**
     * With PAGE_SIZE at 20, a cap of 100 items spans five full pages.
     */
    int MAX_ITEM_COUNT = 100;

    int PAGE_SIZE = 20;

    String LAST_SELECT_TRIP_TYPE_KEY = "lastSelectTripTypeKey";

    String LAST_TRIP_TYPE = "lastTripType";

    int MODE_ZERO = 0;
    int MODE_ONE = 1;

    /**
     * Repeat settings are stored under these field names. NO_REPEAT_VALUE, DAY_VALUE, WEEK_VALUE
     * and MONTH_VALUE are the string forms, while REPEAT_TYPE_* are integer codes. Only none, day
     * and week have an integer code.
     */
    String REPEAT_FIELD = "repeat";

    String REPEAT_TYPE_FIELD = "repeat_type";

    String REPEAT_DEADLINE_FIELD = "repeat_deadline";

    String INDEX_FIELD = "index";

    String NO_REPEAT_VALUE = "no_repeat";

    String DAY_VALUE = "day";

    String WEEK_VALUE = "week";

    String MONTH_VALUE = "month";

    int REPEAT_TYPE_NONE = 0;
    int REPEAT_TYPE_DAY = 1;
    int REPEAT_TYPE_WEEK = 2;

    int DEFAULT_LIMIT = 10;

    String DEFAULT_VALUE = "default";

    String USER_EDIT_VALUE = "user_edit";

    /**
     * Status, trip type and state codes are long, so they compare directly against long fields.
     * TYPE_TAXI and TYPE_BUS are the two types that TravelUtils.isRegularTripType treats as not
     * regular.
     */
    long STATUS_NONE = 0L;
    long STATUS_PENDING = 1L;
    long STATUS_ACTIVE = 2L;

    long TYPE_TAXI = 3L;
    long TYPE_BUS = 4L;

    long STATE_IDLE = 0L;
    long STATE_BUSY = 1L;

    int VERSION_ONE = 1;
    int VERSION_ZERO = 0;

    /**
     * Names the cache and the keys under which the airport list, station list and SMS template are
     * stored. requestKeyMap below maps request types onto these three keys.
     */
    String CACHE_NAME = "TA_CACHE";

    String AIRPORT_LIST_KEY = "airport_list";
    String STATION_LIST_KEY = "station_list";
    String SMS_TEMPLATE_KEY = "sms_tempalte";

    /**
     * LOCATION_KEY holds the same string as ExtraKeys.LOCATION.
     */
    String REAL_LOCATION_KEY = "rloc";
    String POI_KEY = "poi";
    String LOCATION_KEY = "loc";
    String CITY_LOCATION_KEY = "cloc";

    /**
     * Built with an anonymous HashMap subclass whose instance initializer adds three entries. A
     * lookup for any other RequestType returns null.
     */
    Map<SettingResultListener.RequestType, String> requestKeyMap =
            new HashMap<SettingResultListener.RequestType, String>() {
                {
                    put(SettingResultListener.RequestType
                            .REQ_FLIGHT_LIST, AIRPORT_LIST_KEY);
                    put(SettingResultListener.RequestType
                            .REQ_TRAIN_LIST, STATION_LIST_KEY);
                    put(SettingResultListener.RequestType
                            .REQ_SMS_TEMPLATE, SMS_TEMPLATE_KEY);
                }
            };

    String POI_WORD_KEY = "poiwd";

    /**
     * Patterns for SimpleDateFormat. DATE_FORMAT gives eight digits with no separators, and
     * DATE_TIME_FORMAT adds a space plus hours and minutes on a 24-hour clock. MONTH_DAY_FORMAT
     * and CHINESE_DATE_FORMAT put literal Chinese characters after the fields.
     */
    String DATE_FORMAT = "yyyyMMdd";

    String DATE_TIME_FORMAT = "yyyyMMdd HH:mm";

    String MONTH_DAY_FORMAT = "MM月dd日";

    String TIME_FORMAT = "HH:mm";

    String CHINESE_DATE_FORMAT = "yyyy年MM月dd日";

    String YEAR_MONTH_FORMAT = "yyyyMM";

    /**
     * TravelUtils.toZeroTimeString formats a timestamp with this pattern and parses it back, which
     * drops the time of day.
     */
    String DOTTED_DATE_FORMAT = "yyyy.MM.dd";

    /**
     * Strings that begin with a dot, shaped to follow a page prefix the way RouteDMapPG.recentEdit
     * does. Several pairs share one string and so record the same event name: CAR_SUFFIX and
     * CAR_LOG, TAXI_SUFFIX and TAXI_LOG, FLY_CLICK_SUFFIX and FLY_CLICK_LOG, TRAIN_CLICK_SUFFIX
     * and TRAIN_CLICK_LOG, and FLY_ADD_LOG and FLY_ADD_ALT_LOG.
     */
    public interface TripLogSuffixes {
        String TRAIN_STATION_CLICK_SUFFIX = ".trainStationClick";
        String TRAIN_DONE_SUFFIX = ".trainDone";
        String CAR_SUFFIX = ".car";
        String BUS_SUFFIX = ".bus";
        String TAXI_SUFFIX = ".taxi";
        String FLY_SHOW_SUFFIX = ".flyShow";
        String FLY_INFO_SUFFIX = ".flyInfo";
        String FLY_OTHER_SUFFIX = ".flyOther";
        String FLY_CLICK_SUFFIX = ".flyClick";
        String TRAIN_SHOW_SUFFIX = ".trainShow";
        String TRAIN_INFO_SUFFIX = ".trainInfo";
        String TRAIN_OTHER_SUFFIX = ".trainOther";
        String TRAIN_CLICK_SUFFIX = ".trainClick";
        String BUTTON_SHOW_SUFFIX = ".buttonShow";
        String BUTTON_CLICK_SUFFIX = ".buttonClick";
        String SAVE_SUFFIX = ".save";
        String MESSAGE_COUNT_SUFFIX = ".messageCount";
        String SHARE_SUFFIX = ".share";
        String PHONE_CHANGE_SUFFIX = ".phoneChange";
        String JION_SUFFIX = ".jion";
        String JION_CLICK_SUFFIX = ".jionClick";
        String JION_OK_SUFFIX = ".jionOk";
        String JION_FAIL_SUFFIX = ".jionFail";
        String JION_RETRY_SUFFIX = ".jionRetry";
        String JION_CANCEL_SUFFIX = ".jionCancel";
        String JION_YES_SUFFIX = ".jionYes";
        String CAR_LOG = ".car";
        String TRANSIT_LOG = ".transit";
        String TAXI_LOG = ".taxi";
        String FLY_LOG = ".fly";
        String TRAIN_LOG = ".train";
        String CAR_CLICK_LOG = ".carClick";
        String TRANSIT_CLICK_LOG = ".transitClick";
        String TAXI_CLICK_LOG = ".taxiClick";
        String FLY_CLICK_LOG = ".flyClick";
        String TRAIN_CLICK_LOG = ".trainClick";
        String FLY_ADD_LOG = ".flyAdd";
        String FLY_NEXT_LOG = ".flyNext";
        String TRAIN_ADD_LOG = ".trainAdd";
        String TRAIN_NEXT_LOG = ".trainNext";
        String SHOW_LOG = ".show";
        String FLY_AIRPORT_LOG = ".flyAirport";
        String FLY_FLIGHT_LOG = ".flyFlight";
        String ARTO_CLICK_LOG = ".artoClick";
        String ARRIVE_CLICK_LOG = ".arriveClick";
        String FLY_DATE_LOG = ".flyDate";
        String FLY_ADD_ALT_LOG = ".flyAdd";
        String FLIGHT_ADD_LOG = ".flightAdd";
        String FLY_DONE_LOG = ".flyDone";
        String TRAIN_START_LOG = ".trainStart";
        String TRAIN_ARRIVE_LOG = ".trainArrive";
        String TRAIN_DATE_LOG = ".trainDate";
        String TRIP_LOAD_LOG = ".tripLoad";
        String CARD_SHOW_LOG = ".cardShow";
        String CARD_CLICK_LOG = ".cardClick";
        String CARD_TRIP_LOG = ".cardTrip";
        String CARD_POI_LOG = ".cardPOI";

    }

}
