// Stand-in for the voice error report of a place (ErrorReportManager: a multipart/form-data POST
// of the signed fields, uid and poi_name among them, and one "voice" part the recording). Each
// report is kept in memory under its place's uid; a report without a uid or a voice is refused
// (400). A GET with ?uid= lists the place's kept reports (poi_name, voice size, point).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class VoiceReportHandler implements MapServer.Handler {
    private static final Map<String, List<JSONObject>> REPORTS = new ConcurrentHashMap<String, List<JSONObject>>();

    @Override
    public Answer handle(Request r) throws Exception {
        if ("GET".equals(r.method)) {
            List<JSONObject> kept = REPORTS.get(r.param("uid"));
            return Answer.json(new JSONObject().put("errno", 0).put("reports", new JSONArray(kept == null ? new CopyOnWriteArrayList<JSONObject>() : kept)));
        }
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return Answer.status(400);
        }
        JSONObject report = new JSONObject();
        int voice = 0;
        for (String part : text.split(Pattern.quote(text.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            int from = part.indexOf("name=\"");
            if (head < 0 || from < 0) {
                continue;
            }
            String field = part.substring(from + 6, part.indexOf('"', from + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if ("voice".equals(field)) {
                voice = value.length();
            } else {
                report.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String uid = report.optString("uid");
        if (uid.isEmpty() || voice == 0) {
            return Answer.status(400);
        }
        report.put("voice_size", voice);
        REPORTS.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JSONObject>()).add(report);
        return Answer.json(new JSONObject().put("errno", 0).put("errmsg", "success")
                .put("data", new JSONObject().put("uid", uid).put("count", REPORTS.get(uid).size())));
    }
}
