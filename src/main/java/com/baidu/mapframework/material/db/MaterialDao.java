/*
 * Static access layer for the materials table, acquiring and releasing the shared connection
 * through DatabaseHelper around each database use. Writes, deletions and listener-driven queries
 * are posted to DatabaseExecutor as SafeRunnable tasks, and the synchronized static methods
 * serialize on the class lock. Each row is copied field by field into a MaterialModel.
 * loadValidMaterials and queryByField keep only rows for which isAvailable is true.
 * clearStaleMaterials removes rows with action 1 and rows that report themselves expired.
 */
package com.baidu.mapframework.material.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapframework.material.center.MaterialLog;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;
import com.baidu.platform.basic.SafeRunnable;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class MaterialDao {

	/**
	 * Receives the filtered list on whichever thread runs loadValidMaterials.
	 */
	public static interface DataListener {
		public void onMaterialsLoaded(List<MaterialModel> data);
	}

	/**
	 * Returns 0 on success and -1 when the statement fails; every value is bound as a string.
	 */
	public static int insertMaterial(String materialId, String packageId, String contrainerId, String content, int priority, long startTime, long endTime, double central_x, double central_y,
									 int radius, int action) {

		// Order must match the column list of SQL_INSERT_MATERIAL.
		String[] bindArgs = new String[]{materialId, packageId, contrainerId, content, String.valueOf(priority), String.valueOf(startTime), String.valueOf(endTime), String.valueOf(central_x), String.valueOf
				(central_y), String.valueOf(radius), String.valueOf(action)};
		return executeInsert(bindArgs);
	}

	private static synchronized int executeInsert(String[] bindArgs) {

		SQLiteDatabase db;
		try {
			db = DatabaseHelper.getInstance().acquireDatabase();
		} catch (RuntimeException e) {
			// acquireDatabase has already raised the count when getWritableDatabase throws, so
			// releasing here keeps acquires and releases balanced.
			DatabaseHelper.getInstance().releaseDatabase();
			throw e;
		}
		db.beginTransaction();
		try {
			db.execSQL(DatabaseConstants.SQL_INSERT_MATERIAL, bindArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil2.logError("BMMaterialCenterDAO", e.getMessage());
			// The finally block still runs: the transaction ends without being marked successful,
			// so it rolls back, and the handle is released.
			return -1;
		} finally {
			db.endTransaction();
			DatabaseHelper.getInstance().releaseDatabase();
		}
		return 0;
	}

	/**
	 * Returns null when queryAllMaterials returns null, and then the listener is not called;
	 * otherwise it returns the available rows, possibly none, and passes the same list to the
	 * listener.
	 */
	public static synchronized List<MaterialModel> loadValidMaterials(DataListener listener) {
		long beginTime = System.currentTimeMillis();
		List<MaterialModel> results = null;
		List<MaterialModel> tmpResults = queryAllMaterials();
		if (null == tmpResults) {
			MaterialLog.log("no material data");
		} else {
			MaterialLog.log("--------------- the data will be used start -----------------------");
			results = new ArrayList<MaterialModel>();
			for (MaterialModel data : tmpResults) {
				if (data.isAvailable()) {
					results.add(data);
					MaterialLog.log(data.toString());
				}
			}

			if (listener != null) {
				listener.onMaterialsLoaded(results);
			}

			long endTime = System.currentTimeMillis();
			long costTime = endTime - beginTime;
			MaterialLog.log("cost time: " + costTime + "ms");
			MaterialLog.log("--------------- the data will be used end -----------------------");
		}
		return results;
	}

	private static synchronized List<MaterialModel> queryAllMaterials() {

		Cursor cursor = null;
		List<MaterialModel> datas = new ArrayList<MaterialModel>();
		try {

			SQLiteDatabase db = DatabaseHelper.getInstance().acquireDatabase();
			// All rows, with no selection, ordered by priority descending.
			cursor = db.query(DatabaseConstants.TABLE_NAME, null, null, null, null, null, DatabaseConstants.ORDER_BY_PRIORITY_DESC);
			if (null == cursor) {
				return null;
			}
			// An empty table yields null rather than an empty list; finally still closes the
			// cursor and releases the handle.
			if (!cursor.moveToFirst()) {
				return null;
			}

			do {
				MaterialModel data = new MaterialModel();
				data.materialId = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_MATERIAL_ID));
				data.containerId = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_CONTAINER_ID));
				data.packageId = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_PACKAGE_ID));
				data.content = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_CONTENT));
				data.priority = cursor.getInt(cursor.getColumnIndex(DatabaseConstants.COLUMN_PRIORITY));
				// Read with getLong from TEXT columns that hold the decimal text written by
				// insertMaterial.
				data.startTime = cursor.getLong(cursor.getColumnIndex(DatabaseConstants.COLUMN_START_TIME));
				data.endTime = cursor.getLong(cursor.getColumnIndex(DatabaseConstants.COLUMN_END_TIME));
				data.centerLongitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConstants.COLUMN_GEO_CENTER_X));
				data.centerLatitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConstants.COLUMN_GEO_CENTER_Y));
				data.geoRadius = cursor.getInt(cursor.getColumnIndex(DatabaseConstants.COLUMN_GEO_RADIUS));
				data.action = cursor.getInt(cursor.getColumnIndex(DatabaseConstants.COLUMN_ACTION));
				datas.add(data);
				MaterialLog.log("data in database " + data.toString());
			} while (cursor.moveToNext());

		} catch (Exception e) {
			LogUtil2.logError("BMMaterialCenterDAO", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.getInstance().releaseDatabase();
		}
		return datas;

	}

	/**
	 * @param field see {@link DatabaseConstants} columns
	 * @param value value the column must equal
	 */
	public static synchronized List<MaterialModel> queryByField(String field, String value) {
		Cursor cursor = null;
		List<MaterialModel> datas = new ArrayList<MaterialModel>();
		// The column name goes into the SQL text and the value is bound; for example,
		// ("package_id", "p1") gives "package_id=?" with "p1".
		String selection = field + "=?";
		String[] selectionArgs = new String[]{value};
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance().acquireDatabase();
			cursor = db.query(DatabaseConstants.TABLE_NAME, null, selection, selectionArgs, null, null, DatabaseConstants.ORDER_BY_PRIORITY_DESC);
			if (null == cursor) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			do {
				MaterialModel data = new MaterialModel();
				data.materialId = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_MATERIAL_ID));
				data.containerId = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_CONTAINER_ID));
				data.packageId = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_PACKAGE_ID));
				data.content = cursor.getString(cursor.getColumnIndex(DatabaseConstants.COLUMN_CONTENT));
				data.priority = cursor.getInt(cursor.getColumnIndex(DatabaseConstants.COLUMN_PRIORITY));
				data.startTime = cursor.getLong(cursor.getColumnIndex(DatabaseConstants.COLUMN_START_TIME));
				data.endTime = cursor.getLong(cursor.getColumnIndex(DatabaseConstants.COLUMN_END_TIME));
				data.centerLongitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConstants.COLUMN_GEO_CENTER_X));
				data.centerLatitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConstants.COLUMN_GEO_CENTER_Y));
				data.geoRadius = cursor.getInt(cursor.getColumnIndex(DatabaseConstants.COLUMN_GEO_RADIUS));
				data.action = cursor.getInt(cursor.getColumnIndex(DatabaseConstants.COLUMN_ACTION));
				// Rows that fail isAvailable are skipped, so a non-null result may still be empty.
				if (data.isAvailable()) {
					datas.add(data);
					MaterialLog.log("valid data in database " + data.toString());
				}
			} while (cursor.moveToNext());
		} catch (Exception e) {
			LogUtil2.logError("BMMaterialCenterDAO", e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			DatabaseHelper.getInstance().releaseDatabase();
		}
		return datas;
	}

	public static void insertMaterialAsync(final String materialId, final String packageId, final String contrainerId,
										   final String content, final int priority, final long startTime,
										   final long endTime, final double central_x, final double central_y,
										   final int radius, final int action) {
		// Runs on DatabaseExecutor, and the 0 or -1 result code is dropped.
		DatabaseExecutor.getInstance().execute(new SafeRunnable() {
			@Override
			public void safeRun() {
				insertMaterial(materialId, packageId, contrainerId, content, priority, startTime, endTime, central_x, central_y, radius, action);
			}
		});
	}

	public static void loadValidMaterialsAsync(final DataListener listener) {
		DatabaseExecutor.getInstance().execute(new SafeRunnable() {
			@Override
			public void safeRun() {
				loadValidMaterials(listener);
			}
		});
	}

	public static void deleteMaterial(final String mid) {
		DatabaseExecutor.getInstance().execute(new SafeRunnable() {
			@Override
			public void safeRun() {
				try {
					String selection = DatabaseConstants.COLUMN_MATERIAL_ID + "=?";
					String[] selectionArgs = new String[]{mid};
					// Acquired inside try, so finally releases even when the open throws, which
					// balances the count acquireDatabase raised.
					SQLiteDatabase db = DatabaseHelper.getInstance().acquireDatabase();
					db.delete(DatabaseConstants.TABLE_NAME, selection, selectionArgs);

				} catch (Exception e) {
					LogUtil2.logError("BMMaterialCenterDAO", e.getMessage());
				} finally {
					DatabaseHelper.getInstance().releaseDatabase();
				}
			}
		});
	}

	public static void clearStaleMaterials() {
		DatabaseExecutor.getInstance().execute(new SafeRunnable() {
			@Override
			public void safeRun() {
				try {
					// This handle is held across both steps; queryAllMaterials inside
					// deleteExpired acquires again, moving the count to 2, so the connection stays
					// open between them.
					SQLiteDatabase db = DatabaseHelper.getInstance().acquireDatabase();
					deleteForceDeleted(db);
					deleteExpired(db);
				} catch (Exception e) {
				} finally {
					DatabaseHelper.getInstance().releaseDatabase();
				}
			}
		});
	}

	private static synchronized void deleteForceDeleted(SQLiteDatabase db) {
		String selection = DatabaseConstants.COLUMN_ACTION + "=?";
		// Matches rows whose action column is "1".
		String[] selectionArgs = new String[]{"1"};
		int count = db.delete(DatabaseConstants.TABLE_NAME, selection, selectionArgs);
		MaterialLog.log("clearForceDeleted count = " + count);
	}

	private static synchronized void deleteExpired(SQLiteDatabase db) {
		MaterialLog.log("clearExpired");
		// Reads every row, then deletes each expired one separately by its id.
		List<MaterialModel> tmpResults = queryAllMaterials();
		if (null == tmpResults) {
			MaterialLog.log("no data exist");
		} else {
			for (MaterialModel m : tmpResults) {
				if (m.isExpired()) {
					String selection = DatabaseConstants.COLUMN_MATERIAL_ID + "=?";
					String[] selectionArgs = new String[]{m.materialId};
					db.delete(DatabaseConstants.TABLE_NAME, selection, selectionArgs);
					MaterialLog.log("clearExpired data: " + m.toString());
				}
			}
		}
	}

	public static void queryMaterialsForListener(final MaterialListener listener) {
		DatabaseExecutor.getInstance().execute(new SafeRunnable() {

			@Override
			public void safeRun() {
				// Any type other than the three column names leaves columnName empty, and
				// queryByField then builds its selection from that empty name.
				String columnName = "";
				String value = listener.id;
				if ("package_id".equals(listener.type)) {
					columnName = DatabaseConstants.COLUMN_PACKAGE_ID;
				} else if ("container_id".equals(listener.type)) {
					columnName = DatabaseConstants.COLUMN_CONTAINER_ID;
				} else if ("material_id".equals(listener.type)) {
					columnName = DatabaseConstants.COLUMN_MATERIAL_ID;
				}
				List<MaterialModel> materialModels = queryByField(columnName, value);
				// The listener gets null when nothing matched, and otherwise the available rows;
				// it is called on the executor thread.
				listener.onMaterialDataReady(materialModels);
			}
		});

	}
}
