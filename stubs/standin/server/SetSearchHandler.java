// Stand-in for the search among the places of a set (qt=set), sent by a tap on a scenery or indoor
// bar item: the set is the scenic area or building "uid" of data/places.json; the places of its city
// whose name or tags hold "wd", nearest to the set first, paged by "pn"/"rn", as a PoiResult
// (type 303) whose imgeExt carries the page's markers for the map engine's bar layer (a
// DynamicHeaderMessage holding them as a PoiResult). An unknown set or no match: error 11.
package standin.server;

import com.baidu.entity.pb.DynamicHeaderMessage;
import com.baidu.entity.pb.PoiResult;
import com.google.protobuf.micro.ByteStringMicro;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SetSearchHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject set = null;
        for (String kind : new String[] {"scenic", "buildings"}) {
            for (JSONObject s : Places.list(kind)) {
                if (s.getString("uid").equals(r.param("uid"))) {
                    set = s;
                }
            }
        }
        JSONObject place = set == null ? null : Places.place(set.getString("uid"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (place != null) {
            for (JSONObject p : Places.find(r.param("wd"), place.getInt("city"))) {
                if (!p.getString("uid").equals(set.getString("uid"))) {
                    found.add(p);
                }
            }
        }
        if (found.isEmpty()) {
            return Answer.pb(new PoiResult()).header("Search-Error", "11");
        }
        Places.byDistance(found, set.getDouble("x"), set.getDouble("y"));
        JSONObject city = Places.city(String.valueOf(place.getInt("city")));
        double[] from = {set.getDouble("x"), set.getDouble("y")};
        int pn = r.intParam("pn", 0), rn = r.intParam("rn", 10);
        PoiResult markers = Places.result(found, pn, rn, null, from);
        return Answer.pb(Places.result(found, pn, rn, city, from).setImgeExt(ByteStringMicro.copyFrom(
                new DynamicHeaderMessage().setDynamicPbRes(ByteStringMicro.copyFrom(markers.toByteArray())).toByteArray())));
    }
}
