/*
 * Callback given a SQLiteDatabase to run one unit of database work.
 */
package com.baidu.baidumaps.track.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseCallback {
    public void run(SQLiteDatabase db);
}
