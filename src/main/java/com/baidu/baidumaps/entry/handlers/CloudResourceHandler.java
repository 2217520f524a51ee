/*
 * Claims an intent whose extras carry a non-empty string under the cloud resource key, and starts
 * a keyword POI search with that string in clean mode. Any other intent is declined with false.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiSearchParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class CloudResourceHandler extends BaseIntentHandler implements ObjectHandler {

    public CloudResourceHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        // The cast throws ClassCastException if the object is not an Intent.
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        // The key check runs first because readResource dereferences getExtras without a null
        // check.
        if (hasResourceKey(intent) && hasResourceData(intent)) {
            PoiSearchParser parser = new PoiSearchParser(mController, EntryUtils.EntryMode.CLEAN_MODE);
            parser.searchByKeyword(readResource(intent));
            return true;
        }
        return false;
    }

    public static final String CLOUD_RESOURCE_KEY = "cloudResource";

    private boolean hasResourceData(Intent intent) {
        // A value stored under the key that is not a String reads as null here, so it counts as
        // empty.
        return !TextUtils.isEmpty(readResource(intent));
    }

    private boolean hasResourceKey(Intent intent) {
        return intent.getExtras() != null && intent.getExtras().containsKey(CLOUD_RESOURCE_KEY);
    }

    private String readResource(Intent intent) {
        return intent.getExtras().getString(CLOUD_RESOURCE_KEY);
    }

}
