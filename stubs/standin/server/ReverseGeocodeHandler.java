// Stand-in for the reverse geocode service (qt=rgc, result type 932): for the point "x","y" the
// address of the nearest place, its city, the point itself, for a picked point (bt=2) the
// description ("near" the nearest place's name), and the five nearest places with their distances,
// as a ReverseGeocoding.
package standin.server;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.ReverseGeocoding;

import org.json.JSONObject;

import java.util.List;

public final class ReverseGeocodeHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        double x = r.doubleParam("x", Double.NaN);
        double y = r.doubleParam("y", Double.NaN);
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return Answer.status(400);
        }
        List<JSONObject> near = Places.find("", 0);
        Places.byDistance(near, x, y);
        JSONObject nearest = near.get(0);
        JSONObject city = Places.city(String.valueOf(nearest.optInt("city")));
        ReverseGeocoding g = new ReverseGeocoding()
                .setAddressDetail(new ReverseGeocoding.AddressDetail().setCityCode(city.optInt("id")).setCity(city.optString("name")))
                .setAddress(nearest.optString("addr"))
                .setGeo(r.param("x") + "," + r.param("y"));
        if (r.intParam("bt", 0) == 2) {
            g.setTailBarText(nearest.optString("name") + "附近");
        }
        for (int i = 0; i < near.size() && i < 5; i++) {
            PoiResult.Contents c = Places.contents(near.get(i));
            c.setDistance(String.valueOf((int) Places.distance(near.get(i), x, y)));
            g.addSurroundPoi(c);
        }
        return Answer.pb(g);
    }
}
