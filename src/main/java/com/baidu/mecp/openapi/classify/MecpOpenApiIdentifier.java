/*
 * Filters incoming Intents for the open API. handle accepts only an intent whose data is a URI
 * passing isUriValid with scheme "baidumapmecp" and host "map". It passes the full URI string and
 * the intent extras to a new OpenApiUriParser and returns true, and any other intent returns false
 * untouched.
 */
package com.baidu.mecp.openapi.classify;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.handlers.BaseIntentHandler;
import com.baidu.mapframework.util.handler.DataHandler;
import com.baidu.mecp.openapi.parse.OpenApiUriParser;

public class MecpOpenApiIdentifier extends BaseIntentHandler implements DataHandler<Intent> {

    public MecpOpenApiIdentifier(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {

        Uri uri = intent.getData();
        // isUriValid runs first, so the scheme and host are read only on an absolute URI with a
        // non-null host.
        if (isUriValid(uri) && uri.getScheme().equals("baidumapmecp") &&
                uri.getHost().equals("map")) {
            OpenApiUriParser parser = new OpenApiUriParser(mController);
            parser.parseUri(uri.toString(), intent.getExtras());
            return true;
        }
        return false;
    }

    public static boolean isUriValid(Uri uri) {
        return (uri != null && uri.isAbsolute() && uri.isHierarchical() &&
                uri.getHost() != null && uri.getPath() != null);
    }
}
