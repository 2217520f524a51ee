/*
 * Opens a SQLite database of string key/value rows and creates its single table when the database
 * is first made.
 */
package com.baidu.mapframework.common.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserCacheDbHelper extends SQLiteOpenHelper {

    /**
     * database name
     */
    public static final String DB_NAME = "user_cache.db";
    private static final int DB_VERSION = 1;

    public UserCacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Rows get an autoincrement id, and both key and value are required. Key has no unique
            // constraint, so the same key can be stored more than once. Errors during creation are
            // swallowed.
            db.execSQL("CREATE TABLE " + UserTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + UserColumns.KEY + " TEXT NOT NULL,"
                    + UserColumns.VALUE + " TEXT NOT NULL)");
        } catch (Throwable e) {
        }
    }

    /**
     * At version 1 there is nothing to migrate; raising DB_VERSION without adding steps here
     * leaves the schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * data table
     */
    public interface UserTable {
        /**
         * table name
         */
        final static String TABLE_NAME = "user";
    }

    /**
     * data table column
     */
    public interface UserColumns {

        final static String KEY = "key";

        final static String VALUE = "value";

    }
}
