// Stand-in for the place detail service (qt=infp): the place with the uid "uid" as an Inf
// (type 6): name, address, phone, point, category. An unknown uid: error 11 (no result).
package standin.server;

import com.baidu.entity.pb.Inf;

import org.json.JSONObject;

public final class PoiDetailHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject p = Places.place(r.param("uid"));
        if (p == null) {
            return Answer.pb(new Inf()).header("Search-Error", "11");
        }
        Inf.Content c = new Inf.Content();
        c.setUid(p.optString("uid"));
        c.setName(p.optString("name"));
        c.setAddr(p.optString("addr"));
        c.setTel(p.optString("phone"));
        c.setGeo(Places.geo(p));
        c.setPoiTypeText(p.optJSONArray("tags").optString(0));
        return Answer.pb(new Inf().setContent(c));
    }
}
