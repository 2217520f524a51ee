// Stand-in for the user-centre record sync (getPersonalSyncUnSyncUrl, "/personal-sync-un-sync"):
// the records the program sends in "sync_data" (URL-safe Base64 of a JSON array of
// {"key","ver","content"}: home, company, travelpref, basicprop) are kept under the account
// ("bduss"), each given the server's next version; the answer's "xupdates" (packed the same way)
// holds every record of the account newer than the "max_ver" the program sent, so a device with
// an empty store gets all of them back.
// Also the common-place store (getPersonalSyncDSyncUrl, "/personal-sync-d-sync"): "qt=csave" of an account is
// answered error 0; a read ("qt=cget") carries no account, only the phone ("cuid"), so it answers, packed the same
// way in "xdata", the home and company kept of the account that last synced or saved from that phone as the
// suggested ones ("sug_home", "sug_comp").
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PersonalSyncHandler implements MapServer.Handler {
    private static final Map<String, Map<String, JSONObject>> RECORDS = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    private static final AtomicLong VERSION = new AtomicLong();
    /** The account (bduss) that last synced or saved from each phone (cuid). */
    private static final Map<String, String> PHONES = new ConcurrentHashMap<String, String>();

    /**
     * The records kept of the account that signed the request (its "sign": the MD5 of the query before it,
     * "&bduss=" and the account's uid, the number its bduss carries after "bduss-"); empty when no kept account signed it.
     */
    static Map<String, JSONObject> signer(Request r) {
        String query = r.query == null ? "" : r.query.replaceFirst("&sign=[^&]*$", "");
        for (Map.Entry<String, Map<String, JSONObject>> account : RECORDS.entrySet()) {
            if (com.baidu.platform.comapi.util.MD5.getSignMD5String(query + "&bduss=" + account.getKey().substring(account.getKey().indexOf('-') + 1)).equals(r.param("sign"))) {
                return account.getValue();
            }
        }
        return new ConcurrentHashMap<String, JSONObject>();
    }

    /** The records kept of the account that last synced or saved from the asking phone ("cuid"). */
    static Map<String, JSONObject> phone(Request r) {
        return RECORDS.getOrDefault(PHONES.getOrDefault(r.param("cuid"), ""), new ConcurrentHashMap<String, JSONObject>());
    }

    @Override
    public Answer handle(Request r) throws Exception {
        if ("cget".equals(r.param("qt"))) {
            return suggestions(r);
        }
        if (r.param("bduss").isEmpty()) {
            return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 1).put("msg", "请先登录")));
        }
        PHONES.put(r.param("cuid"), r.param("bduss"));
        if ("csave".equals(r.param("qt"))) {
            return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 0)));
        }
        Map<String, JSONObject> mine = RECORDS.computeIfAbsent(r.param("bduss"), k -> new ConcurrentHashMap<String, JSONObject>());
        String sent = r.param("sync_data").isEmpty() ? "[]"
                : new String(Base64.getUrlDecoder().decode(r.param("sync_data")), StandardCharsets.UTF_8);
        JSONArray records = new JSONArray(sent);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (!record.optString("key").isEmpty()) {
                mine.put(record.getString("key"), record.put("ver", VERSION.incrementAndGet()));
            }
        }
        long since = (long) r.doubleParam("max_ver", 0);
        JSONArray updates = new JSONArray();
        for (JSONObject record : mine.values()) {
            if (record.optLong("ver") > since) {
                updates.put(record);
            }
        }
        String packed = Base64.getUrlEncoder().encodeToString(updates.toString().getBytes(StandardCharsets.UTF_8));
        return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 0))
                .put("data", new JSONObject().put("xupdates", packed)));
    }

    /** qt=cget: the home and company kept of the account last seen on the asking phone, as its suggested ones. */
    private static Answer suggestions(Request r) throws Exception {
        Map<String, JSONObject> kept = phone(r);
        JSONObject data = new JSONObject();
        for (String[] key : new String[][] {{"home", "sug_home"}, {"company", "sug_comp"}}) {
            if (kept.containsKey(key[0])) {
                data.put(key[1], new JSONObject().put("content", kept.get(key[0]).optJSONObject("content")));
            }
        }
        String packed = Base64.getUrlEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8));
        return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 0)).put("xdata", packed));
    }
}
