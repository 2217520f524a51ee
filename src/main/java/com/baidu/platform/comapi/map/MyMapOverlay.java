package com.baidu.platform.comapi.map;

/** The engine layer of the user's own places (home, company, favourites); keeps the data set on it. */
public class MyMapOverlay extends InnerOverlay {
    private byte[] extData;

    public MyMapOverlay() {
        super(7);
    }

    /**
     * The program's data for a redraw; "rs_rev" 5 (the search history cleared on the server) takes the
     * markers of the phone's place history (src 8) off what the engine draws.
     */
    @Override
    public void setData(String json) {
        super.setData(json);
        try {
            if (extData != null && new org.json.JSONObject(mJsonData).optInt("rs_rev") == 5) {
                org.json.JSONObject data = new org.json.JSONObject(new String(extData, "UTF-8"));
                org.json.JSONArray items = data.getJSONArray("items");
                org.json.JSONArray kept = new org.json.JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).getInt("src") != 8) {
                        kept.put(items.getJSONObject(i));
                    }
                }
                extData = data.put("items", kept).toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            // data the engine can't read: it draws what it had
        }
    }

    public void setExtData(byte[] extData) {
        this.extData = extData;
        mDirty = true;
    }

    /**
     * The engine's hit test: the marker of the server's data ({"items": [{src, name, x, y}]}) drawn
     * within 40 pixels of the screen point, as the tapped object (dynamicSrc src), else null.
     */
    public MapObj itemAt(int x, int y, Projection projection) {
        if (!mShow || extData == null) {
            return null;
        }
        try {
            org.json.JSONArray items = new org.json.JSONObject(new String(extData, "UTF-8")).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                org.json.JSONObject item = items.getJSONObject(i);
                android.graphics.Point p = projection.toPixels(new com.baidu.platform.comapi.basestruct.GeoPoint(
                        item.getDouble("y"), item.getDouble("x")), (android.graphics.Point) null);
                if (Math.abs(p.x - x) <= 40 && Math.abs(p.y - y) <= 40) {
                    MapObj obj = new MapObj();
                    obj.dynamicSrc = item.getInt("src");
                    obj.strText = item.optString("name");
                    obj.geoPt = new com.baidu.platform.comapi.basestruct.Point(item.getDouble("x"), item.getDouble("y"));
                    obj.layer_id = mLayerID;
                    obj.nIndex = i;
                    obj.strJsonData = item.toString();
                    return obj;
                }
            }
        } catch (Exception e) {
            // data the engine can't read: nothing is drawn, nothing is hit
        }
        return null;
    }
}
