/*
 * SQLite open helper for the coms3.db database, which holds one components table with an
 * auto-increment _id and text columns for component id, version and URI. onCreate runs only when
 * the database does not exist yet, and at schema version 1 onUpgrade does nothing.
 */
package com.baidu.mapframework.component3.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ComponentDbHelper extends SQLiteOpenHelper {

	public interface Tables {
		public String componentsTable="components";
	}

	public interface Columns {
        public String comId="com_id";
		public String version="version";
		public String uri ="uri";
	}

	private static final int databaseVersion = 1;

	public static final String databaseName="coms3.db";

	public ComponentDbHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // Builds CREATE TABLE components (_id INTEGER PRIMARY KEY AUTOINCREMENT,com_id TEXT NOT
        // NULL,version TEXT NOT NULL,uri TEXT NOT NULL); com_id carries no unique constraint.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");sb.append(ComponentDbHelper.Tables.componentsTable);sb.append(" ");
        sb.append("(_id INTEGER");sb.append(" ");sb.append("PRIMARY KEY AUTOINCREMENT,");sb.append("");
        sb.append(ComponentDbHelper.Columns.comId);sb.append(" ");sb.append("TEXT NOT NULL,");sb.append("");
        sb.append(ComponentDbHelper.Columns.version);sb.append(" ");sb.append("TEXT NOT NULL,");sb.append("");
        sb.append(ComponentDbHelper.Columns.uri);sb.append(" ");sb.append("TEXT NOT NULL)");sb.append("");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
