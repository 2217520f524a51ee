// Stand-in for the statistics servers the component container reports to: the group-buy stat log
// (/lbslogger/nuo/log, a form with "logdata") and the component update logs (/iosStatic/..., /ulog/ups).
// What arrives is kept in memory; the answer counts the records kept for the sender.
package standin.server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatLogHandler implements MapServer.Handler {
    private static final Map<String, List<String>> LOGS = new ConcurrentHashMap<String, List<String>>();

    @Override
    public Answer handle(Request r) throws Exception {
        String record = r.param("logdata") != null ? r.param("logdata") : r.param("data");
        if (record == null || record.isEmpty()) {
            return Answer.json(new JSONObject().put("errno", 1).put("errmsg", "no log data"));
        }
        String sender = r.param("cuid") != null ? r.param("cuid") : "";
        List<String> kept = LOGS.computeIfAbsent(r.path + "|" + sender, k -> new CopyOnWriteArrayList<String>());
        kept.add(record);
        return Answer.json(new JSONObject().put("errno", 0).put("errmsg", "success").put("count", kept.size()));
    }
}
