// Stand-in for the trip assistant's flight and train timetable services (qt=flight_data: the airport
// list by letter; flight_list: the flights between two airports (dcity, acity codes) on a day
// (start_time yyyyMMdd); flight_detail: the flights of a number (flightno, or a number's start
// "query") on a day; train_cityinfo: the stations, hot ones first; train_list: the trains that stop
// at fromcity and later at tocity (a station or its city) on a day (date yyyyMMdd)). Answers are the
// TaResponse protobuf the add-trip pages parse; times are computed from the day asked, in the
// request's time zone (tzoffset, seconds), from data/schedules.json.
package standin.server;

import com.baidu.entity.pb.TaResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class ScheduleHandler implements MapServer.Handler {
    private static JSONObject data() {
        return Data.file("schedules.json");
    }

    @Override
    public Answer handle(Request r) throws Exception {
        String qt = r.param("qt");
        TaResponse.TaContent content = new TaResponse.TaContent();
        int offset = r.intParam("tzoffset", 28800);
        if ("flight_data".equals(qt)) {
            Map<String, TaResponse.FlightConfigData> groups = new TreeMap<String, TaResponse.FlightConfigData>();
            JSONArray airports = data().getJSONArray("airports");
            for (int i = 0; i < airports.length(); i++) {
                JSONObject a = airports.getJSONObject(i);
                if (!groups.containsKey(a.getString("group"))) {
                    groups.put(a.getString("group"), new TaResponse.FlightConfigData().setTitle(a.getString("group")));
                }
                groups.get(a.getString("group")).addData(new TaResponse.FlightListData().setTotalName(a.getString("name"))
                        .setPortCode(a.getString("code")).setIsDomestic(a.getInt("domestic")));
            }
            for (TaResponse.FlightConfigData group : groups.values()) {
                content.addFlightList(group);
            }
        } else if ("flight_list".equals(qt) || "flight_detail".equals(qt)) {
            long day = day(r.param("start_time"), offset);
            if (day < 0) {
                return answer(1, "bad date", content);
            }
            TaResponse.TaContent.FlightData list = new TaResponse.TaContent.FlightData();
            JSONArray flights = data().getJSONArray("flights");
            for (int i = 0; i < flights.length(); i++) {
                JSONObject f = flights.getJSONObject(i);
                boolean match;
                if ("flight_list".equals(qt)) {
                    boolean international = airport(f.getString("from")).getInt("domestic") == 0
                            || airport(f.getString("to")).getInt("domestic") == 0;
                    match = f.getString("from").equals(r.param("dcity")) && f.getString("to").equals(r.param("acity"))
                            && international == "2".equals(r.param("is_domestic"));
                } else if (!r.param("flightno").isEmpty()) {
                    match = f.getString("no").equalsIgnoreCase(r.param("flightno").trim());
                } else {
                    match = !r.param("query").isEmpty() && f.getString("no").toUpperCase().startsWith(r.param("query").trim().toUpperCase());
                }
                if (match) {
                    TaResponse.FlightNoDetailData flight = flight(f, day, offset);
                    if ("flight_list".equals(qt)) {
                        list.addFlightList(flight);
                    } else {
                        content.addFlightDetail(flight);
                    }
                }
            }
            content.setFlightData(list);
        } else if ("train_cityinfo".equals(qt)) {
            TaResponse.TrainDetail hot = new TaResponse.TrainDetail().setTitle("热门");
            Map<String, TaResponse.TrainDetail> groups = new TreeMap<String, TaResponse.TrainDetail>();
            JSONArray stations = data().getJSONArray("stations");
            for (int i = 0; i < stations.length(); i++) {
                JSONObject s = stations.getJSONObject(i);
                if (s.getInt("hot") == 1) {
                    hot.addCityInfo(new TaResponse.CityInfo().setStaName(s.getString("name")));
                }
                if (!groups.containsKey(s.getString("group"))) {
                    groups.put(s.getString("group"), new TaResponse.TrainDetail().setTitle(s.getString("group")));
                }
                groups.get(s.getString("group")).addCityInfo(new TaResponse.CityInfo().setStaName(s.getString("name")));
            }
            TaResponse.TaContent.TrainCityInfo info = new TaResponse.TaContent.TrainCityInfo().addTrainInfo(hot);
            for (TaResponse.TrainDetail group : groups.values()) {
                info.addTrainInfo(group);
            }
            content.setTrainCityInfo(info);
        } else if ("train_list".equals(qt)) {
            long day = day(r.param("date"), offset);
            if (day < 0) {
                return answer(1, "bad date", content);
            }
            JSONArray trains = data().getJSONArray("trains");
            for (int i = 0; i < trains.length(); i++) {
                TaResponse.TrainList train = train(trains.getJSONObject(i), r.param("fromcity"), r.param("tocity"), day);
                if (train != null) {
                    content.addTrainList(train);
                }
            }
        } else {
            return Answer.status(404);
        }
        return answer(0, "", content);
    }

    private static Answer answer(int error, String msg, TaResponse.TaContent content) {
        TaResponse response = new TaResponse().setDataResult(new TaResponse.TaResult().setError(error).setMsg(msg))
                .setDataContent(content);
        return Answer.bytes(response.toByteArray(), "application/octet-stream");
    }

    /** The start of the day yyyyMMdd in the zone, in seconds; -1 if it is no date. */
    private static long day(String date, int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        TimeZone zone = TimeZone.getTimeZone("GMT");
        zone.setRawOffset(offset * 1000);
        format.setTimeZone(zone);
        try {
            return format.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static int minutes(String clock) {
        return Integer.parseInt(clock.substring(0, 2)) * 60 + Integer.parseInt(clock.substring(3));
    }

    /** The airport of the code (empty if there is none). */
    static JSONObject airport(String code) throws Exception {
        JSONArray airports = data().getJSONArray("airports");
        for (int i = 0; i < airports.length(); i++) {
            if (airports.getJSONObject(i).getString("code").equals(code)) {
                return airports.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** The flight on the day: an arrival clock before the departure's lands the next day. */
    private static TaResponse.FlightNoDetailData flight(JSONObject f, long day, int offset) throws Exception {
        JSONObject from = airport(f.getString("from"));
        JSONObject to = airport(f.getString("to"));
        long depart = day + minutes(f.getString("depart")) * 60L;
        long arrive = day + minutes(f.getString("arrive")) * 60L;
        if (arrive <= depart) {
            arrive += 86400;
        }
        return new TaResponse.FlightNoDetailData().setFlightNo(f.getString("no")).setAirline(f.getString("airline"))
                .setDepartAirport(from.getString("code")).setArrivalAirport(to.getString("code"))
                .setDepartAirportName(from.getString("name")).setArrivalAirportName(to.getString("name"))
                .setDepartAirportNameAbbrev(from.getString("short")).setArrivalAirportNameAbbrev(to.getString("short"))
                .setDepartCityName(from.getString("city")).setArrivalCityName(to.getString("city"))
                .setDepartTerminal(f.getString("from_terminal")).setArrivalTerminal(f.getString("to_terminal"))
                .setDepartTime(depart).setArrivalTime(arrive)
                .setDepartTimeStr(f.getString("depart")).setArrivalTimeStr(f.getString("arrive"))
                .setFcategory(from.getInt("domestic") == 1 && to.getInt("domestic") == 1 ? 0 : 1);
    }

    static String city(String station) throws Exception {
        JSONArray stations = data().getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            if (stations.getJSONObject(i).getString("name").equals(station)) {
                return stations.getJSONObject(i).getString("city");
            }
        }
        return station;
    }

    /**
     * The train from its first stop at "from" (the station or its city) to a later stop at "to",
     * leaving on the day; times in seconds (a clock before the stop before it is the next day).
     */
    private static TaResponse.TrainList train(JSONObject t, String from, String to, long day) throws Exception {
        JSONArray stops = t.getJSONArray("stops");
        Map<String, Long> at = new LinkedHashMap<String, Long>();
        long time = -1;
        int last = 0;
        for (int i = 0; i < stops.length(); i++) {
            int clock = minutes(stops.getJSONArray(i).getString(1));
            time = time < 0 ? clock : time + (clock - last + 1440) % 1440;
            last = clock;
            at.put(stops.getJSONArray(i).getString(0), time * 60);
        }
        String start = null;
        for (Map.Entry<String, Long> stop : at.entrySet()) {
            if (start == null && (stop.getKey().equals(from) || city(stop.getKey()).equals(from))) {
                start = stop.getKey();
            } else if (start != null && (stop.getKey().equals(to) || city(stop.getKey()).equals(to))) {
                long base = day + at.get(start) % 86400 - at.get(start);
                return new TaResponse.TrainList().setTrainNumber(t.getString("no"))
                        .setFromStation(start).setToStation(stop.getKey())
                        .setFromTime(String.valueOf(base + at.get(start))).setToTime(String.valueOf(base + stop.getValue()))
                        .setFromCityName(city(start)).setToCityName(city(stop.getKey()));
            }
        }
        return null;
    }
}
