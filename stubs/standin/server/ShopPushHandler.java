// Stand-in for the UGC push service the upload result page asks (getUGCUrl() + /api/v1/shop/push,
// ShopPushClient: common params with the user's position "x,y"): the three places nearest the
// position as the gifts it offers (gift_id, title, pic_url), the nearest as the pushed shop, and
// the redeem page url, as err_no and result{url, push[], data[]}. No position: err_no 1.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ShopPushHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        double[] at = Places.point(r.param("position"));
        if (at == null) {
            return Answer.json(new JSONObject().put("err_no", 1));
        }
        List<JSONObject> near = new ArrayList<JSONObject>(Places.list("places"));
        Places.byDistance(near, at[0], at[1]);
        String base = System.getProperty("map.server");
        JSONArray data = new JSONArray();
        for (JSONObject p : near.subList(0, Math.min(3, near.size()))) {
            data.put(new JSONObject().put("gift_id", p.optString("uid")).put("title", p.optString("name"))
                    .put("pic_url", base + "/comp/upload?id=" + p.optString("uid")));
        }
        JSONObject shop = near.get(0);
        return Answer.json(new JSONObject().put("err_no", 0).put("result", new JSONObject()
                .put("url", base + "/u-g-c/redeem?cuid=" + r.param("cuid"))
                .put("push", new JSONArray().put(new JSONObject().put("title", shop.optString("name"))
                        .put("url", base + "/client-p-h-p-u-i?uid=" + shop.optString("uid"))))
                .put("data", data)));
    }
}
