// Stand-in for the dynamic-map ("my map") server (/my-map/imap/, qt=getmessage): from the home and
// company the program sends ("homework": {"home"|"company": {name, x, y, type "set"|"sug"}},
// packed as SysOSAPIv2.enCrypt packs it) it answers the markers the engine draws on the my-map
// layer, as octet-stream bytes of the JSON {"items": [{src, name, x, y}]}: src 9 home, 10
// suggested home, 11 company, 12 suggested company (MapFramePage's dynamicSrc); then the phone's
// ("cuid") place history, src 8 (MapPoiHelper's "mymap_poi_history"): the places whose detail page
// it opened (PlacePageHandler). /delete-my-map-poi qt=clearmessage (the search history cleared)
// drops that phone's place history and answers {"error": 0, "cleared": how many}.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MyMapHandler implements MapServer.Handler {
    /** The uids of the places each phone opened, by its cuid. */
    private static final Map<String, Set<String>> HISTORY = new ConcurrentHashMap<String, Set<String>>();

    static void opened(String cuid, String uid) {
        HISTORY.computeIfAbsent(cuid, k -> Collections.synchronizedSet(new LinkedHashSet<String>())).add(uid);
    }

    @Override
    public Answer handle(Request r) throws Exception {
        if ("clearmessage".equals(r.param("qt"))) {
            Set<String> dropped = HISTORY.remove(r.param("cuid"));
            return Answer.json(new JSONObject().put("error", 0).put("cleared", dropped == null ? 0 : dropped.size()));
        }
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
        for (String uid : HISTORY.getOrDefault(r.param("cuid"), Collections.<String>emptySet())) {
            JSONObject place = Places.place(uid);
            items.put(new JSONObject().put("src", 8).put("name", place.optString("name")).put("x", place.getDouble("x")).put("y", place.getDouble("y")));
        }
        return Answer.bytes(new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8),
                "application/octet-stream");
    }
}
