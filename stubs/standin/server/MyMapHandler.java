// Stand-in for the dynamic-map ("my map") server (/my-map/imap/, qt=getmessage): from the home and
// company the program sends ("homework": {"home"|"company": {name, x, y, type "set"|"sug"}},
// packed as SysOSAPIv2.enCrypt packs it) it answers the markers the engine draws on the my-map
// layer, as octet-stream bytes of the JSON {"items": [{src, name, x, y}]}: src 9 home, 10
// suggested home, 11 company, 12 suggested company (MapFramePage's dynamicSrc).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class MyMapHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String packed = r.param("homework");
        JSONObject homework = packed.isEmpty() ? new JSONObject()
                : new JSONObject(new String(Base64.getUrlDecoder().decode(packed), StandardCharsets.UTF_8));
        JSONArray items = new JSONArray();
        String[] kinds = {"home", "company"};
        for (int k = 0; k < kinds.length; k++) {
            JSONObject place = homework.optJSONObject(kinds[k]);
            if (place == null) {
                continue;
            }
            items.put(new JSONObject().put("src", 9 + 2 * k + ("set".equals(place.optString("type")) ? 0 : 1))
                    .put("name", place.optString("name")).put("x", place.getDouble("x")).put("y", place.getDouble("y")));
        }
        return Answer.bytes(new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8),
                "application/octet-stream");
    }
}
