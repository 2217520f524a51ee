// Stand-in for the user-system check-in services (getUserSysBaseUrl + "poi/nearby/" and
// "user/signin/"). poi/nearby/ answers the places of data/places.json nearest to the point
// (loc_x, loc_y), those matching "keyword" when one is given, with the check-ins kept for each and
// whether this account ("bduss") checked in there today; user/signin/ keeps a check-in of the
// account at poi_uid: 4004 when it already did today, else the place's count and whether it is the
// place's first (is_new_landlord). Answers are {"error":2000,"data":{...}}. That first account is
// the place's landlord (landlord_info on its message board); signin/setannouncement/ keeps the
// landlord's announcement of poi_uid, refused (4003) for another account; signin/landlordlist/ lists
// the places ("limit" at most) where the account is landlord, with its own check-ins there (signin_num).
// recent() counts an account's check-ins at a place in the last 30 days (its comments' signin_num).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CheckinHandler implements MapServer.Handler {
    /** poi uid, then account, then the day it last checked in there. */
    private static final Map<String, Map<String, String>> CHECKINS = new ConcurrentHashMap<String, Map<String, String>>();
    /** poi uid, then account, then the days it checked in there. */
    private static final Map<String, Map<String, List<String>>> DAYS = new ConcurrentHashMap<String, Map<String, List<String>>>();
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<String, Integer>();
    /** poi uid, then its landlord, the first account that checked in there: uid, name, ctime, announcement, signin_num. */
    private static final Map<String, JSONObject> LANDLORDS = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public Answer handle(Request r) throws Exception {
        String today = LocalDate.now().toString();
        if (r.path.endsWith("signin/landlordlist/")) {
            JSONArray list = new JSONArray();
            for (JSONObject landlord : LANDLORDS.values()) {
                if (landlord.getString("uid").equals(r.param("bduss")) && list.length() < r.intParam("limit", 6)) {
                    list.put(landlord(landlord.getString("poi_uid"), r.param("bduss")));
                }
            }
            return Answer.json(new JSONObject().put("error", 2000).put("data", list));
        }
        if (r.path.endsWith("signin/setannouncement/")) {
            JSONObject landlord = LANDLORDS.get(r.param("poi_uid"));
            if (landlord == null || !landlord.getString("uid").equals(r.param("bduss"))) {
                return Answer.json(new JSONObject().put("error", 4003).put("msg", "只有地主可以发布宣言"));
            }
            landlord.put("announcement", r.param("announcement"));
            return Answer.json(new JSONObject().put("error", 2000).put("msg", ""));
        }
        if (r.path.endsWith("user/signin/")) {
            String uid = r.param("poi_uid");
            if (uid.isEmpty() || r.param("bduss").isEmpty()) {
                return Answer.json(new JSONObject().put("error", 4001).put("msg", ""));
            }
            Map<String, String> here = CHECKINS.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, String>());
            if (today.equals(here.get(r.param("bduss")))) {
                return Answer.json(new JSONObject().put("error", 4004).put("msg", ""));
            }
            here.put(r.param("bduss"), today);
            DAYS.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, List<String>>())
                    .computeIfAbsent(r.param("bduss"), k -> new CopyOnWriteArrayList<String>()).add(today);
            int count = COUNTS.merge(uid, 1, Integer::sum);
            JSONObject place = Places.place(uid);
            LANDLORDS.putIfAbsent(uid, new JSONObject().put("poi_uid", uid).put("poi_name", place == null ? "" : place.optString("name"))
                    .put("uid", r.param("bduss")).put("name", r.param("bduss")).put("ctime", System.currentTimeMillis() / 1000)
                    .put("announcement", ""));
            if (LANDLORDS.get(uid).getString("uid").equals(r.param("bduss"))) {
                LANDLORDS.get(uid).put("signin_num", LANDLORDS.get(uid).optInt("signin_num") + 1);
            }
            return Answer.json(new JSONObject().put("error", 2000).put("data", new JSONObject()
                    .put("is_new_landlord", count == 1 ? 1 : 0).put("signin_num", count)
                    .put("defeat_num", 0).put("show_announcement", 0)));
        }
        double x = r.doubleParam("loc_x", 0);
        double y = r.doubleParam("loc_y", 0);
        List<JSONObject> places = Places.find(r.param("keyword"), 0);
        Places.byDistance(places, x, y);
        int per = r.intParam("perpage", 20);
        int from = (r.intParam("page", 1) - 1) * per;
        JSONArray list = new JSONArray();
        for (int i = from; i < places.size() && i < from + per; i++) {
            JSONObject p = places.get(i);
            list.put(new JSONObject().put("poi_uid", p.optString("uid")).put("poi_name", p.optString("name"))
                    .put("addr", p.optString("addr")).put("distance", String.valueOf((int) Places.distance(p, x, y)))
                    .put("signin_num", COUNTS.getOrDefault(p.optString("uid"), 0))
                    .put("has_signined", checkedInToday(p.optString("uid"), r.param("bduss")) ? 1 : 0)
                    .put("point", new JSONObject().put("x", p.optString("x")).put("y", p.optString("y"))));
        }
        JSONObject city = Places.nearestCity(x, y);
        return Answer.json(new JSONObject().put("error", 2000).put("data", new JSONObject()
                .put("area", city == null ? "" : city.optString("name")).put("list", list)));
    }

    /** The place's landlord as this account sees it (is_landlord, defeat_num: the others that checked in there), or null. */
    static JSONObject landlord(String poiUid, String account) throws Exception {
        JSONObject landlord = LANDLORDS.get(poiUid);
        if (landlord == null) {
            return null;
        }
        String announcement = landlord.optString("announcement");
        return new JSONObject(landlord.toString()).put("is_landlord", landlord.getString("uid").equals(account) ? 1 : 0)
                .put("show_announcement", announcement.isEmpty() ? 0 : 1).put("defeat_num", CHECKINS.get(poiUid).size() - 1);
    }

    /** The account's check-ins at the place in the last 30 days. */
    static int recent(String uid, String user) {
        int n = 0;
        for (String day : DAYS.getOrDefault(uid, Collections.<String, List<String>>emptyMap()).getOrDefault(user, Collections.<String>emptyList())) {
            n += LocalDate.parse(day).isAfter(LocalDate.now().minusDays(30)) ? 1 : 0;
        }
        return n;
    }

    /** Whether the account checked in at the place today. */
    static boolean checkedInToday(String uid, String user) {
        Map<String, String> here = CHECKINS.get(uid);
        return here != null && LocalDate.now().toString().equals(here.get(user));
    }
}
