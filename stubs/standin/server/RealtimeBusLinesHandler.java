// Stand-in for the realtime bus lines service (qt=rtbl on /real-time-bus-line-recommend-search):
// in a city with realtime bus, the stations of the transit data nearest to "pos" ([{"x","y"}], map
// coordinates) within 2 km, nearest first, each with its lines both ways and the next bus of each
// from the line's timetable at this time (pb Rtbl, result type 916); no content in other cities.
package standin.server;

import com.baidu.entity.pb.Rtbl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public final class RealtimeBusLinesHandler implements MapServer.Handler {
    private static final int RADIUS = 2000;

    @Override
    public Answer handle(Request r) throws Exception {
        int city = r.intParam("c", 0);
        Rtbl rtbl = new Rtbl();
        JSONArray pos = r.param("pos") == null ? null : new JSONArray(r.param("pos"));
        if (!BusLineHandler.rtbusCity(city) || pos == null || pos.length() == 0) {
            return Answer.pb(rtbl).header("Result-Type", "916");
        }
        int[] p = {(int) pos.optJSONObject(0).optDouble("x"), (int) pos.optJSONObject(0).optDouble("y")};
        LocalTime time = LocalTime.now();
        int now = time.getHour() * 60 + time.getMinute();
        List<String> names = new ArrayList<String>();
        List<Rtbl.Content.Stations> stations = new ArrayList<Rtbl.Content.Stations>();
        JSONArray lines = Transit.lines();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            JSONArray ss = line.optJSONArray("stations");
            for (int j = 0; line.optInt("city") == city && j < ss.length(); j++) {
                JSONObject s = ss.optJSONObject(j);
                int dis = Transit.length(p, Transit.xy(s));
                if (dis > RADIUS) {
                    continue;
                }
                int k = names.indexOf(s.optString("name"));
                if (k < 0) {
                    k = 0;
                    while (k < stations.size() && stations.get(k).getDis() <= dis) {
                        k++;
                    }
                    names.add(k, s.optString("name"));
                    stations.add(k, new Rtbl.Content.Stations().setName(s.optString("name")).setDis(dis));
                }
                Rtbl.Content.Lines rtLine = new Rtbl.Content.Lines().setName(line.optString("name"));
                for (boolean back : new boolean[] {false, true}) {
                    JSONArray way = BusLineHandler.stations(line, back);
                    int at = back ? ss.length() - 1 - j : j;
                    if (at == way.length() - 1) {
                        continue; // the terminus: no bus leaves from here this way
                    }
                    double metres = 0;
                    for (int m = 1; m <= at; m++) {
                        metres += Transit.length(Transit.xy(way.optJSONObject(m - 1)), Transit.xy(way.optJSONObject(m)));
                    }
                    int offset = (int) Math.round(metres / (line.optDouble("speed") / 3.6) / 60);
                    int[] next = BusLineHandler.arrivals(line, offset, now);
                    int perStop = at == 0 ? 0 : offset / at;
                    rtLine.addDirection(new Rtbl.Content.Lines.Direction()
                            .setName(way.optJSONObject(way.length() - 1).optString("name") + "方向")
                            .setLineUid(line.optString("uid") + (back ? BusLineHandler.BACK : "")).setStationUid(s.optString("uid"))
                            .setTipRtbus(next.length == 0 ? "暂无车辆" : next[0] == 0 ? "即将到站" : next[0] + "分钟")
                            .setRemainStops(next.length == 0 ? -1 : perStop == 0 ? 0 : Math.min(at, next[0] / perStop)));
                }
                stations.get(k).addLines(rtLine);
            }
        }
        Rtbl.Content content = new Rtbl.Content();
        for (Rtbl.Content.Stations s : stations) {
            content.addStations(s);
        }
        return Answer.pb(rtbl.setContent(content)).header("Result-Type", "916");
    }
}
