// Stand-in for the realtime bus service (qt=rtbus on /real-time-bus-search): for each station of
// "station_uids" with the line of "line_uids" at the same place ("<uid>_r": the line the other
// way), in a city with realtime bus (places.json "rtbus"), the next bus at that station computed
// from the line's timetable as qt=bsl computes it, at the time of the request: the stops between
// it and the station and the seconds until it arrives (JSON, result type 49).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalTime;

final class RtBusHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String[] stationUids = r.param("station_uids").split(",");
        String[] lineUids = r.param("line_uids").split(",");
        LocalTime now = LocalTime.now();
        // the buses still to come: those arriving from the next whole minute on
        int minute = now.getHour() * 60 + now.getMinute() + (now.getSecond() > 0 ? 1 : 0);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < Math.min(stationUids.length, lineUids.length); i++) {
            boolean back = lineUids[i].endsWith(BusLineHandler.BACK);
            JSONObject line = BusLineHandler.line(back ? lineUids[i].substring(0, lineUids[i].length() - BusLineHandler.BACK.length()) : lineUids[i]);
            if (line == null || !BusLineHandler.rtbusCity(line.optInt("city"))) {
                continue;
            }
            JSONArray stations = BusLineHandler.stations(line, back);
            int[] offsets = new int[stations.length()];
            double metres = 0;
            for (int k = 1; k < stations.length(); k++) {
                metres += Transit.length(Transit.xy(stations.optJSONObject(k - 1)), Transit.xy(stations.optJSONObject(k)));
                offsets[k] = (int) Math.round(metres / (line.optDouble("speed") / 3.6) / 60);
            }
            for (int k = 0; k < stations.length(); k++) {
                JSONObject station = stations.optJSONObject(k);
                int[] next = BusLineHandler.arrivals(line, offsets[k], minute);
                if (!station.optString("uid").equals(stationUids[i]) || next.length == 0) {
                    continue;
                }
                // the bus left the first station offsets[k] - next[0] minutes before the station's arrival time
                int passed = 0;
                for (int j = 0; j < k; j++) {
                    passed += offsets[j] <= offsets[k] - next[0] ? 1 : 0;
                }
                answer.put(new JSONObject().put("uid", station.optString("uid")).put("name", station.optString("name"))
                        .put("line", new JSONObject().put("uid", lineUids[i]).put("name", line.optString("name")))
                        .put("next_bus", new JSONObject().put("remain_stops", Math.max(0, k - passed))
                                .put("remain_time", next[0] * 60 + (60 - now.getSecond()) % 60)));
            }
        }
        return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 0))
                .put("content", new JSONObject().put("rtbus_version", 0).put("stations", answer)));
    }
}
