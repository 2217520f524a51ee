// Stand-in for the footprint share service ("share.php" under the footprint address and under the
// foot-map address, FootprintRequester). The mist map (qt=footmap, action=create, with the
// explore figures "distance", "point_num", "city_num", the map level "l" and "bound") and a
// footprint or track (type=create, "record_type" and "record_data" of the shared record, a navi
// or custom track's file in the multipart part "navi_file") are kept in memory under a new share
// id and answered with pb Result then MistShare or TrackShare, whose url is this service's address
// with ?sid=ID (error 1 and no url when the figures or the record are missing). A GET with ?sid=ID
// answers the kept share as JSON.
package standin.server;

import com.baidu.entity.pb.MistShare;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.TrackShare;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FootprintShareHandler implements MapServer.Handler {
    private static final Map<String, JSONObject> SHARES = new ConcurrentHashMap<String, JSONObject>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    @Override
    public Answer handle(Request r) throws Exception {
        if (!r.param("sid").isEmpty()) {
            JSONObject kept = SHARES.get(r.param("sid"));
            return kept == null ? Answer.status(404) : Answer.json(kept);
        }
        JSONObject share = new JSONObject().put("account", r.param("bduss"));
        boolean mist = "footmap".equals(r.param("qt"));
        if (mist && "create".equals(r.param("action")) && !r.param("point_num").isEmpty()) {
            for (String key : new String[]{"distance", "point_num", "city_num", "l", "bound"}) {
                share.put(key, r.param(key));
            }
        } else if (!mist && "create".equals(r.param("type")) && !field(r, "record_data").isEmpty()) {
            share.put("account", field(r, "bduss")).put("record_type", field(r, "record_type"))
                    .put("record_data", new JSONObject(field(r, "record_data")));
        } else {
            return Answer.pb(new Result().setError(1));
        }
        String sid = String.valueOf(NEXT.getAndIncrement());
        SHARES.put(sid, share);
        String url = System.getProperty("map.server") + r.path + "?sid=" + sid;
        return mist ? Answer.pb(new Result().setError(0), new MistShare().setUrl(url))
                : Answer.pb(new Result().setError(0), new TrackShare().setUrl(url));
    }

    /** A form field, or the multipart part of that name (a share with a track file). */
    private static String field(Request r, String name) {
        byte[] part = r.param(name).isEmpty() ? FootprintMomentsHandler.part(r.body, name) : null;
        return part == null ? r.param(name) : new String(part, java.nio.charset.StandardCharsets.UTF_8);
    }
}
