// Stand-in for the user server's profile completion ("/personal-complete-info", posted with
// "bduss" and the "count" of profile fields filled): the first completion of an account grants
// experience ({"error": 2000, "data": {"add_exp": 10}}), the server keeping that it did; a later
// one of the same account grants none ({"error": 2000, "data": {}}); no account, error 1.
package standin.server;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PersonalCompleteHandler implements MapServer.Handler {
    private static final Set<String> COMPLETED = ConcurrentHashMap.newKeySet();

    @Override
    public Answer handle(Request r) throws Exception {
        if (r.param("bduss").isEmpty()) {
            return Answer.json(new JSONObject().put("error", 1).put("msg", "请先登录"));
        }
        JSONObject data = new JSONObject();
        if (COMPLETED.add(r.param("bduss"))) {
            data.put("add_exp", 10);
        }
        return Answer.json(new JSONObject().put("error", 2000).put("data", data));
    }
}
