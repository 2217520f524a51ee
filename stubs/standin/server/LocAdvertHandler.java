// Stand-in for the location advert (getClientDomain() + "/locadvert/", qt=locadvertise, the user's
// point "x", "y"), which RecommendModel asks as the user moves while the suggestions layer is on:
// the adverts of data/adverts.json for the city nearest the point, each at its place
// (data/places.json), as the bytes the model hands the map engine's dynamic layer: a 4-byte
// big-endian length of the JSON, the layer-switch byte (1: shown, read by PoiOverlayUtils), then
// the JSON {"adverts": [{"id", "uid", "name", "x", "y", "text"}]}; a tap on one the engine reports as
// a dynamic icon (type 5000) of its uid, which opens that place.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class LocAdvertHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject city = Places.nearestCity(r.doubleParam("x", 0), r.doubleParam("y", 0));
        JSONArray all = Data.file("adverts.json").getJSONArray("adverts");
        JSONArray adverts = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            JSONObject place = Places.place(a.getString("uid"));
            if (a.getInt("city") == city.optInt("id")) {
                adverts.put(new JSONObject(a.toString()).put("name", place.optString("name"))
                        .put("x", place.optInt("x")).put("y", place.optInt("y")));
            }
        }
        byte[] json = new JSONObject().put("adverts", adverts).toString().getBytes(StandardCharsets.UTF_8);
        return Answer.bytes(ByteBuffer.allocate(5 + json.length).putInt(json.length).put((byte) 1).put(json).array(),
                "application/octet-stream");
    }
}
