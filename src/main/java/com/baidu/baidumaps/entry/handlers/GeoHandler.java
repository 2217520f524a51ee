/*
 * Handles intents whose data URI uses the geo scheme by passing the full URI text to GeoParser.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.GeoParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class GeoHandler extends BaseIntentHandler implements ObjectHandler {

    private static final String GEO_SCHEME = "geo";

    public GeoHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        Uri uri = intent.getData();
        // The comparison is case-sensitive: a URI like geo:39.9,116.4 matches, but one written
        // with an upper-case scheme such as GEO: does not.
        if (uri != null && !TextUtils.isEmpty(uri.getScheme())
                && uri.getScheme().equals(GEO_SCHEME)) {
            GeoParser parser = new GeoParser(mController);
            parser.handleGeo(uri.toString());
            return true;
        }
        return false;
    }

}
