package com.baidu.bainuo.component.servicebridge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.bainuo.component.servicebridge.codec.ParcelableBinder;

/**
 * The main process's end of content://com.nuomi.multiprocess.provider: a sandbox process calls
 * "multiProcess" and gets the main process's service manager binder as "BridgeBinder"
 * (ServiceBridge.fetchRemoteServiceManager). It holds no rows.
 */
public class MultiProcessProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ServiceBridge bridge = ServiceBridge.getInstance();
        if (!"multiProcess".equals(method) || bridge == null || !bridge.isMainProcess()) {
            return null;
        }
        Bundle result = new Bundle();
        result.putParcelable("BridgeBinder", new ParcelableBinder(bridge.getLocalServiceManager()));
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
