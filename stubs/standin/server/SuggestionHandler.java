// Stand-in for the suggestion service (qt=sug): the places whose name (or a tag) starts with the
// typed "wd", in the city "cid" first, nearest to "loc" first, at most ten, as a SusvrResponse
// (type 506). With "type" 2 (bus lines, the realtime bus search): the lines of the transit data in
// the city whose name holds "wd".
package standin.server;

import com.baidu.entity.pb.SusvrResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SuggestionHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String wd = r.param("wd").trim().toLowerCase(Locale.ROOT);
        int cid = r.intParam("cid", 0);
        double[] loc = Places.point(r.param("loc"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : Places.find("", 0)) {
            if (!wd.isEmpty() && startsWith(p, wd)) {
                found.add(p);
            }
        }
        if (loc != null) {
            Places.byDistance(found, loc[0], loc[1]);
        }
        found.sort((a, b) -> Boolean.compare(a.optInt("city") != cid, b.optInt("city") != cid));
        SusvrResponse s = new SusvrResponse();
        JSONArray lines = Transit.lines();
        for (int i = 0; r.intParam("type", 0) == 2 && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (!wd.isEmpty() && line.optInt("city") == cid && line.optString("name").toLowerCase(Locale.ROOT).contains(wd)) {
                s.addPoiArray(new SusvrResponse.PoiElement().setPoiName(line.optString("name")).setUid(line.optString("uid")));
            }
        }
        if (r.intParam("type", 0) == 2) {
            return Answer.pb(s);
        }
        for (int i = 0; i < found.size() && i < 10; i++) {
            JSONObject p = found.get(i);
            s.addPoiArray(new SusvrResponse.PoiElement().setPoiName(p.optString("name")).setLine1Column1(p.optString("name"))
                    .setUid(p.optString("uid")).setSubTitle(p.optString("addr")));
        }
        return Answer.pb(s);
    }

    private static boolean startsWith(JSONObject p, String wd) {
        if (p.optString("name").toLowerCase(Locale.ROOT).startsWith(wd)) {
            return true;
        }
        JSONArray tags = p.optJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (tags.optString(i).toLowerCase(Locale.ROOT).startsWith(wd)) {
                return true;
            }
        }
        return false;
    }
}
