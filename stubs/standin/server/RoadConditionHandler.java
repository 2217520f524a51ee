// Stand-in for the road-condition service of the commute notification (qt=mrtl on
// getClientPHPUIUrl(), signed GET): for each route of "ods" (its label, start "sn" and end "en",
// each a point "xy" or a known place name) the road from the start to the end, cut in ten pieces;
// a piece whose middle lies in a slow zone of data/roadcondition.json has that zone's status
// (2 slow, 3 jammed), else 1 (clear); its time from the status's speed (pb Mrtl: distance,
// duration, the pieces' lengths and statuses; retCode 1 for a route whose points are unknown).
package standin.server;

import com.baidu.entity.pb.Mrtl;

import org.json.JSONArray;
import org.json.JSONObject;

final class RoadConditionHandler implements MapServer.Handler {
    private static final int PIECES = 10;

    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject data = Data.file("roadcondition.json");
        JSONArray ods = new JSONArray(r.param("ods") == null ? "[]" : r.param("ods"));
        Mrtl mrtl = new Mrtl();
        for (int i = 0; i < ods.length(); i++) {
            JSONObject od = ods.optJSONObject(i);
            int[] s = od.has("sn") ? Transit.point(od.getJSONObject("sn")) : null;
            int[] e = od.has("en") ? Transit.point(od.getJSONObject("en")) : null;
            Mrtl.Content content = new Mrtl.Content().setLabel(od.optString("label"));
            if (s == null || e == null) {
                mrtl.addContent(content.setRetCode(1));
                continue;
            }
            int length = Transit.length(s, e);
            Mrtl.Content.Traffic traffic = new Mrtl.Content.Traffic();
            double seconds = 0;
            int lastStatus = 0;
            int run = 0;
            for (int k = 0; k < PIECES; k++) {
                int piece = length * (k + 1) / PIECES - length * k / PIECES;
                int[] middle = {s[0] + (int) ((e[0] - s[0]) * (k + 0.5) / PIECES), s[1] + (int) ((e[1] - s[1]) * (k + 0.5) / PIECES)};
                int status = status(data.optJSONArray("zones"), middle);
                seconds += piece / (data.getJSONObject("speeds").optDouble(String.valueOf(status)) / 3.6);
                if (k > 0 && status != lastStatus) {
                    traffic.addLength(run).addStatus(lastStatus);
                    run = 0;
                }
                run += piece;
                lastStatus = status;
            }
            traffic.addLength(run).addStatus(lastStatus);
            mrtl.addContent(content.setRetCode(0).setTraffic(traffic)
                    .setRoute(new Mrtl.Content.Route().setDistance(length).setDuration((int) Math.round(seconds))));
        }
        return Answer.pb(mrtl);
    }

    /** The status of the slowest zone holding the point; 1 (clear) outside every zone. */
    private static int status(JSONArray zones, int[] p) {
        int status = 1;
        for (int i = 0; zones != null && i < zones.length(); i++) {
            JSONObject zone = zones.optJSONObject(i);
            if (Transit.length(p, Transit.xy(zone)) <= zone.optInt("radius")) {
                status = Math.max(status, zone.optInt("status"));
            }
        }
        return status;
    }
}
