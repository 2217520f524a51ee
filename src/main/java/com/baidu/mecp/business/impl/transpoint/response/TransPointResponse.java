/*
 * Holds one converted point and serializes it into a JSONObject with "latitude" and "longitude"
 * keys for TransPointBusiness to return.
 */
package com.baidu.mecp.business.impl.transpoint.response;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class TransPointResponse {

    private GeoPoint location;

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public JSONObject toJson() {
        JSONObject resultObject = new JSONObject();
        try {
            // setLocation must be called first, because location is read without a null check; a
            // JSONException is only printed, so the caller may receive an object that lacks these
            // keys.
            resultObject.put("latitude", location.getLatitude());
            resultObject.put("longitude", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }
}
