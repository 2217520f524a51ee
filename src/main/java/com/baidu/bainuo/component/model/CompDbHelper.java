/*
 * Stores components in an SQLite database named after the component name plus ".db", at schema
 * version 2, with two tables: one named after the component name, holding id, raw object JSON and
 * config JSON per component, and a "comps_records" table holding a down state, a card flag and a
 * millisecond timestamp per id. onCreate builds both tables, and onUpgrade from version 1 to 2
 * adds the record table and backfills a record for each existing row. The static converters map
 * rows and components to each other. The record methods take an already open database, so callers
 * can run them inside their own transaction.
 */
package com.baidu.bainuo.component.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.CompDefaults;
import com.baidu.bainuo.component.loader.ComponentParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>db helper. save component's data to database.
 */
final class CompDbHelper extends SQLiteOpenHelper {
    private String compName;
    private String tableName;
    private String recordTable;

    public CompDbHelper(String compName, Context context) {
        // Passing version 2 makes the platform call onUpgrade(db, 1, 2) on databases created at
        // version 1; the null factory selects the default cursors.
        super(context, compName + ".db", null, 2);
        this.compName = compName;
        this.tableName = compName;
        this.recordTable = "comps_records";
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // The component name is concatenated into the SQL as the table name, so it must be a valid
        // SQL identifier; because id is the primary key, later replace calls overwrite a component
        // by id.
        builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (id TEXT PRIMARY KEY NOT NULL, objectJson TEXT NOT NULL, configJson TEXT NOT NULL)");
        db.execSQL(builder.toString());
        createRecordTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        // Only the 1 to 2 step is handled; any other version pair leaves the schema as it is.
        if (fromVersion == 1 && toVersion == 2) {
            createRecordTable(db);
            Cursor query = null;
            try {
                query = db.rawQuery("SELECT * FROM " + tableName, null);
                // Each existing component row gets a record stamped with the current time; a row
                // that fromCursor cannot turn into a component is skipped by saveRecord's null
                // check, and an exception stops the backfill at that row without failing the
                // upgrade.
                while (query.moveToNext()) {
                    saveRecord(db, CompDbHelper.fromCursor(query));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
    }


    /**
     * component from cursor.
     */
    public static Component fromCursor(Cursor cursor) {
        if (cursor != null) {
            int columnCount = cursor.getColumnCount();
            int count = cursor.getCount();
            // Returns null for a null cursor or one with no columns or no rows; the caller must
            // already have moved the cursor onto a row, because the strings are read from its
            // current position.
            if (columnCount > 0 && count > 0) {
                String configJson = cursor.getString(1);
                String entityJson = cursor.getString(2);
                // A JSON parse error is printed and results in null rather than an exception.
                try {
                    return ComponentParser.createComponent(new JSONObject(configJson), entityJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * convert comp into content values
     */
    public static ContentValues toContentValues(Component comp) {
        // Returns null for a null component or one whose raw JSON is empty;
        // CompDbRepository.saveComponent then saves nothing and returns false.
        if (comp != null && !TextUtils.isEmpty(comp.getRawJson())) {
            ContentValues values = new ContentValues();
            values.put("id", comp.getId());
            values.put("objectJson", comp.getRawJson());
            values.put("configJson", comp.getConfigJson());
            return values;
        }
        return null;
    }


    /**
     * @return {@code  true} if component has a record in db.
     */
    public final boolean hasRecord(SQLiteDatabase db, Component component) {
        Cursor cursor = null;
        boolean result = false;
        try {
            if (component != null) {
                // count(id) always yields exactly one row, and the result is true when that count
                // is above 0; a null component or any query error leaves the result false.
                cursor = db.query(recordTable, new
                        String[]{"count(id)"}, "id=?", new String[]{component.getId()}, null, null, null);
                if (cursor.moveToNext()) {
                    result = cursor.getInt(0) > 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * save record for component
     */
    public final void saveRecord(SQLiteDatabase db, Component component) {
        // CompDefaults instances are never recorded; replaceOrThrow overwrites an existing record
        // with the same id, resetting its time to now, and lets a database error propagate to the
        // caller.
        if (component != null && !(component instanceof CompDefaults)) {
            ContentValues values = new ContentValues();
            values.put("id", component.getId());
            values.put("down", component.getDown());
            values.put("isCard", component.getCard());
            values.put("time", System.currentTimeMillis());
            db.replaceOrThrow(recordTable, null, values);
        }
    }


    /**
     * remove components whose record has down state 3 and is at least {@code interval} ms old.
     *
     * @return ids of the removed components.
     */
    public final ArrayList removeExpired(SQLiteDatabase db, long interval) {
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Example: with interval 86400000 and a current time of 1000000000000, rows with down
            // 3 and time at or below 999913600000 are selected.
            cursor = db.query(recordTable, new String[]{
                    "id"}, "down = ? and time <= ?", new String[]{"3", String.valueOf(currentTimeMillis - interval)}, null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // Each match is deleted from both the record table and the component table under
                // the same id, and only then added to the returned list.
                db.delete(recordTable, "id=?", new String[]{id});
                db.delete(tableName, "id=?", new String[]{id});
                arrayList.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * create record table if necessary.
     */
    private void createRecordTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(recordTable)
                .append(" (id TEXT PRIMARY KEY NOT NULL, down INT(3) NOT NULL, isCard INT(3) NOT NULL, time INT(10) NOT NULL)");
        db.execSQL(builder.toString());
    }
}
