// Stand-in for the material centre (/material-center): answers the materials of the requested
// city ("city_id") as a Result and a MaterialSdk
// message with the data version, from data/materials.json.
package standin.server;

import com.baidu.entity.pb.MaterialSdk;
import com.baidu.entity.pb.Result;

import org.json.JSONArray;
import org.json.JSONObject;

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
        return Answer.pb(new Result().setError(0),
                new MaterialSdk().setDataResult(new MaterialSdk.DataResult().setError(0)).setDataContent(content));
    }
}
