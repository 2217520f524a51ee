// Stand-in for the user centre's subscriptions (qt=subscribe_gc the list, qt=subscribe_scs a change):
// the categories of data/subscribe.json as {"content":{"list":[...]}}, each with what the user ("cuid")
// last set on it ("status" 1 subscribed with push, 3 subscribed without, 2 not subscribed), else as
// in the data; a change of an unknown category is answered 404.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SubscribeHandler implements MapServer.Handler {
    /** The status each user set on each category, by "cuid|category". */
    private static final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();

    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray list = Data.file("subscribe.json").getJSONArray("list");
        if ("subscribe_scs".equals(r.param("qt"))) {
            boolean known = false;
            for (int i = 0; i < list.length(); i++) {
                known |= list.getJSONObject(i).getString("category").equals(r.param("category"));
            }
            if (!known) {
                return Answer.status(404);
            }
            statuses.put(r.param("cuid") + "|" + r.param("category"), r.intParam("status", 1));
            return Answer.json(new JSONObject().put("errorNo", 0));
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Integer status = statuses.get(r.param("cuid") + "|" + item.getString("category"));
            if (status != null) {
                item.put("enable", status == 2 ? 0 : 1).put("status", status == 1 ? 1 : 0);
            }
        }
        return Answer.json(new JSONObject().put("content", new JSONObject().put("list", list)));
    }
}
