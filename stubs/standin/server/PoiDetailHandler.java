// Stand-in for the place detail service (qt=infp): the place with the uid "uid" as an Inf
// (type 6): name, address, phone (and the call button, type 3, for a place with one), point, category, its tags, its data source (src_name: the
// industry its review categories are kept under), the mean stars of the reviews kept for it
// (PlaceReviewHandler) as its overall rating, none without a review; a bus stop or subway station
// (by its tags) also its kind and the lines of data/transit.json stopping there. An unknown uid: error 11 (no result).
package standin.server;

import com.baidu.entity.pb.Inf;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PoiDetailHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject p = Places.place(r.param("uid"));
        if (p == null) {
            return Answer.pb(new Inf()).header("Search-Error", "11");
        }
        Inf.Content c = new Inf.Content();
        c.setUid(p.optString("uid"));
        c.setName(p.optString("name"));
        c.setAddr(p.optString("addr"));
        c.setTel(p.optString("phone"));
        if (!p.optString("phone").isEmpty()) { // no other third button in the data: the call button
            c.setButton(new Inf.Content.Button().setType("3").setTitle("电话"));
        }
        c.setGeo(Places.geo(p));
        c.setPoiTypeText(p.optJSONArray("tags").optString(0));
        c.setExt(new Inf.Content.Ext().setDetailInfo(new Inf.Content.Ext.DetailInfo().setTag(p.optJSONArray("tags").join(",").replace("\"", ""))));
        String stars = PlaceReviewHandler.meanStars(p.optString("uid"));
        if (stars != null) {
            c.getExt().getDetailInfo().setOverallRating(stars);
        }
        if (p.has("src_name")) {
            c.getExt().setSrcName(p.getString("src_name"));
        }
        String kind = p.optJSONArray("tags").toString().contains("subway station") ? "subway"
                : p.optJSONArray("tags").toString().contains("bus stop") ? "bus" : null;
        if (kind != null) {
            c.setPoiType("subway".equals(kind) ? 3 : 1);
            stationLines(c, kind, p);
        }
        return Answer.pb(new Inf().setContent(c));
    }

    /** The lines of this kind with a station within 300 of the place, each with its direction and hours. */
    private static void stationLines(Inf.Content c, String kind, JSONObject place) {
        JSONArray lines = Transit.lines();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            JSONArray stations = line.optJSONArray("stations");
            if (!kind.equals(line.optString("kind")) || line.optInt("city") != place.optInt("city")) {
                continue;
            }
            for (int j = 0; j < stations.length(); j++) {
                if (Places.distance(stations.optJSONObject(j), place.optDouble("x"), place.optDouble("y")) < 300) {
                    String end = stations.optJSONObject(stations.length() - 1).optString("name");
                    c.addLines(new Inf.Content.Line().setUid(line.optString("uid")).setName(line.optString("name"))
                            .setAddr("开往" + end + " " + line.optString("first") + "-" + line.optString("last")));
                    break;
                }
            }
        }
    }
}
