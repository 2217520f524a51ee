/*
 * Opens and reference-counts the single connection to datacenter.db. Callers pair acquireDatabase
 * with releaseDatabase. The first acquire opens the database writable and the last release closes
 * it, so nested users share one handle. databaseExists and copyDatabaseFromAssets work on the file
 * path directly, outside that counter.
 */
package com.baidu.mapframework.material.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.mapframework.material.center.MaterialLog;
import com.baidu.platform.comapi.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {


	public static class SingletonHolder {
		/**
		 * Uses the application context held by AppContextHolder, which must be set before the
		 * first getInstance call.
		 */
		public static DatabaseHelper instance = new DatabaseHelper(AppContextHolder.getContext());
	}


	/**
	 * Usable only while refCount is above zero; after the last release it points to a closed
	 * database.
	 */
	private SQLiteDatabase database;

	/**
	 * Counts outstanding acquires; both methods that change it are synchronized, so opening or
	 * closing stays in step with the count.
	 */
	private AtomicInteger refCount = new AtomicInteger();

	private DatabaseHelper(Context context) {
		super(context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
	}

	public static DatabaseHelper getInstance() {
		return SingletonHolder.instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseConstants.SQL_CREATE_TABLE);
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves existing tables and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	public synchronized SQLiteDatabase acquireDatabase() {
		// Example: two acquires move the count to 1 and then 2, opening only on the first; two
		// releases move it to 1 and then 0, closing only on the second.
		if (refCount.incrementAndGet() == 1) {
			// Opening new database
			database = getWritableDatabase();
		}
		return database;
	}

	public synchronized void releaseDatabase() {
		if (refCount.decrementAndGet() == 0) {
			// Closing database
			if (null != database) {
				database.close();
			}
		}
	}

	/**
	 * Returns true only if a read-only open succeeds; an SQLiteException, such as for a missing
	 * file, yields false, and a handle that did open is closed at once.
	 */
	public boolean databaseExists() {
		SQLiteDatabase checkDB = null;
		try {
			// The parent directory of getDatabasePath joined with the name, which is the same file
			// that SQLiteOpenHelper opens.
			String myPath = AppContextHolder.getContext().getDatabasePath(DatabaseConstants.DATABASE_NAME).getParent() + File.separator + DatabaseConstants.DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	public void copyDatabaseFromAssets() throws IOException {

		MaterialLog.log("copyDataBase");
		InputStream mInput = null;
		OutputStream mOutput = null;
		String outFileName = null;

		String outFilePath = AppContextHolder.getContext().getDatabasePath(DatabaseConstants.DATABASE_NAME).getParent() + File.separator;
		outFileName = outFilePath + DatabaseConstants.DATABASE_NAME;
		try {
			mInput = AppContextHolder.getContext().getAssets().open(DatabaseConstants.DATABASE_NAME);
			File f = new File(outFilePath);
			// The databases directory may not exist before the first open, so it is created before
			// writing.
			if (!f.exists()) {
				f.mkdirs();
			}
			// FileOutputStream truncates any existing database file at this path before the copy.
			mOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int len;
			// Copies 1024-byte chunks until read returns -1 at end of stream.
			while ((len = mInput.read(buffer)) > 0) {
				mOutput.write(buffer, 0, len);
			}
		} catch (Exception e) {
			// Any failure is rethrown as an IOException that keeps the original as its cause.
			throw new IOException("copyDataBase", e);
		} finally {

			if (mInput != null) {
				mInput.close();
			}
			if (mOutput != null) {
				// Flushed before closing; an exception from closing either stream propagates to
				// the caller.
				mOutput.flush();
				mOutput.close();
			}
		}

	}
}
