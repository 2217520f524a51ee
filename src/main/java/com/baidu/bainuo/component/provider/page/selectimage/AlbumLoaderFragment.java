/*
 * Base fragment that runs loader 0 over MediaStore external images, fetching _ID and DATA sorted
 * by DATE_ADDED descending, and forwards each finished cursor to onCursorLoaded. Subclasses
 * override that hook, onLoaderReset and setViewValue; the defaults do nothing, and setViewValue
 * returns false.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.baidu.bainuo.component.context.CompBaseFragment;

public abstract class AlbumLoaderFragment extends CompBaseFragment
        implements LoaderManager.LoaderCallbacks, SimpleCursorAdapter.ViewBinder {
    LoaderManager loaderManager = null;

    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
    }

    public void onLoaderReset(Loader loader) {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a FragmentActivity or the cast throws; the query starts as soon as the
        // fragment attaches.
        loaderManager = ((FragmentActivity) activity).getSupportLoaderManager();
        loaderManager.initLoader(0, null, this);
    }

    public void onDestroy() {
        if (loaderManager != null) {
            // loaderManager is null only if onAttach never ran; destroying loader 0 here means a
            // later attach starts a new query.
            loaderManager.destroyLoader(0);
        }

        super.onDestroy();
    }

    public Loader onCreateLoader(int id, Bundle args) {
        String[] parts = new String[]{Media._ID, Media.DATA};
        String sortOrder = Media.DATE_ADDED + " DESC";
        CursorLoader cursorLoader = new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI, parts,
                null, null, sortOrder);
        return cursorLoader;
    }

    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        return false;
    }
}
