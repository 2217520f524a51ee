// Stand-in for the bus line list service (qt=bl on /busline-list-search): the lines of the
// transit data in the city ("city") whose name or a station's name holds the word, only those
// with realtime bus when "rtbus_only" is 1, paged ("pn", "rn"); for a city with realtime bus the
// next bus at the line's station nearest to "pos" (longitude,latitude E6) from the timetable at
// this time (pb BusList, result type 15).
package standin.server;

import com.baidu.entity.pb.BusList;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public final class BusLineListHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        int city = r.intParam("city", 0);
        String word = String.valueOf(r.param("word")).trim().toLowerCase();
        boolean rtbus = BusLineHandler.rtbusCity(city);
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray lines = Transit.lines();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (line.optInt("city") == city && (rtbus || r.intParam("rtbus_only", 0) != 1)
                    && (line.optString("name").toLowerCase().contains(word) || line.optJSONArray("stations").toString().toLowerCase().contains(word))) {
                found.add(line);
            }
        }
        int rn = Math.max(1, r.intParam("rn", 10));
        int from = Math.max(0, r.intParam("pn", 0)) * rn;
        int[] pos = position(r.param("pos"));
        LocalTime now = LocalTime.now();
        BusList list = new BusList().setOption(new BusList.Option().setTotalBuslineNum(found.size()).setAreaID(city));
        for (JSONObject line : found.subList(Math.min(from, found.size()), Math.min(from + rn, found.size()))) {
            JSONArray stations = line.optJSONArray("stations");
            BusList.Content content = new BusList.Content().setUid(line.optString("uid"))
                    .setName(line.optString("name") + "(" + stations.optJSONObject(0).optString("name") + "-"
                            + stations.optJSONObject(stations.length() - 1).optString("name") + ")")
                    .setKindtype("subway".equals(line.optString("kind")) ? "1" : "0")
                    .setStartTime(line.optString("first")).setEndTime(line.optString("last"))
                    .setHasRtbus(rtbus ? 1 : 0).setHeadway("每" + line.optInt("headway") + "分钟一班");
            if (rtbus && pos != null) {
                int near = 0;
                double metres = 0;
                double nearMetres = 0;
                for (int i = 1; i < stations.length(); i++) {
                    metres += Transit.length(Transit.xy(stations.optJSONObject(i - 1)), Transit.xy(stations.optJSONObject(i)));
                    if (Transit.length(pos, Transit.xy(stations.optJSONObject(i))) < Transit.length(pos, Transit.xy(stations.optJSONObject(near)))) {
                        near = i;
                        nearMetres = metres;
                    }
                }
                int[] next = BusLineHandler.arrivals(line, (int) Math.round(nearMetres / (line.optDouble("speed") / 3.6) / 60),
                        now.getHour() * 60 + now.getMinute());
                content.setNearestStation(new BusList.Content.NearestStation().setTipRtbus(stations.optJSONObject(near).optString("name")
                        + (next.length == 0 ? " 暂无车辆" : next[0] == 0 ? " 即将到站" : " " + next[0] + "分钟")));
            }
            list.addContent(content);
        }
        return Answer.pb(list).header("Result-Type", "15");
    }

    /** The map point of "longitude,latitude" in E6; null without one. */
    private static int[] position(String pos) {
        if (pos == null || !pos.contains(",")) {
            return null;
        }
        String[] p = pos.split(",");
        GeoPoint mc = MapUtils.ll2mc(new GeoPoint(Integer.parseInt(p[1].trim()) / 1e6, Integer.parseInt(p[0].trim()) / 1e6));
        return new int[] {(int) mc.getLongitude(), (int) mc.getLatitude()};
    }
}
