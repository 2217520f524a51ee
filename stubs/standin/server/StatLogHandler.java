// Stand-in for the statistics servers the component container reports to: the group-buy stat log
// (/lbslogger/nuo/log, a gzip'd form with "logdata": a batch {"data":[events]}) and the component
// update logs (/iosStatic/..., /ulog/ups, "data"). What arrives is kept in memory, one record an
// event; the answer counts the records kept for the sender (the form's "cuid").
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class StatLogHandler implements MapServer.Handler {
    private static final Map<String, List<String>> LOGS = new ConcurrentHashMap<String, List<String>>();

    @Override
    public Answer handle(Request r) throws Exception {
        Map<String, String> form = gzipForm(r.body);
        String record = !r.param("logdata").isEmpty() ? r.param("logdata") : !r.param("data").isEmpty() ? r.param("data")
                : form.containsKey("logdata") ? form.get("logdata") : "";
        if (record.isEmpty()) {
            return Answer.json(new JSONObject().put("errno", 1).put("errmsg", "no log data"));
        }
        String sender = !r.param("cuid").isEmpty() ? r.param("cuid") : form.containsKey("cuid") ? form.get("cuid") : "";
        List<String> kept = LOGS.computeIfAbsent(r.path + "|" + sender, k -> new CopyOnWriteArrayList<String>());
        JSONArray events = record.startsWith("{") ? new JSONObject(record).optJSONArray("data") : null;
        if (events == null) {
            kept.add(record);
        } else {
            for (int i = 0; i < events.length(); i++) {
                kept.add(events.get(i).toString());
            }
        }
        return Answer.json(new JSONObject().put("errno", 0).put("errmsg", "success").put("count", kept.size()));
    }

    /** The records kept for a path, from every sender. */
    public static List<String> records(String path) {
        List<String> all = new java.util.ArrayList<String>();
        for (Map.Entry<String, List<String>> e : LOGS.entrySet()) {
            if (e.getKey().startsWith(path + "|")) {
                all.addAll(e.getValue());
            }
        }
        return Collections.unmodifiableList(all);
    }

    /** A form body sent gzip'd (Content-Encoding: gzip), its fields; none when the body isn't gzip. */
    private static Map<String, String> gzipForm(byte[] body) throws Exception {
        Map<String, String> form = new ConcurrentHashMap<String, String>();
        if (body.length < 2 || (body[0] & 0xff) != 0x1f || (body[1] & 0xff) != 0x8b) {
            return form;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
