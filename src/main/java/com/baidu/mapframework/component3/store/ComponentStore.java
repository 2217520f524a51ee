/*
 * Keeps the list of known components from two sources: built-in entries read from the
 * coms-config.json asset, and records in the components table of ComponentDbHelper. loadComponents
 * merges both and remembers the built-in set, which deleteComponent then uses to refuse removing
 * built-ins. The save and delete methods each open their own writable database, enable write-ahead
 * logging and close it in finally, with database errors rethrown as ComRuntimeException.
 * clearRuntimeFiles separately empties the runtime directory. Every public method is static and
 * synchronized on the class, so store access is serialized.
 */
package com.baidu.mapframework.component3.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComCheckException;
import com.baidu.mapframework.component3.runtime.exception.ComRuntimeException;
import com.baidu.mapframework.component3.store.exception.StoreException;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentStore {
	private final static String tag = ComponentStore.class.getName();

	/**
	 * Filled only by loadComponents and never cleared, so deleteComponent recognizes built-ins
	 * only after a load has run; matching relies on ComDescriptor equality.
	 */
	private final static HashSet<ComDescriptor> builtinComponents = new HashSet<ComDescriptor>();

	/**
	 * Built-in entries go into the set first, so a stored record equal to a built-in one is
	 * dropped. A failure in either source is logged and the other source's entries are still
	 * returned. The list order follows HashSet iteration, not file or table order.
	 */
	@NotNull
	public static synchronized LinkedList<ComDescriptor> loadComponents(@NotNull Context context) {
		ComUtils.log(tag,"loadComRecords");

		HashSet<ComDescriptor> coms = new HashSet<ComDescriptor>();
		try {
			builtinComponents.addAll(loadBuiltinComponents(context));
			coms.addAll(builtinComponents);
		} catch (IOException e) {
			ComUtils.log(tag,"loadBuildinComs config文件无法读取" , e);
		} catch (JSONException e) {
			ComUtils.log(tag,"loadBuildinComs config文件格式错误" , e);
		} catch (Throwable t){
			ComUtils.log(tag,"loadBuildinComs 未知错误" , t);
		}

		try {
			coms.addAll(loadStoreComponents(context));
		} catch (Throwable t){
			ComUtils.log(tag,"loadStoreComs 未知错误" , t);
		}

		return new LinkedList<ComDescriptor>(coms);
	}

	public static synchronized boolean saveComponent(@NotNull Context context, @NotNull ComDescriptor comDescriptor) throws ComRuntimeException {
		ComUtils.log(tag,"saveComRecord", comDescriptor.toString());
		SQLiteDatabase db = null;
		try {
			db = new ComponentDbHelper(context).getWritableDatabase();
			db.enableWriteAheadLogging();
			ContentValues values = new ContentValues();
			values.put(ComponentDbHelper.Columns.comId, comDescriptor.getComId());
			values.put(ComponentDbHelper.Columns.version, comDescriptor.getComVersion());
			values.put(ComponentDbHelper.Columns.uri, comDescriptor.getComUri().toString());

			// Upsert keyed by com_id: since ids are not unique in the table, this update rewrites
			// version and URI on every row sharing the id.
			int row = db.update(ComponentDbHelper.Tables.componentsTable, values,
					ComponentDbHelper.Columns.comId+"=?", new String[]{comDescriptor.getComId()});

			// No row matched, so a new row is inserted; insert returns -1 on failure, which yields
			// false.
			if(row <= 0){
				return db.insert(ComponentDbHelper.Tables.componentsTable, null, values) != -1;
			}

			return row > 0;
		} catch (Throwable t){
			throw new ComRuntimeException("saveComRecord 未知错误", t);
		} finally {
			ComUtils.closeQuietly(db);
		}
	}

	public static synchronized boolean deleteComponent(@NotNull Context context, @NotNull ComDescriptor comDescriptor) throws ComRuntimeException {
		ComUtils.log(tag,"deleteComRecord", comDescriptor.toString());

		// Checked before touching the database; StoreException is a ComRuntimeException, so
		// callers catch it together with database failures.
		if(builtinComponents.contains(comDescriptor)){
			throw new StoreException("deleteComRecord 不能删除内置组件 " + comDescriptor.toString());
		}

		SQLiteDatabase db = null;
		try {
			db = new ComponentDbHelper(context).getWritableDatabase();
			db.enableWriteAheadLogging();

			// Rows are matched by URI string here, unlike deleteComponentById, so a record with
			// the same id but another URI stays.
			int row = db.delete(ComponentDbHelper.Tables.componentsTable,
                    ComponentDbHelper.Columns.uri+"=?", new String[]{comDescriptor.getComUri().toString()});

			// True only when exactly one row was removed; zero or several matching rows both yield
			// false.
			return row == 1;
		} catch (Throwable t) {
			throw new ComRuntimeException("deleteComRecord 未知错误", t);
		} finally {
			ComUtils.closeQuietly(db);
		}
	}

	public static synchronized boolean clearComponents(@NotNull Context context) throws ComRuntimeException {
		ComUtils.log(tag,"cleanComRecord");

		SQLiteDatabase db = null;
		try {
			db = new ComponentDbHelper(context).getWritableDatabase();
			db.enableWriteAheadLogging();

			int row = db.delete(ComponentDbHelper.Tables.componentsTable,
					null, null);

			// False when the table was already empty.
			return row >= 1;
		} catch (Throwable t) {
			throw new ComRuntimeException("deleteComRecord 未知错误", t);
		} finally {
			ComUtils.closeQuietly(db);
		}
	}

	public static synchronized boolean deleteComponentById(@NotNull Context context, String comId) throws ComRuntimeException {
        ComUtils.log(tag, "deleteComRecordByComID", comId);

        SQLiteDatabase db = null;
        try {
        	db = new ComponentDbHelper(context).getWritableDatabase();
        	db.enableWriteAheadLogging();

			int row = db.delete(ComponentDbHelper.Tables.componentsTable,
                    ComponentDbHelper.Columns.comId+"=?", new String[]{comId});

            // More than one row with this id returns false even though all of them were deleted.
            return row == 1;
		} catch (Throwable t) {
			throw new ComRuntimeException("deleteComRecord 未知错误", t);
        } finally {
            ComUtils.closeQuietly(db);
        }
    }

	/**
	 * Deletes each entry directly under the runtime directory and skips any failed deletion
	 * silently; if listFiles returns null, nothing is deleted.
	 */
	public static synchronized void clearRuntimeFiles(Context context) {
		File runtimeDir = ComConfig.getRuntimeDir(context);

		File[] files = runtimeDir.listFiles();
		if(files != null){
			for(File f : files){
				try {
					ComUtils.deleteFile(f);
					LogUtil2.logMessage(tag, "clear file " + f);
				} catch (IOException e) {
				}
			}
		}
	}

    private static LinkedList<ComDescriptor> loadBuiltinComponents(Context context)
            throws IOException, JSONException {
        LinkedList<ComDescriptor> buildinComs = new LinkedList<ComDescriptor>();
        // The asset must be a JSON array of objects with id, version and uri strings; a read or
        // top-level parse error propagates to loadComponents.
        JSONArray buildinConfig = new JSONArray(new String(ComUtils.readBytes(context.getAssets().open("coms-config.json")),"utf-8"));
        for(int i=0;i<buildinConfig.length();i++){
            try {
                JSONObject o = buildinConfig.getJSONObject(i);
                // A malformed entry, or one that ComDescriptor rejects, is logged and skipped, and
                // the remaining entries still load.
                ComDescriptor comDescriptor
						= new ComDescriptor(o.getString("id"), o.getString("version"), Uri.parse(o.getString("uri")));
                buildinComs.add(comDescriptor);
            } catch (JSONException e) {
                ComUtils.log(tag,"loadBuildinComs config格式错误",e);
            } catch (ComCheckException e){
				ComUtils.log(tag,"loadBuildinComs 组件信息不合法", e);
			}
        }
		return buildinComs;
    }

	private static LinkedList<ComDescriptor> loadStoreComponents(Context context){
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			LinkedList<ComDescriptor> storeComs = new LinkedList<ComDescriptor>();
			// ComponentDbHelper creates the table on first open, so an empty store yields an empty
			// list.
			db = new ComponentDbHelper(context).getReadableDatabase();
			db.enableWriteAheadLogging();
			cursor = db.query(ComponentDbHelper.Tables.componentsTable, null, null, null, null, null, null);

			// On an empty table the cursor is already after the last row, so the loop below runs
			// zero times.
			cursor.moveToFirst();

			/*
			 * 绑定Columns中的index编号
			 */
			int[] index = new int[] { cursor.getColumnIndex(ComponentDbHelper.Columns.comId),
					cursor.getColumnIndex(ComponentDbHelper.Columns.version), cursor.getColumnIndex(ComponentDbHelper.Columns.uri) };

			while (!cursor.isAfterLast()) {
		        try {
		        	// A row rejected by ComDescriptor is logged and skipped; any other exception
		        	// leaves the method.
		        	ComDescriptor comDescriptor
							= new ComDescriptor(cursor.getString(index[0]), cursor.getString(index[1]), Uri.parse(cursor.getString(index[2])));
		            storeComs.add(comDescriptor);
		        } catch (ComCheckException e){
					ComUtils.log(tag,"loadStoreComs 组件信息不合法", e);
				}
		        cursor.moveToNext();
			}

			return storeComs;
		} finally {
			// Both handles are closed whether or not reading failed; an exception still propagates
			// to loadComponents, which logs it.
			ComUtils.closeQuietly(db);
			ComUtils.closeQuietly(cursor);
		}
    }
}
