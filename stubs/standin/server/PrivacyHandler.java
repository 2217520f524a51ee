// Stand-in for the user-system privacy settings (getUserSysBaseUrl + "user/getprivacy/" and
// "user/updateprivacy/"). updateprivacy/ turns the setting named by privacy_on on, or the one named
// by privacy_off off, for the account ("bduss"); getprivacy/ answers the account's settings as
// {"error":2000,"data":{"car_icon":0|1,"area":0|1}}. No account: error 4001.
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PrivacyHandler implements MapServer.Handler {
    /** account, then the names of its settings that are on. */
    private static final Map<String, Set<String>> ON = new ConcurrentHashMap<String, Set<String>>();

    @Override
    public Answer handle(Request r) throws Exception {
        if (r.param("bduss").isEmpty()) {
            return Answer.json(new JSONObject().put("error", 4001).put("msg", ""));
        }
        Set<String> on = ON.computeIfAbsent(r.param("bduss"), k -> ConcurrentHashMap.newKeySet());
        if (r.path.endsWith("updateprivacy/")) {
            if (!r.param("privacy_on").isEmpty()) {
                on.add(r.param("privacy_on"));
            } else if (!r.param("privacy_off").isEmpty()) {
                on.remove(r.param("privacy_off"));
            } else {
                return Answer.json(new JSONObject().put("error", 4002).put("msg", ""));
            }
            return Answer.json(new JSONObject().put("error", 2000));
        }
        return Answer.json(new JSONObject().put("error", 2000).put("data", new JSONObject()
                .put("car_icon", on.contains("car_icon") ? 1 : 0).put("area", on.contains("area") ? 1 : 0)));
    }
}
