// Stand-in for the personal-data sync server the sync engine talks to ("/sync-engine"; the
// favourites are business 2). The engine posts JSON {"bduss", "business", "lastver", "data":
// [{"cid", "sid", "action": add|modify|del, "detail": "{\"data\": record JSON text}"}]}. The
// server keeps each account's records by cid: an add gets a sid (place "10" with a uid, "11"
// without, route "2" + its pathtype, then a number), each change the server's next version. The
// answer {"error": 0, "lastver", "data"} lists every record of the account newer than the
// "lastver" sent, as cid, sid, action (the one sent, else add, or del once deleted), status
// "100" and detail (the record JSON text), so a device with an emptied store gets all back.
// The footprint explore service reads an account's kept tracks (business 1) from here, the
// footprint download service a track's points file ("track_file", the text of the file its
// "filelist" names, kept by the track's sid).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SyncEngineHandler implements MapServer.Handler {
    private static final Map<String, Map<String, JSONObject>> RECORDS = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    private static final AtomicLong VERSION = new AtomicLong();
    private static final AtomicLong SID = new AtomicLong(100000);
    /** The points file of each synced track, by its sid. */
    static final Map<String, String> TRACK_FILES = new ConcurrentHashMap<String, String>();

    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject request = new JSONObject(r.bodyText());
        if (request.optString("bduss").isEmpty()) {
            return Answer.json(new JSONObject().put("error", 15).put("msg", "请先登录"));
        }
        Map<String, JSONObject> mine = RECORDS.computeIfAbsent(request.optString("bduss") + "/" + request.optInt("business"),
                k -> new ConcurrentHashMap<String, JSONObject>());
        Map<String, String> sentActions = new java.util.HashMap<String, String>();
        JSONArray sent = request.optJSONArray("data");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject change = sent.getJSONObject(i);
            String cid = change.optString("cid");
            String action = change.optString("action");
            if (cid.isEmpty()) {
                continue;
            }
            JSONObject record = mine.get(cid);
            if ("del".equals(action)) {
                if (record != null) {
                    record.put("deleted", true).put("ver", VERSION.incrementAndGet());
                    sentActions.put(cid, action);
                }
                continue;
            }
            String detail = new JSONObject(change.optString("detail", "{}")).optString("data");
            JSONObject fields = new JSONObject(detail.isEmpty() ? "{}" : detail);
            if (record == null) {
                String prefix = fields.has("pathtype") ? "2" + Math.max(0, Math.min(3, fields.optInt("pathtype")))
                        : fields.optString("uid").isEmpty() ? "11" : "10";
                record = new JSONObject().put("cid", cid).put("sid", prefix + SID.incrementAndGet());
                mine.put(cid, record);
            }
            record.put("detail", detail).put("deleted", false).put("ver", VERSION.incrementAndGet());
            if (change.has("track_file")) {
                TRACK_FILES.put(record.getString("sid"), change.getString("track_file"));
            }
            sentActions.put(cid, action);
        }
        double since = request.optDouble("lastver", 0);
        JSONArray data = new JSONArray();
        for (JSONObject record : mine.values()) {
            if (record.optLong("ver") > since) {
                String action = record.optBoolean("deleted") ? "del"
                        : sentActions.containsKey(record.getString("cid")) ? sentActions.get(record.getString("cid")) : "add";
                data.put(new JSONObject().put("cid", record.getString("cid")).put("sid", record.getString("sid"))
                        .put("action", action).put("status", "100").put("detail", detail(request, record, sentActions)));
            }
        }
        return Answer.json(new JSONObject().put("error", 0).put("lastver", VERSION.get()).put("data", data));
    }

    /**
     * A record's detail as answered: a track (business 1) sent by another device state goes back
     * as its record_data (the track's JSON with its sid, its "type" telling it apart from the
     * sender's own).
     */
    private static String detail(JSONObject request, JSONObject record, Map<String, String> sentActions) throws Exception {
        String detail = record.optString("detail");
        if (request.optInt("business") != 1 || sentActions.containsKey(record.optString("cid")) || detail.isEmpty()) {
            return detail;
        }
        return new JSONObject(new JSONObject(detail).optString("record_data", "{}")).put("sid", record.optString("sid")).toString();
    }

    /** The accounts (bduss) that synced. */
    static java.util.Set<String> accounts() {
        java.util.Set<String> out = new java.util.HashSet<String>();
        for (String key : RECORDS.keySet()) {
            out.add(key.substring(0, key.lastIndexOf('/')));
        }
        return out;
    }

    /**
     * The record texts the account keeps in the business (not deleted); the account by its
     * sign-in number (the uid, or what follows "bduss-").
     */
    static java.util.List<String> kept(String account, int business) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        String token = account.substring(account.indexOf('-') + 1);
        for (Map.Entry<String, Map<String, JSONObject>> e : RECORDS.entrySet()) {
            String key = e.getKey();
            if (!token.isEmpty() && key.substring(key.indexOf('-') + 1).equals(token + "/" + business)) {
                for (JSONObject record : e.getValue().values()) {
                    if (!record.optBoolean("deleted")) {
                        out.add(record.optString("detail"));
                    }
                }
            }
        }
        return out;
    }
}
