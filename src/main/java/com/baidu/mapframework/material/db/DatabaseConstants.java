/*
 * Names and SQL for the single table "data" in datacenter.db, which holds one row per material.
 * The create statement and the insert statement list the same eleven columns in the same order, so
 * the positional bind arguments for SQL_INSERT_MATERIAL must follow that order. Times are declared
 * TEXT but are read back as longs.
 */
package com.baidu.mapframework.material.db;

public class DatabaseConstants {

	/**
	 * Column-type fragments used only to assemble the SQL strings below.
	 */
	private static final String TYPE_TEXT = "TEXT";
	private static final String TYPE_TEXT_PRIMARY_KEY = "TEXT PRIMARY KEY";
	private static final String KEYWORD_UNIQUE = "UNIQUE";
	private static final String TYPE_INTEGER = "INTEGER";
	private static final String TYPE_REAL = "REAL";

	public static final String DATABASE_DIR = "/data/data/%s/databases/";
	public static final String DATABASE_NAME = "datacenter.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file and calls
	 * onUpgrade when this one is higher.
	 */
	public static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "data";

	/**
	 * Primary key; with INSERT OR REPLACE, inserting an existing id replaces the whole row instead
	 * of failing.
	 */
	public static final String COLUMN_MATERIAL_ID = "material_id";
	public static final String COLUMN_PACKAGE_ID = "package_id";
	public static final String COLUMN_CONTAINER_ID = "container_id";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_PRIORITY = "priority";
	/**
	 * Inserts bind the time as String.valueOf(long) text, and queries read it back with getLong,
	 * which lets SQLite convert the text to a number.
	 */
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	/**
	 * Mapped to MaterialModel.centerLongitude, while the Y column maps to centerLatitude.
	 */
	public static final String COLUMN_GEO_CENTER_X = "geo_center_x";
	public static final String COLUMN_GEO_CENTER_Y = "geo_center_y";
	public static final String COLUMN_GEO_RADIUS = "geo_radius";
	/**
	 * Rows with action 1 are removed by MaterialDao's stale cleanup.
	 */
	public static final String COLUMN_ACTION = "action";

	/**
	 * The first column definition expands to "material_id TEXT PRIMARY KEY UNIQUE ,"; "if not
	 * Exists" turns the statement into a no-op when the table is already present.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE if not Exists " +
			TABLE_NAME + " (" +
			COLUMN_MATERIAL_ID + " " + TYPE_TEXT_PRIMARY_KEY + " " + KEYWORD_UNIQUE + " ," +
			COLUMN_PACKAGE_ID + " " + TYPE_TEXT + ", " +
			COLUMN_CONTAINER_ID + " " + TYPE_TEXT + ", " +
			COLUMN_CONTENT + " " + TYPE_TEXT + ", " +
			COLUMN_PRIORITY + " " + TYPE_INTEGER + ", " +
			COLUMN_START_TIME + " " + TYPE_TEXT + ", " +
			COLUMN_END_TIME + " " + TYPE_TEXT + ", " +
			COLUMN_GEO_CENTER_X + " " + TYPE_REAL + ", " +
			COLUMN_GEO_CENTER_Y + " " + TYPE_REAL + ", " +
			COLUMN_GEO_RADIUS + " " + TYPE_INTEGER + ", " +
			COLUMN_ACTION + " " + TYPE_INTEGER +
			")";


	/**
	 * The eleven placeholders bind in order to the eleven listed columns; the table name is
	 * bracket-quoted.
	 */
	public static final String SQL_INSERT_MATERIAL = "INSERT OR REPLACE INTO [" + TABLE_NAME + "] (" +
			COLUMN_MATERIAL_ID + ", " +
			COLUMN_PACKAGE_ID + ", " +
			COLUMN_CONTAINER_ID + ", " +
			COLUMN_CONTENT + ", " +
			COLUMN_PRIORITY + ", " +
			COLUMN_START_TIME + ", " +
			COLUMN_END_TIME + ", " +
			COLUMN_GEO_CENTER_X + ", " +
			COLUMN_GEO_CENTER_Y + ", " +
			COLUMN_GEO_RADIUS + ", " +
			COLUMN_ACTION +
			") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/**
	 * Passed as the orderBy argument of queries, so higher priority comes first.
	 */
	public static final String ORDER_BY_PRIORITY_DESC = COLUMN_PRIORITY + " DESC";


}
