// Stand-in server: the nearby all-services entries of the material centre (package
// "enjoy_fuwu_online", read by NearbyAllServicesPage's NearbyServicesPanel): one search entry a
// category (first tag) of the city's places (data/places.json), the most common first, added to
// the material centre's answer for the city; each entry's link searches its category around the
// user (nearbysearch), as the nearby bar's materials do. Each entry is fenced to its city: centred on the city's point, its
// radius the farthest of the city's places and 20 km more (map units, never less than the distance).
// The nearby panel's categories (EnjoyCardManager) come the same way: its 4 large ones ("enjoy_dajingang_online") the
// city's 4 most common categories, its 9 small ones ("enjoy_xiaojingang_online") the 9 next (the city's last 9 when it
// has fewer than 13).
package standin.server;

import com.baidu.entity.pb.MaterialSdk;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NearbyServices {
    private NearbyServices() {
    }

    static void add(MaterialSdk.DataContent content, int city) throws Exception {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        JSONObject centre = Places.city(String.valueOf(city));
        if (centre == null) { // no city known: no entries
            return;
        }
        double radius = 0;
        for (JSONObject p : Places.find("", city)) {
            counts.merge(p.optJSONArray("tags").optString(0), 1, Integer::sum);
            radius = Math.max(radius, Math.hypot(p.optDouble("x") - centre.optDouble("x"), p.optDouble("y") - centre.optDouble("y")));
        }
        List<Map.Entry<String, Integer>> categories = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        categories.sort((a, b) -> b.getValue() - a.getValue());
        for (int i = 0; city > 0 && i < categories.size(); i++) {
            String category = categories.get(i).getKey();
            JSONObject service = new JSONObject()
                    .put("show_res", new JSONObject().put("title", category).put("icon", ""))
                    .put("action", new JSONObject().put("action_type", "search").put("action_scheme",
                            "baidumap://map/nearbysearch?query=" + URLEncoder.encode(category, "UTF-8") + "&src=nearbyall"));
            content.addList(new MaterialSdk.Material().setMaterialId(city + "-fuwu-" + i).setContent(service.toString())
                    .setPkgId("enjoy_fuwu_online").setContainerId("nearby_all").setPriority(categories.size() - i)
                    .setGfLongitude(centre.optDouble("x")).setGfLatitude(centre.optDouble("y")).setGfRadius((int) radius + 20000));
        }
        int small = Math.max(0, Math.min(4, categories.size() - 9));
        for (int i = 0; city > 0 && i < 13 && (i < 4 ? i : small + i - 4) < categories.size(); i++) {
            boolean big = i < 4;
            String category = categories.get(big ? i : small + i - 4).getKey();
            JSONObject tile = new JSONObject()
                    .put("show_res", new JSONObject().put("title", category).put("icon", ""))
                    .put("action", new JSONObject().put("action_type", "search").put("action_scheme",
                            "baidumap://map/nearbysearch?query=" + URLEncoder.encode(category, "UTF-8") + "&src=nearbypanel"));
            content.addList(new MaterialSdk.Material().setMaterialId(city + (big ? "-da-" : "-xiao-") + i).setContent(tile.toString())
                    .setPkgId(big ? "enjoy_dajingang_online" : "enjoy_xiaojingang_online").setContainerId("nearby").setPriority(13 - i)
                    .setGfLongitude(centre.optDouble("x")).setGfLatitude(centre.optDouble("y")).setGfRadius((int) radius + 20000));
        }
    }
}
