// Stand-in for the cloud-control server: answers the data of one cloud-control command (the
// request's "type") as the native cloud-control engine hands it on, {"type", "content"}, from
// data/cloud.json; 404 for a command with no data.
package standin.server;

import org.json.JSONObject;

public final class CloudControlHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String type = r.param("type");
        JSONObject content = type == null ? null : Data.file("cloud.json").getJSONObject("commands").optJSONObject(type);
        if (content == null) {
            return Answer.status(404);
        }
        return Answer.json(new JSONObject().put("type", type).put("content", content.toString()));
    }
}
