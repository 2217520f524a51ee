// Stand-in server: the map's tools of the layers drawer (material centre packages "maptool" and
// "themegroups" in container "maptheme", read by SkinMaterialParser), from data/maptools.json: the
// drawer's groups (themes, tools) with their names, and each tool, in every city, as a "browser" tool
// whose page is on this server (/map-tool?id=): the tool's name and its text.
package standin.server;

import com.baidu.entity.pb.MaterialSdk;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class MapTools implements MapServer.Handler {
    /** Adds the groups and the tools to the material centre's answer. */
    static void add(MaterialSdk.DataContent content) throws Exception {
        JSONObject data = Data.file("maptools.json");
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            content.addList(material("group-" + i, "themegroups", groups.getJSONObject(i), groups.length() - i));
        }
        JSONArray tools = data.getJSONArray("tools");
        for (int i = 0; i < tools.length(); i++) {
            JSONObject t = tools.getJSONObject(i);
            JSONObject show = new JSONObject().put("themeId", t.getInt("id")).put("originTitle", t.getString("name"))
                    .put("iconUrl", "").put("isShowRedNote", true).put("level", 0).put("displayPosition", i)
                    .put("operationType", "browser").put("browserUrl", DefaultUrlProvider.serverBase() + "/map-tool?id=" + t.getInt("id"))
                    .put("invalid", false);
            content.addList(material("tool-" + t.getInt("id"), "maptool", show, tools.length() - i));
        }
    }

    private static MaterialSdk.Material material(String id, String pkg, JSONObject show, int priority) throws Exception {
        return new MaterialSdk.Material().setMaterialId(id).setPkgId(pkg).setContainerId("maptheme").setPriority(priority)
                .setContent(new JSONObject().put("show_res", new JSONObject().put("activity_content",
                        URLEncoder.encode(show.toString(), "UTF-8"))).toString());
    }

    /** A tool's page. */
    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray tools = Data.file("maptools.json").getJSONArray("tools");
        for (int i = 0; i < tools.length(); i++) {
            JSONObject t = tools.getJSONObject(i);
            if (t.getInt("id") == r.intParam("id", -1)) {
                return Answer.bytes(("<html><head><title>" + html(t.getString("name")) + "</title></head><body><h1>"
                        + html(t.getString("name")) + "</h1><p>" + html(t.getString("text")) + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        }
        return Answer.status(404);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
