// Stand-in for the user command service ("/command", CommandManager.sendCommand): a timeline share
// of the user's location a web page asked for. A POST with uid, id and position ("x,y") keeps the
// share under the uid and answers {"err_no":0,"id":...,"position":...,"shares":<kept for the uid>};
// without a uid or a position it answers err_no 1 and keeps nothing.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommandHandler implements MapServer.Handler {
    private static final Map<String, JSONArray> SHARES = new ConcurrentHashMap<String, JSONArray>();

    @Override
    public Answer handle(Request r) throws Exception {
        if (r.param("uid").isEmpty() || !isPoint(r.param("position"))) {
            return Answer.json(new JSONObject().put("err_no", 1));
        }
        JSONArray shares = SHARES.computeIfAbsent(r.param("uid"), k -> new JSONArray());
        synchronized (shares) {
            shares.put(new JSONObject().put("id", r.param("id")).put("position", r.param("position")));
            return Answer.json(new JSONObject().put("err_no", 0).put("id", r.param("id"))
                    .put("position", r.param("position")).put("shares", shares.length()));
        }
    }

    private static boolean isPoint(String position) {
        String[] xy = position.split(",");
        try {
            return xy.length == 2 && !Double.isNaN(Double.parseDouble(xy[0]) + Double.parseDouble(xy[1]));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
