// Stand-in for the bus suggestion service (/rt-bus-suggest-search): in the city "cid", the lines
// of the transit data whose name holds the typed "wd" (type 1, their ends as the subtitle), then
// the stations whose name holds it (type 2, once a name, the lines stopping there as the
// subtitle), as a BusSusvrResponse (type 506).
package standin.server;

import com.baidu.entity.pb.BusSusvrResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class RtBusSuggestionHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String wd = r.param("wd").trim().toLowerCase(Locale.ROOT);
        int cid = r.intParam("cid", 0);
        BusSusvrResponse s = new BusSusvrResponse();
        Map<String, BusSusvrResponse.PoiElement> stations = new LinkedHashMap<String, BusSusvrResponse.PoiElement>();
        JSONArray lines = Transit.lines();
        for (int i = 0; i < lines.length() && !wd.isEmpty(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.optInt("city") != cid) {
                continue;
            }
            JSONArray stops = line.getJSONArray("stations");
            if (line.optString("name").toLowerCase(Locale.ROOT).contains(wd)) {
                s.addPoiArray(new BusSusvrResponse.PoiElement().setType(1).setUid(line.optString("uid")).setCityid(cid)
                        .setPoiName(line.optString("name")).setSubTitle(stops.getJSONObject(0).optString("name")
                                + "-" + stops.getJSONObject(stops.length() - 1).optString("name")));
            }
            for (int k = 0; k < stops.length(); k++) {
                JSONObject stop = stops.getJSONObject(k);
                String name = stop.optString("name");
                if (!name.toLowerCase(Locale.ROOT).contains(wd)) {
                    continue;
                }
                BusSusvrResponse.PoiElement e = stations.get(name);
                if (e == null) {
                    stations.put(name, new BusSusvrResponse.PoiElement().setType(2).setUid(stop.optString("uid"))
                            .setCityid(cid).setPoiName(name).setSubTitle(line.optString("name")));
                } else {
                    e.setSubTitle(e.getSubTitle() + "," + line.optString("name"));
                }
            }
        }
        for (BusSusvrResponse.PoiElement e : stations.values()) {
            s.addPoiArray(e);
        }
        return Answer.pb(s);
    }
}
