// Stand-in for the trip-assistant server (qt=ta_list, ta_edit, ta_delete, ta_edit_remind, rc_status,
// rc_edit, ta_order_list, ta_order_switch, sms_config; answers are the raw TaResponse protobuf the
// trip pages parse). ta_edit action=add keeps
// the trip the form sent (car/bus: start and end points; train trip_type 3: train_no, carriage,
// seat, the stations' cities; flight trip_type 4: flight_no, airline, airports, their names and cities
// from data/schedules.json) under the account that signed the request (the device, "cuid", signed out) and a new
// trip_id; action=modify replaces it; ta_delete drops it. ta_list answers the asker's trips grouped
// by their local day ("tzoffset"): old=0 the trips of today on, status 1 (the first car/bus/taxi one
// with isShowRouteMap 1: the going card with its route map), old=1 the earlier ones, status 0. A car,
// bus or taxi trip carries its route link (iconInfo jump_url: baidumap://map/direction from its start
// to its end); each trip says who made it (create_info: "user" from the form, "sms" from a text
// message). Reminder
// settings (rc_edit) are kept and answered back by rc_status; the order-import switches
// (ta_order_switch: order_type_status, a JSON of type to status, 1 import, 2 not) are kept and
// answered by ta_order_list, over the order types of data/trip_config.json (import by default);
// sms_config answers that file's SMS templates. share_create keeps the asker's trips named in "tripids"
// under a new share id and answers the program's link to join that share (shareLinkInfo: shareUrl
// baidumap://map/trip?action=share&shareid=ID&content=TITLE, the title counting and naming the trips;
// error 1 for a trip the asker doesn't have); ta_edit action=add_share adds a copy of each trip of that share
// ("share_id") to the asker's trips (editInfo tipsType 2, tipsContent counting them; error 1 for an unknown share). Each car, bus or taxi trip of ta_list carries one
// recommendation (sugCard): the place nearest its end that is no trip's end yet (one added from the card
// is a trip, so the next is recommended); sug_operate optype=1 drops that place from that trip's
// recommendations for the device and answers editInfo (trip_id, sug_point_uid). driver_page_sug suggests
// the driver card's destinations (driverPageInfo): the home and company kept of the account that signed
// the request (PersonalSyncHandler) and its trip ends, signed out those kept of the phone (the home and company of
// the account that last synced from it, the trip ends of the accounts seen on it), the farthest from "loc" first. A trip read from an SMS (trip_sms_content) names its
// end only.
package standin.server;

import com.baidu.entity.pb.TaResponse;
import com.baidu.entity.pb.TaResponse.MLTrip;
import com.baidu.entity.pb.TaResponse.MLTripGroup;
import com.baidu.entity.pb.TaResponse.MLTripGroupData;
import com.baidu.entity.pb.TaResponse.MLTripPoint;
import com.baidu.entity.pb.TaResponse.MLTripSugInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TripHandler implements MapServer.Handler {
    private static final Map<String, Map<String, MLTrip>> TRIPS = new ConcurrentHashMap<String, Map<String, MLTrip>>();
    private static final Map<String, TaResponse.UpdateRCInfo> SETTINGS = new ConcurrentHashMap<String, TaResponse.UpdateRCInfo>();
    private static final Map<String, Map<String, Integer>> ORDERS = new ConcurrentHashMap<String, Map<String, Integer>>();
    private static final Map<String, List<MLTrip>> SHARES = new ConcurrentHashMap<String, List<MLTrip>>();
    /** The accounts whose signed requests came from each phone ("cuid"). */
    private static final Map<String, Set<String>> PHONES = new ConcurrentHashMap<String, Set<String>>();
    private static final Map<String, Set<String>> DROPPED = new ConcurrentHashMap<String, Set<String>>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    @Override
    public Answer handle(Request r) throws Exception {
        String qt = r.param("qt");
        String owner = account(r);
        owner = owner.isEmpty() ? "phone " + r.param("cuid") : owner;
        Map<String, MLTrip> mine = TRIPS.get(owner);
        if (mine == null) {
            TRIPS.put(owner, mine = Collections.synchronizedMap(new LinkedHashMap<String, MLTrip>()));
        }
        TaResponse.TaContent content = new TaResponse.TaContent();
        if (!DROPPED.containsKey(r.param("cuid"))) {
            DROPPED.put(r.param("cuid"), ConcurrentHashMap.<String>newKeySet());
        }
        if ("ta_list".equals(qt)) {
            content.setMainList(list(mine, r.intParam("tzoffset", 28800), "1".equals(r.param("old")), DROPPED.get(r.param("cuid"))));
        } else if ("ta_edit".equals(qt) && ("add".equals(r.param("action")) || "modify".equals(r.param("action")))) {
            int error = check(r);
            if (error != 0) {
                return answer(error, "", content);
            }
            String id = "add".equals(r.param("action")) ? "trip" + NEXT.getAndIncrement() : r.param("trip_id");
            if (id.isEmpty() || !"add".equals(r.param("action")) && !mine.containsKey(id)) {
                return answer(1, "no such trip", content);
            }
            mine.put(id, trip(id, r));
            content.setEditInfo(new TaResponse.UpdateInfo().setTripId(id));
        } else if ("ta_edit".equals(qt) && "add_share".equals(r.param("action"))) {
            List<MLTrip> shared = SHARES.get(r.param("share_id"));
            if (shared == null) {
                return answer(1, "该分享不存在", content.setEditInfo(new TaResponse.UpdateInfo()));
            }
            for (MLTrip trip : shared) {
                String id = "trip" + NEXT.getAndIncrement();
                mine.put(id, ((MLTrip) new MLTrip().mergeFrom(trip.toByteArray())).setTripId(id));
            }
            content.setEditInfo(new TaResponse.UpdateInfo().setTipsType(2).setTipsContent("已加入" + shared.size() + "个行程"));
        } else if ("ta_delete".equals(qt)) {
            if (mine.remove(r.param("trip_id")) == null) {
                return answer(1, "no such trip", content);
            }
        } else if ("ta_edit_remind".equals(qt)) {
            MLTrip trip = mine.get(r.param("trip_id"));
            if (trip == null) {
                return answer(1, "no such trip", content);
            }
            trip.setIsRemind(r.intParam("is_remind", 0));
        } else if ("rc_edit".equals(qt)) {
            SETTINGS.put(r.param("cuid"), new TaResponse.UpdateRCInfo().setSmsRemind(r.intParam("sms_remind", 0))
                    .setPushRemind(r.intParam("push_remind", 0)).setOrderAutoRemind(r.intParam("order_auto_remind", 0))
                    .setRemindTime(r.intParam("remind_time", 0)));
            content.setUpdateRcInfo(SETTINGS.get(r.param("cuid")));
        } else if ("rc_status".equals(qt)) {
            TaResponse.UpdateRCInfo settings = SETTINGS.get(r.param("cuid"));
            content.setUpdateRcInfo(settings != null ? settings : new TaResponse.UpdateRCInfo().setPushRemind(1).setRemindTime(1800));
        } else if ("ta_order_switch".equals(qt) || "ta_order_list".equals(qt)) {
            if (!ORDERS.containsKey(r.param("cuid"))) {
                ORDERS.put(r.param("cuid"), new ConcurrentHashMap<String, Integer>());
            }
            Map<String, Integer> switches = ORDERS.get(r.param("cuid"));
            JSONArray types = Data.file("trip_config.json").getJSONArray("orders");
            if ("ta_order_switch".equals(qt)) {
                JSONObject sent = new JSONObject(r.param("order_type_status"));
                for (int i = 0; i < types.length(); i++) {
                    String type = types.getJSONObject(i).getString("type");
                    if (sent.has(type)) {
                        switches.put(type, sent.getInt(type) == 1 ? 1 : 2);
                    }
                }
            }
            for (int i = 0; i < types.length(); i++) {
                String type = types.getJSONObject(i).getString("type");
                content.addOrderSets(new TaResponse.OrderSet().setOrderType(type)
                        .setOrderName(types.getJSONObject(i).getString("name"))
                        .setStatus(switches.containsKey(type) ? switches.get(type) : 1));
            }
        } else if ("share_create".equals(qt)) {
            List<MLTrip> shared = new ArrayList<MLTrip>();
            List<String> titles = new ArrayList<String>();
            for (String id : r.param("tripids").split(",")) {
                if (!mine.containsKey(id)) {
                    return answer(1, "no such trip", content);
                }
                shared.add(mine.get(id));
                titles.add(mine.get(id).getTitle().isEmpty() ? "去" + mine.get(id).getEndPoint().getName() : mine.get(id).getTitle());
            }
            String id = "share" + NEXT.getAndIncrement();
            SHARES.put(id, shared);
            String title = titles.size() + "个行程：" + String.join("、", titles);
            content.setShareLinkInfo(new TaResponse.ShareLinkInfo().setShareTitle(title).setShareSubtitle(title)
                    .setShareUrl("baidumap://map/trip?action=share&shareid=" + id + "&content=" + URLEncoder.encode(title, "UTF-8")));
        } else if ("sug_operate".equals(qt) && "1".equals(r.param("optype"))) {
            if (!mine.containsKey(r.param("trip_id"))) {
                return answer(1, "no such trip", content);
            }
            DROPPED.get(r.param("cuid")).add(r.param("trip_id") + "|" + r.param("sug_point_uid"));
            content.setEditInfo(new TaResponse.UpdateInfo().setTripId(r.param("trip_id")).setSugPointUid(r.param("sug_point_uid")));
        } else if ("driver_page_sug".equals(qt)) {
            TaResponse.DriverPageInfo suggestion = driverSuggestion(r, owner.startsWith("phone ") ? "" : owner, mine);
            if (suggestion != null) {
                content.setDriverPageInfo(suggestion);
            }
        } else if ("sms_config".equals(qt)) {
            content.setSmsConfigData(Data.file("trip_config.json").getJSONArray("sms").toString());
        } else {
            return Answer.status(404);
        }
        return answer(0, "", content);
    }

    /**
     * The account that signed the request ("sign": the MD5 of the query before it, as sent or decoded, "&bduss=" and the
     * uid, the account's number after "bduss-") among the accounts that synced, noted as seen on the phone; "" signed out.
     */
    private static String account(Request r) throws Exception {
        String query = r.query == null ? "" : r.query.replaceFirst("&sign=[^&]*$", "");
        for (String account : SyncEngineHandler.accounts()) {
            for (String signed : new String[] {query, java.net.URLDecoder.decode(query, "UTF-8")}) {
                if (com.baidu.platform.comapi.util.MD5.getSignMD5String(signed + "&bduss=" + account.substring(account.indexOf('-') + 1)).equals(r.param("sign"))) {
                    PHONES.computeIfAbsent(r.param("cuid"), k -> ConcurrentHashMap.<String>newKeySet()).add(account);
                    return account;
                }
            }
        }
        return "";
    }

    private static Answer answer(int error, String msg, TaResponse.TaContent content) {
        TaResponse response = new TaResponse().setDataResult(new TaResponse.TaResult().setError(error).setMsg(msg))
                .setDataContent(content);
        return Answer.bytes(response.toByteArray(), "application/octet-stream");
    }

    /** The add/edit form's own checks: 4 no start point, 5 no end point (car, bus, taxi; a trip read from an SMS names its end only), 10010 a time gone by. */
    private static int check(Request r) {
        long type = r.intParam("trip_type", 0);
        if (type < 3 && r.param("start_point_loc").isEmpty()) {
            return 4;
        }
        if (type < 3 && r.param("end_point_loc").isEmpty() && r.param("trip_sms_content").isEmpty()) {
            return 5;
        }
        return Math.max(seconds(r, "start_time"), seconds(r, "arrival_time")) * 1000 < System.currentTimeMillis() ? 10010 : 0;
    }

    private static long seconds(Request r, String name) {
        return (long) r.doubleParam(name, 0);
    }

    /** The trip as the add/edit form sent it. */
    private static MLTrip trip(String id, Request r) throws Exception {
        long type = r.intParam("trip_type", 0);
        long start = seconds(r, "start_time");
        long arrival = seconds(r, "arrival_time");
        MLTrip trip = new MLTrip().setTripId(id).setTripType(type).setStartTime(start).setArrivalTime(arrival)
                .setTimeType(r.intParam("time_type", 0)).setTitle(r.param("title")).setTitleType(r.param("title_type"))
                .setRemark(r.param("remark")).setIsRemind(r.intParam("is_remind", 0))
                .setSubTripType(r.intParam("sub_trip_type", 0))
                .setStartPoint(point(r, "start_point_")).setEndPoint(point(r, "end_point_"))
                .setCreateInfo(new TaResponse.MLTripCreateInfo().setCreateType(r.param("trip_sms_content").isEmpty() ? "user" : "sms"));
        SimpleDateFormat time = new SimpleDateFormat("MM月dd日 HH:mm");
        time.setTimeZone(zone(r.intParam("tzoffset", 28800)));
        trip.setTripTimeContent(time.format(new Date((start > 0 ? start : arrival) * 1000)));
        if (type < 3 && !r.param("end_point_loc").isEmpty()) {
            trip.setIconInfo(new TaResponse.MLTripCardIconInfo().setShowButtonTitle("路线").setJumpUrl(route(trip)));
        }
        if (type == 4) {
            JSONObject from = ScheduleHandler.airport(r.param("start_airport_code"));
            JSONObject to = ScheduleHandler.airport(r.param("arrival_airport_code"));
            trip.setFlightInfo(new TaResponse.MLTripFlightInfo().setFlightNo(r.param("flight_no"))
                    .setDepartAirportName(from.optString("name")).setArrivalAirportName(to.optString("name"))
                    .setDepartAirportNameAbbrev(from.optString("short")).setArrivalAirportNameAbbrev(to.optString("short"))
                    .setDepartCityName(from.optString("city")).setArrivalCityName(to.optString("city"))
                    .setAirline(r.param("airline")).setDepartAirportCode(r.param("start_airport_code"))
                    .setArrivalAirportCode(r.param("arrival_airport_code")).setDepartTime(start).setArrivalTime(arrival)
                    .setDepartTerminalName(r.param("depart_terminal_name")).setArrivalTerminalName(r.param("arrival_terminal_name")));
            if (trip.getTitle().isEmpty()) {
                trip.setTitle(r.param("flight_no"));
            }
        } else if (type == 3) {
            trip.getStartPoint().setCityName(ScheduleHandler.city(r.param("start_point_name")));
            trip.getEndPoint().setCityName(ScheduleHandler.city(r.param("end_point_name")));
            trip.setTrainInfo(new TaResponse.MLTripTrainInfo().setTrainNo(r.param("train_no"))
                    .setRailwayCarriage(r.param("railway_carriage")).setTrainSeatNo(r.param("train_seat_no")));
            if (trip.getTitle().isEmpty()) {
                trip.setTitle(r.param("train_no"));
            }
        }
        return trip;
    }

    /** The program's route link from the trip's start to its end (bus: transit, else driving), map coordinates. */
    private static String route(MLTrip trip) throws Exception {
        return "baidumap://map/direction?coord_type=bd09mc&mode=" + (trip.getTripType() == 1 ? "transit" : "driving")
                + (trip.getStartPoint().getLoc().isEmpty() ? "" : "&origin=" + node(trip.getStartPoint()))
                + "&destination=" + node(trip.getEndPoint());
    }

    private static String node(MLTripPoint point) throws Exception {
        String[] xy = point.getLoc().split(",");
        return URLEncoder.encode("name:" + point.getName() + "|latlng:" + xy[1].trim() + "," + xy[0].trim(), "UTF-8").replace("+", "%20");
    }

    private static MLTripPoint point(Request r, String prefix) {
        return new MLTripPoint().setPointType(r.param(prefix + "type")).setName(r.param(prefix + "name"))
                .setUid(r.param(prefix + "uid")).setLoc(r.param(prefix + "loc"));
    }

    private static TimeZone zone(int offset) {
        TimeZone zone = TimeZone.getTimeZone("GMT");
        zone.setRawOffset(offset * 1000);
        return zone;
    }

    /**
     * A car, bus or taxi trip's recommendation: the place of the data set nearest its end, in the end's city, that is no
     * trip's end and wasn't dropped from this trip; null when there is none.
     */
    private static MLTripSugInfo suggestion(MLTrip trip, Collection<MLTrip> trips, Set<String> dropped) {
        double[] end = Places.point(trip.getEndPoint().getLoc());
        if (trip.getTripType() > 2 || end == null) {
            return null;
        }
        Set<String> ends = new HashSet<String>();
        for (MLTrip one : new ArrayList<MLTrip>(trips)) {
            ends.add(one.getEndPoint().getUid());
        }
        List<JSONObject> near = Places.find("", Places.nearestCity(end[0], end[1]).optInt("id"));
        Places.byDistance(near, end[0], end[1]);
        for (JSONObject place : near) {
            if (!ends.contains(place.optString("uid")) && !dropped.contains(trip.getTripId() + "|" + place.optString("uid"))) {
                long metres = Math.round(Places.distance(place, end[0], end[1]));
                String tag = place.optJSONArray("tags").optString(0);
                return new MLTripSugInfo().setLeadTitle("到达后可以去").setDistance(metres + "米").setSugFlag(tag).setTag(tag)
                        .setTakeTime("步行" + Math.max(1, Math.round(metres / 1.2 / 60)) + "分钟")
                        .setPoint(new MLTripSugInfo.Point().setUid(place.optString("uid")).setName(place.optString("name"))
                                .setLoc(place.optInt("x") + "," + place.optInt("y")));
            }
        }
        return null;
    }

    /**
     * The driver card's suggestion: the places kept of the account that signed the request (home, company) and the
     * ends of its trips, signed out those of the phone (the home and company of the account that last synced from it,
     * the trips of the accounts seen on it), the one farthest from the user ("loc") first, the others after it; null
     * when none.
     */
    private static TaResponse.DriverPageInfo driverSuggestion(Request r, String account, Map<String, MLTrip> mine) throws Exception {
        List<MLTripPoint> places = new ArrayList<MLTripPoint>();
        Map<String, JSONObject> kept = account.isEmpty() ? PersonalSyncHandler.phone(r) : PersonalSyncHandler.signer(r);
        List<MLTrip> trips = new ArrayList<MLTrip>(mine.values());
        for (String seen : account.isEmpty() ? PHONES.getOrDefault(r.param("cuid"), new HashSet<String>()) : new HashSet<String>()) {
            trips.addAll(TRIPS.get(seen).values());
        }
        for (String key : new String[] {"home", "company"}) {
            JSONObject place = kept.containsKey(key) ? kept.get(key).optJSONObject("content") : null;
            if (place != null && !place.optString("name").isEmpty()) {
                places.add(new MLTripPoint().setPointType(key).setName(place.optString("name"))
                        .setLoc(place.optString("locx") + "," + place.optString("locy")));
            }
        }
        for (MLTrip trip : trips) {
            if (Places.point(trip.getEndPoint().getLoc()) != null) {
                places.add(trip.getEndPoint());
            }
        }
        double[] here = Places.point(r.param("loc"));
        if (places.isEmpty() || here == null) {
            return null;
        }
        places.sort((a, b) -> Double.compare(metres(b, here), metres(a, here)));
        List<String> others = new ArrayList<String>();
        for (MLTripPoint place : places.subList(1, places.size())) {
            others.add(label(place) + place.getName());
        }
        MLTripPoint first = places.get(0);
        return new TaResponse.DriverPageInfo().setTitle(label(first) + first.getName())
                .setSubTitle(String.format("%.1f公里", metres(first, here) / 1000) + (others.isEmpty() ? "" : " · " + String.join("、", others)))
                .setButtonTitle("去这里").setType("home".equals(first.getPointType()) ? 1 : "company".equals(first.getPointType()) ? 2 : 3)
                .setJumpUrl("baidumap://map/direction?coord_type=bd09mc&mode=driving&destination=" + node(first));
    }

    private static String label(MLTripPoint place) {
        return "home".equals(place.getPointType()) ? "回家 " : "company".equals(place.getPointType()) ? "去公司 " : "去";
    }

    private static double metres(MLTripPoint place, double[] here) {
        double[] at = Places.point(place.getLoc());
        return Math.hypot(at[0] - here[0], at[1] - here[1]);
    }

    /** The trips by local day, each day's trips by time; old: the days before today. */
    private static TaResponse.ML list(Map<String, MLTrip> mine, int offset, boolean old, Set<String> dropped) throws Exception {
        long today = Math.floorDiv(System.currentTimeMillis() / 1000 + offset, 86400) * 86400 - offset;
        TreeMap<Long, List<MLTrip>> days = new TreeMap<Long, List<MLTrip>>();
        for (MLTrip trip : new ArrayList<MLTrip>(mine.values())) {
            long at = trip.getStartTime() > 0 ? trip.getStartTime() : trip.getArrivalTime();
            long day = Math.floorDiv(at + offset, 86400) * 86400 - offset;
            if (old == day < today) {
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<MLTrip>());
                }
                days.get(day).add(trip);
            }
        }
        TaResponse.ML list = new TaResponse.ML();
        boolean going = !old;
        for (Map.Entry<Long, List<MLTrip>> day : (old ? days.descendingMap() : days).entrySet()) {
            Collections.sort(day.getValue(), (a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
            MLTripGroup group = new MLTripGroup().setDay(day.getKey());
            for (MLTrip trip : day.getValue()) {
                String gtype = trip.getTripType() == 4 ? "flight" : trip.getTripType() == 3 ? "train" : "trip";
                trip.setIsShowRouteMap(going && "trip".equals(gtype) ? 1 : 0).setStatus(old ? 0 : 1);
                MLTrip shown = (MLTrip) new MLTrip().mergeFrom(trip.toByteArray());
                MLTripSugInfo suggestion = suggestion(trip, mine.values(), dropped);
                if (suggestion != null) {
                    shown.addSugCard(suggestion);
                }
                going &= !"trip".equals(gtype);
                group.addData(new MLTripGroupData().setGtype(gtype).setTrip(shown));
            }
            list.addMlTripGroup(group);
        }
        return list;
    }
}
