// Stand-in for the user-system message board of a place (getUserSysBaseUrl + "comments/poiget/",
// "comments/poiadd/") and of the area around the user ("comments/nearbyget/", "comments/nearbyadd/").
// What accounts ("bduss") post is kept per place (poi_uid; "" for the area) and answered back newest
// first, "perpage" at a time, older than "last_commentid" when one is given:
// {"error":2000,"data":{"comments_list":[{commentid, poi_uid, poi_name, uid, name, content, ctime,
// is_mine, reply_count, reply_list, signin_num (the commenter's check-ins there in the last 30 days),
// ...}]}}. A post without an account is refused (4001), an empty one too (4002). Questions about a
// place ("comments/add/", comment_type 1) are kept on its board; an answer ("comments/add/" with the
// "commentid" it answers) is kept in that comment's reply_list.
// "comments/delete/" removes the account's own comment "commentid" (another's: 4005); "comments/like/"
// keeps the account's like of it (like_num, is_like in the lists), a second like answered 7005.
// "user/getbduid/" answers the uid the account's comments carry ({"data":{"bduid"}}). A first page
// asked with is_need_landlord=1 carries the place's landlord_info (CheckinHandler).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommentsHandler implements MapServer.Handler {
    private static final Map<String, List<JSONObject>> BOARDS = new ConcurrentHashMap<String, List<JSONObject>>();
    private static final AtomicInteger IDS = new AtomicInteger();
    /** commentid, then the accounts that liked it. */
    private static final Map<String, Set<String>> LIKES = new ConcurrentHashMap<String, Set<String>>();

    @Override
    public Answer handle(Request r) throws Exception {
        String account = r.param("bduss");
        if (r.path.endsWith("user/getbduid/")) {
            return Answer.json(account.isEmpty() ? new JSONObject().put("error", 4001).put("msg", "")
                    : new JSONObject().put("error", 2000).put("data", new JSONObject().put("bduid", account)));
        }
        List<JSONObject> board = BOARDS.computeIfAbsent(r.param("poi_uid"), k -> new CopyOnWriteArrayList<JSONObject>());
        JSONObject asked = null;
        for (JSONObject c : board) {
            asked = c.getString("commentid").equals(r.param("commentid")) ? c : asked;
        }
        if (r.path.endsWith("delete/") || r.path.endsWith("like/")) {
            if (account.isEmpty() || asked == null) {
                return Answer.json(new JSONObject().put("error", account.isEmpty() ? 4001 : 4003).put("msg", ""));
            }
            if (r.path.endsWith("like/")) {
                boolean first = LIKES.computeIfAbsent(asked.getString("commentid"), k -> ConcurrentHashMap.newKeySet()).add(account);
                return Answer.json(new JSONObject().put("error", first ? 2000 : 7005).put("msg", first ? "" : "已经赞过了"));
            }
            if (!asked.getString("uid").equals(account)) {
                return Answer.json(new JSONObject().put("error", 4005).put("msg", "只能删除自己的留言"));
            }
            board.remove(asked);
            return Answer.json(new JSONObject().put("error", 2000).put("msg", ""));
        }
        if (r.path.endsWith("add/")) {
            if (account.isEmpty()) {
                return Answer.json(new JSONObject().put("error", 4001).put("msg", "请先登录"));
            }
            if (r.param("content").trim().isEmpty()) {
                return Answer.json(new JSONObject().put("error", 4002).put("msg", "留言内容不能为空"));
            }
            JSONObject comment = new JSONObject().put("commentid", String.valueOf(IDS.incrementAndGet()))
                    .put("poi_uid", r.param("poi_uid")).put("poi_name", r.param("poi_name"))
                    .put("uid", account).put("name", account).put("content", r.param("content"))
                    .put("ctime", System.currentTimeMillis() / 1000).put("like_num", 0).put("comment_type", r.intParam("comment_type", 0));
            if (asked != null) {
                synchronized (asked) {
                    asked.put("reply_count", asked.optInt("reply_count") + 1).append("reply_list", comment);
                }
            } else {
                board.add(0, comment);
            }
            return Answer.json(new JSONObject().put("error", 2000).put("data", mine(comment, account)));
        }
        int last = r.intParam("last_commentid", Integer.MAX_VALUE);
        int per = r.intParam("perpage", 30);
        JSONArray list = new JSONArray();
        for (JSONObject c : board) {
            if (Integer.parseInt(c.getString("commentid")) < last && list.length() < per) {
                list.put(mine(c, account));
            }
        }
        JSONObject landlord = r.intParam("is_need_landlord", 0) == 1 ? CheckinHandler.landlord(r.param("poi_uid"), account) : null;
        return Answer.json(new JSONObject().put("error", 2000).put("data", new JSONObject().put("comments_list", list)
                .put("landlord_info", landlord)));
    }

    /** The comment as this account sees it. */
    private static JSONObject mine(JSONObject comment, String account) throws Exception {
        Set<String> likes = LIKES.getOrDefault(comment.getString("commentid"), Collections.<String>emptySet());
        return new JSONObject(comment.toString()).put("is_mine", comment.getString("uid").equals(account) ? 1 : 0)
                .put("like_num", likes.size()).put("is_like", likes.contains(account) ? 1 : 0)
                .put("signin_num", CheckinHandler.recent(comment.getString("poi_uid"), comment.getString("uid")));
    }
}
