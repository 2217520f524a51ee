/*
 * Turns an Opnlayer message into the data a map overlay needs: maps from names to icon and image
 * URLs, a center point, two corner points, and a list of OverlayItems with markers. load must run
 * first, because it fills the poi list and the maps that selectPoi, getIconUrl and
 * buildOverlayItems read. Icon URLs are fetched with the caller's listener, while the top, bottom
 * and button images and the bottom icon are only prefetched. buildOverlayItems uses the selected
 * poi to choose which item gets no custom marker, updates selectedIndex to match, and stores the
 * list that getOverlayItem reads.
 */
package com.baidu.baidumaps.operation.operationmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.entity.pb.Opnlayer;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationPoiLayer {
    /**
     * Assigned only after the poi list passes the empty check in load.
     */
    private Opnlayer layerData;
    private List<Opnlayer.Poi> pois;
    private Map<String, String> icons;
    private Map<String, String> topImages;
    private Map<String, String> bottomImages;
    private Map<String, String> buttonImages;
    /**
     * -1 means no selection; changed by selectPoi, setSelectedIndex, or buildOverlayItems when a
     * poi matches the selected location.
     */
    private int selectedIndex = -1;
    private List<OverlayItem> overlayItems;
    private Opnlayer.Poi selectedPoi;
    private GeoPoint center;
    private GeoPoint borderLb;
    private GeoPoint borderRt;

    /**
     * Returns false when the layer has no pois or a JSON field fails to parse; after a parse
     * failure the maps keep any entries added before the error.
     */
    public boolean load(Opnlayer layer, BitmapProviderTask.BitmapReadyListener listener) {
        pois = layer.getPointinfoList();

        // pois is already replaced here, but an empty layer leaves layerData and the maps from any
        // earlier load untouched.
        if (pois == null || pois.isEmpty()) {
            return false;
        }

        layerData = layer;
        icons = new HashMap<>();
        topImages = new HashMap<>();
        bottomImages = new HashMap<>();
        buttonImages = new HashMap<>();

        try {
            // The icon field is parsed with no emptiness check, unlike the three image fields, so
            // it must hold a JSON object for load to return true.
            JSONObject json = new JSONObject(layer.getIcon());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);
                icons.put(key, value);
                // For example, icon JSON {"a":"u1","b":"u2"} gives icons a→u1 and b→u2 and starts
                // two fetches that report to the listener.
                OperationUtils.fetchImage(value, 0, 0, listener);
            }
            if (!TextUtils.isEmpty(layer.getImagetop())) {
                json = new JSONObject(layer.getImagetop());
                keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.getString(key);
                    topImages.put(key, value);
                    OperationUtils.prefetchImage(value, 0, 0);
                }
            }
            if (!TextUtils.isEmpty(layer.getImagebottom())) {
                json = new JSONObject(layer.getImagebottom());
                keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.getString(key);
                    bottomImages.put(key, value);
                    OperationUtils.prefetchImage(value, 0, 0);
                }
            }
            if (!TextUtils.isEmpty(layer.getImagebutton())) {
                json = new JSONObject(layer.getImagebutton());
                keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.getString(key);
                    buttonImages.put(key, value);
                    OperationUtils.prefetchImage(value, 0, 0);
                }
            }
            String action = layer.getBottomicon();

            // parsePoint does not throw on bad coordinates, so center and both borders can be null
            // even when load returns true.
            center = parsePoint(layer.getCenter());
            borderLb = parsePoint(layer.getBorderlb());
            borderRt = parsePoint(layer.getBorderrt());

            OperationUtils.prefetchImage(action, 0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public Opnlayer getLayerData() {
        return layerData;
    }

    public Map<String, String> getButtonImages() {
        return buttonImages;
    }

    public Map<String, String> getBottomImages() {
        return bottomImages;
    }

    public Map<String, String> getTopImages() {
        return topImages;
    }

    public Map<String, String> getIcons() {
        return icons;
    }

    public List<Opnlayer.Poi> getPois() {
        return pois;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public GeoPoint getBorderLb() {
        return borderLb;
    }

    public GeoPoint getBorderRt() {
        return borderRt;
    }

    public Opnlayer.Poi getSelectedPoi() {
        return selectedPoi;
    }

    /**
     * An id at or past the poi count is ignored and the previous selection stays.
     */
    public void selectPoi(int id) {
        if (id < pois.size()) {
            selectedIndex = id;
            selectedPoi = pois.get(id);
        }
    }

    public OverlayItem getOverlayItem(int index) {
        return overlayItems.get(index);
    }

    public List<OverlayItem> getOverlayItems() {
        return overlayItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Changes only the index; selectedPoi keeps its old value.
     */
    public void setSelectedIndex(int lastChooseId) {
        selectedIndex = lastChooseId;
    }

    /**
     * Two lookups: the poi's icon key, then the URL stored under that key in icons, which is null
     * when the key is absent.
     */
    public String getIconUrl(int index) {
        return icons.get(pois.get(index).getIcon());
    }

    /**
     * The second comma-separated field is passed first and the first field second, so "116.4,39.9"
     * gives GeoPoint(39.9, 116.4).
     */
    public static GeoPoint parsePoint(String point) {
        String[] SplitedGps = point.split(",");
        GeoPoint mGeoPoint = null;
        try {
            mGeoPoint = new GeoPoint(Double.parseDouble(SplitedGps[1]), Double.parseDouble(SplitedGps[0]));
        } catch (Exception e) {
            // malformed coordinates yield null
        }
        return mGeoPoint;
    }


    /**
     * Builds a new list on each call and replaces overlayItems with it; returns null before any
     * load.
     */
    public List<OverlayItem> buildOverlayItems() {
        if (pois == null) {
            return null;
        }

        List<OverlayItem> items = new ArrayList<>();

        Resources res = AppContextHolder.getContext().getResources();
        for (int i = 0; i < pois.size(); i++) {
            OverlayItem item = new OverlayItem(parsePoint(pois.get(i).getLocation()), "", "");
            // the currently selected poi is added without a custom marker
            if (layerData.getEventtype() != 3 && selectedPoi != null && selectedPoi.getLocation().equals(pois.get(i).getLocation())) {
                selectedIndex = i;
                items.add(item);
            } else {
                // When no bitmap is returned for the icon URL, the bundled operation_poi drawable
                // is used instead.
                Bitmap bm = OperationUtils.loadScaledBitmap(icons.get(pois.get(i).getIcon()));
                if (bm != null) {
                    item.setMarker(new BitmapDrawable(res, bm));
                } else {
                    // getDrawable with a theme argument exists from API 21, and older versions use
                    // the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        item.setMarker(res.getDrawable(R.drawable.operation_poi, null));
                    } else {
                        item.setMarker(res.getDrawable(R.drawable.operation_poi));
                    }
                }
                items.add(item);
            }
        }
        overlayItems = items;
        return items;
    }
}
