// Stand-in for the push statistics server (/mon, PushUtils.reportArrive): keeps each report
// (type, message id "mid", message info "mi") in memory by type, and answers how many messages of
// that type it has been told of.
package standin.server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushStatHandler implements MapServer.Handler {
    private static final Map<String, List<String>> REPORTS = new ConcurrentHashMap<String, List<String>>();

    @Override
    public Answer handle(Request r) throws Exception {
        if (r.param("type").isEmpty() || r.param("mid").isEmpty()) {
            return Answer.json(new JSONObject().put("errno", 1));
        }
        List<String> kept = REPORTS.computeIfAbsent(r.param("type"), k -> new CopyOnWriteArrayList<String>());
        if (!kept.contains(r.param("mid"))) {
            kept.add(r.param("mid"));
        }
        return Answer.json(new JSONObject().put("errno", 0).put("count", kept.size()));
    }
}
