/*
 * One unit of database work, run by FavDataBaseManager.execute.
 */
package com.baidu.mapframework.favorite.database;

import android.database.sqlite.SQLiteDatabase;

public interface DbTask {
	void run(SQLiteDatabase db);
}
