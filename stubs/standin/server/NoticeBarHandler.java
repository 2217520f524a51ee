// Stand-in for the notice-bar service behind getClientUrl() + "/imap/imsg/c" with qt=nb, which
// YellowNoticeManager asks at start (through the search engine, CcManager's "noticebar" request)
// with the user's city_id. The answer is the notice of data/notices.json for that city, else the
// one for every city (city 0), the lowest weight first, in the JSON its NoticeBarSubscriber reads:
// data.template, topic, id, weight, content.title, content.icon, content.action.action_scheme and
// rule.showtime (with the result_type the search engine reads). No notice for the city: an empty
// data object.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeBarHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        int city = r.intParam("city_id", 0);
        JSONArray notices = Data.file("notices.json").getJSONArray("notices");
        JSONObject best = null;
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            int rank = n.getInt("city") == city ? 0 : n.getInt("city") == 0 ? 1 : -1;
            int bestRank = best == null ? 2 : best.getInt("city") == city ? 0 : 1;
            if (rank >= 0 && (rank < bestRank || rank == bestRank && n.getInt("weight") < best.getInt("weight"))) {
                best = n;
            }
        }
        JSONObject data = new JSONObject();
        if (best != null) {
            data.put("template", 1).put("topic", best.getString("topic")).put("id", best.getString("id"))
                    .put("weight", best.getInt("weight")).put("ccapi", 1)
                    .put("content", new JSONObject().put("title", best.getString("title")).put("icon", "icon:notice")
                            .put("action", new JSONObject().put("action_scheme", best.optString("action"))))
                    .put("rule", new JSONObject().put("showtime", best.optInt("showtime")));
        }
        return Answer.json(new JSONObject().put("result_type", 0).put("errorNo", 0).put("data", data));
    }
}
