// Stand-in server: the place likes service: a user's like of a place (getPoiLikeUrl(), theme_id,
// type "up" or "cancel") and the like and sign-in status of a place for a user (the user system's
// poi/poistatus/, poi_uid). Likes are kept in memory, by user and place; the sign-in status is
// whether the user checked in there today (CheckinHandler).
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PlaceLikeHandler implements MapServer.Handler {
    private static final Map<String, Set<String>> LIKES = new ConcurrentHashMap<String, Set<String>>();

    @Override
    public Answer handle(Request r) throws Exception {
        boolean like = r.path.endsWith("/poi-like");
        String uid = like ? r.param("theme_id") : r.param("poi_uid");
        String user = String.valueOf(like ? r.param("BDUSS") : r.param("bduss"));
        if (uid == null || Places.place(uid) == null) {
            return Answer.status(404);
        }
        Set<String> users = LIKES.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        if (like && "up".equals(r.param("type"))) {
            users.add(user);
        } else if (like && "cancel".equals(r.param("type"))) {
            users.remove(user);
        }
        JSONObject status = new JSONObject().put("status", users.contains(user) ? 1 : 0).put("count", users.size());
        if (like) {
            return Answer.json(new JSONObject().put("favorite", new JSONObject().put("data", status.put("theme_id", uid))));
        }
        JSONObject signin = new JSONObject().put("status", CheckinHandler.checkedInToday(uid, user) ? 1 : 0).put("distance", 500);
        return Answer.json(new JSONObject().put("data", new JSONObject().put("like", status).put("signin", signin)));
    }
}
