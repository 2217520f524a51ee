// Stand-in server: the one search (qt=s, OneSearchHandler) for a word naming bus or subway lines
// ("1路", "地铁"): the lines of data/transit.json in the search's city whose name holds the word,
// paged by pn/rn, as a PoiResult (type 11) of line entries (poi type 2: bus line, 4: subway line)
// with the line's ends as the address.
package standin.server;

import com.baidu.entity.pb.PoiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LineSearchHandler {
    private LineSearchHandler() {
    }

    /** The lines of the city whose name holds the word (case ignored); none for an empty word. */
    static List<JSONObject> lines(String word, int cityId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String w = word.trim().toLowerCase(Locale.ROOT);
        JSONArray lines = Transit.lines();
        for (int i = 0; !w.isEmpty() && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if ((cityId == 0 || line.optInt("city") == cityId) && line.optString("name").toLowerCase(Locale.ROOT).contains(w)) {
                out.add(line);
            }
        }
        return out;
    }

    /** The answer to the search r for the lines found, in the city (null: any). */
    static Answer answer(Request r, List<JSONObject> found, JSONObject city) {
        int pn = r.intParam("pn", 0);
        int rn = r.intParam("rn", 10);
        PoiResult result = new PoiResult();
        for (int i = pn * rn; i < found.size() && i < (pn + 1) * rn; i++) {
            JSONObject line = found.get(i);
            JSONArray stations = line.optJSONArray("stations");
            PoiResult.Contents c = new PoiResult.Contents();
            c.setUid(line.optString("uid"));
            c.setName(line.optString("name"));
            c.setAddr(stations.optJSONObject(0).optString("name") + "-"
                    + stations.optJSONObject(stations.length() - 1).optString("name"));
            c.setGeo(Places.geo(stations.optJSONObject(0)));
            c.setPoiType("subway".equals(line.optString("kind")) ? 4 : 2);
            c.setPoiTypeText("subway".equals(line.optString("kind")) ? "地铁" : "公交");
            result.addContents(c);
        }
        // Lines are listed, even a single one (display 2: the list at mid height).
        result.setOption(new PoiResult.Option().setTotal(found.size()).setOpGel(false).setDispAttr(2));
        if (city != null) {
            result.setCurrentCity(new PoiResult.CurrentCity().setCode(city.optInt("id")).setName(city.optString("name")));
        }
        return Answer.pb(result);
    }
}
