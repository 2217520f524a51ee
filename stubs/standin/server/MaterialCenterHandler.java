// Stand-in for the material centre (/material-center): answers the materials of the requested
// city ("city_id") as a Result and a MaterialSdk
// message with the data version, from data/materials.json, and the city's nearby services (NearbyServices);
// the skins of its "skins" list, in every city, as "maptheme" materials whose zip is on this server
// (/skin-zip?id=).
package standin.server;

import com.baidu.entity.pb.MaterialSdk;
import com.baidu.entity.pb.Result;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public final class MaterialCenterHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject data = Data.file("materials.json");
        int city = r.intParam("city_id", -1);
        MaterialSdk.DataContent content = new MaterialSdk.DataContent().setBasic(new MaterialSdk.DataContent.Basic().setVer(data.getInt("ver")));
        JSONArray materials = data.getJSONArray("materials");
        for (int i = 0; i < materials.length(); i++) {
            JSONObject m = materials.getJSONObject(i);
            if (m.getInt("city") == city) {
                content.addList(new MaterialSdk.Material().setMaterialId(m.getString("material_id")).setContent(m.getString("content"))
                        .setPkgId(m.getString("pkg_id")).setContainerId(m.getString("container_id")).setPriority(m.getInt("priority")));
            }
        }
        JSONArray skins = data.getJSONArray("skins");
        for (int i = 0; i < skins.length(); i++) {
            JSONObject k = skins.getJSONObject(i);
            JSONObject show = new JSONObject().put("themeId", k.getInt("themeId")).put("originTitle", k.getString("name"))
                    .put("zipUrl", DefaultUrlProvider.serverBase() + "/skin-zip?id=" + k.getInt("themeId")).put("modeId", k.getInt("modeId"))
                    .put("level", k.getInt("level")).put("size", k.getString("size")).put("version", k.getInt("version"))
                    .put("displayPosition", 0).put("invalid", false);
            content.addList(new MaterialSdk.Material().setMaterialId("skin-" + k.getInt("themeId")).setPkgId("maptheme").setContainerId("maptheme")
                    .setContent(new JSONObject().put("show_res", new JSONObject().put("activity_content",
                            URLEncoder.encode(show.toString(), "UTF-8"))).toString()).setPriority(skins.length() - i));
        }
        NearbyServices.add(content, city);
        MapTools.add(content);
        return Answer.pb(new Result().setError(0),
                new MaterialSdk().setDataResult(new MaterialSdk.DataResult().setError(0)).setDataContent(content));
    }
}
