// Stand-in for the footprint service's place names of track ends (FootprintRequester request 3,
// the footprint address itself, "loc" = "x,y;x,y..." in map coordinates): for each point the
// nearest place of the data set, its name and address, answered as pb Result then TrackRgc
// (lng and lat given back as sent, so the program matches each to its point).
package standin.server;

import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.TrackRgc;

import org.json.JSONObject;

import java.util.List;

public final class FootprintRgcHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        if (r.param("loc").isEmpty()) {
            return Answer.pb(new Result().setError(3));
        }
        TrackRgc rgc = new TrackRgc();
        for (String point : r.param("loc").split(";")) {
            String[] xy = point.split(",");
            double[] p = Places.point(point);
            if (xy.length != 2 || p == null) {
                continue;
            }
            List<JSONObject> near = Places.find("", 0);
            Places.byDistance(near, p[0], p[1]);
            rgc.addLocInfo(new TrackRgc.LocInfo().setLng(xy[0]).setLat(xy[1])
                    .setNearPoiName(near.get(0).optString("name")).setStreet(near.get(0).optString("addr")));
        }
        return Answer.pb(new Result().setError(0), rgc);
    }
}
