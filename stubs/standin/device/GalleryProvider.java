// Stand-in for the device's media provider (the gallery behind MediaStore.Images): the pictures are
// the image files in the device's DCIM and Pictures folders; a query answers them as MediaStore
// rows (_id, _data, _display_name, mime_type, _size, date_added), newest first when asked.
package standin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GalleryProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> pictures = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
        Collections.sort(pictures, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        if (sortOrder != null && sortOrder.toUpperCase(Locale.US).contains("DESC")) {
            Collections.reverse(pictures);
        }
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File picture : pictures) {
            long id = Math.abs((long) picture.getAbsolutePath().hashCode());
            if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")
                    && Long.parseLong(uri.getLastPathSegment()) != id) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], picture, id);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File picture, long id) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return picture.getAbsolutePath();
            case MediaStore.Images.Media.DISPLAY_NAME:
                return picture.getName();
            case MediaStore.Images.Media.MIME_TYPE:
                return mimeType(picture);
            case MediaStore.Images.Media.SIZE:
                return picture.length();
            case MediaStore.Images.Media.DATE_ADDED:
            case MediaStore.Images.Media.DATE_MODIFIED:
                return picture.lastModified() / 1000;
            default:
                return null;
        }
    }

    private static void collect(File dir, List<File> into) {
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collect(files[i], into);
            } else if (mimeType(files[i]) != null) {
                into.add(files[i]);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        return name.endsWith(".webp") ? "image/webp" : null;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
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
