/*
 * Turns a nearby-search URL into a Bundle and hands it to NearbySearchParser once LocationWaiter
 * reports a location. The constructor parses the URL into CenterSearchParams. canHandle checks the
 * centre point only when the source is CENTER_POINT. execute copies the title, query, radius,
 * extension params and ldata into the bundle. The centre coordinates are added later, inside the
 * location callback, so a MY_LOCATION request reads the device position only after the wait ends.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.BundleUtils;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.parse.NearbySearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.CenterSearchParams;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;

public class NearbyApiCommand extends ApiCommand{

    /**
     * Parsed URL parameters, set once in the constructor and read by canHandle, execute and
     * fillLocation.
     */
    private CenterSearchParams apiModel;
    /**
     * Entry mode chosen in execute and read later inside the LocationWaiter callback, where the
     * parser is built.
     */
    private EntryUtils.EntryMode mapMode;

    public NearbyApiCommand(String aUrl){
        apiModel = new CenterSearchParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        boolean handled = false;
        // Only a CENTER_POINT source is checked, and it passes only if the parsed centre is a
        // valid point; every other source, MY_LOCATION included, is accepted as is.
        switch (apiModel.getSource()){
            case CENTER_POINT:
                handled = ApiUtils.isValidPoint(apiModel.getCenter());
                break;
            default:
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void execute(final OpenApiController controller) {
        final Bundle bundle = new Bundle();
        bundle.putString("nearby_name", apiModel.getTitle());

        bundle.putBoolean("from_openapi", true);
        bundle.putString("OpenApiJumpTo", apiModel.getJumpTo());

        BundleUtils.putString(bundle, "direct_nearbysearch_key", apiModel.getQuery());
        BundleUtils.putString(bundle, "nearby_search_radius", apiModel.getRadius());
        // Custom params are put last, so a custom key overwrites the same key set above; for
        // example a custom da_src of "x" replaces "detail_leadmode".
        HashMap<String, String> extParams = new HashMap<String, String>();
        if(apiModel.getParam("da_thirdpar") != null){
            extParams.put("da_thirdpar", apiModel.getParam("da_thirdpar"));
        }
        if (TextUtils.equals(apiModel.getSrc(), "detail_leadmode")) {
            extParams.put("da_src", "detail_leadmode");
        }
        if (apiModel.getCustomParams().size() > 0) {
            try {
                extParams.putAll(apiModel.getCustomParams());
            } catch (Exception e) {
            }
        }
        bundle.putSerializable("ext_params", extParams);
        // ldata wins; param is copied under the ldata key only when ldata is empty.
        if (!TextUtils.isEmpty(apiModel.getParam("ldata"))) {
            bundle.putString("ldata", apiModel.getParam("ldata"));
        } else if (!TextUtils.isEmpty(apiModel.getParam("param"))) {
            bundle.putString("ldata", apiModel.getParam("param"));
        }
        if( apiModel != null ) {
            mapMode = apiModel.entryMode;
        } else {
            mapMode = EntryUtils.EntryMode.CLEAN_MODE;
        }
        bundle.putInt("remove_mode", apiModel.removeMode);
        // The bundle is final so the callback can capture it; centre keys are filled in only when
        // the callback runs, right before the parser reads the bundle.
        new LocationWaiter().waitForLocation(new LocationWaiter.Callback() {
            @Override
            public void run() {
                fillLocation(bundle);
                NearbySearchParser parser  = new NearbySearchParser(controller, mapMode);
                parser.parseBundle(bundle);
            }
        });
    }

    /**
     * Writes center_pt_x, center_pt_y and wherefrom according to the source; any other source
     * leaves the bundle without centre keys.
     */
    private void fillLocation(Bundle bundle){
        switch (apiModel.getSource()){
            case MY_LOCATION:
                Point pt = EntryUtils.getMyLocation();
                bundle.putInt("center_pt_y", pt.getIntY());
                bundle.putInt("center_pt_x", pt.getIntX());
                bundle.putString("wherefrom", "openapicommend");
                break;
            case CENTER_POINT:
                bundle.putInt("center_pt_x", apiModel.getCenter().getIntX());
                bundle.putInt("center_pt_y", apiModel.getCenter().getIntY());
                bundle.putString("wherefrom", "poipoint");
                break;
            default:
                break;
        }
    }
}
