/*
 * Component registry backed by the CompDbHelper database, using the name resolved from the
 * "comp_db_name" key as both the database file base name and the component table name. Lookups
 * check the in-memory cache of the ComponentRegistry base class first, query the database only on
 * a miss, and put what they load back into that cache. A save runs in one transaction that
 * replaces the component row and adds a record row when none exists, and it updates the cache only
 * when the write succeeds. Expiry deletes rows and records through CompDbHelper and then evicts
 * the same ids from the cache.
 */
package com.baidu.bainuo.component.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bainuo.component.config.KeyResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>save component's data to local db.
 */
public final class CompDbRepository extends ComponentRegistry {

    private static String logTag = "comp_repo";
    private Context context;
    private KeyResolver config;
    private CompDbHelper dbHelper;
    private String dbName;

    public CompDbRepository(Context context, KeyResolver config) {
        this.context = context;
        // dbName has to be resolved before the helper is built, because the helper uses it for the
        // file name and the table name.
        this.dbName = config.resolve("comp_db_name");
        this.dbHelper = new CompDbHelper(dbName, context);
        this.config = config;
    }

    @Override
    public final Component findComponent(String compId) throws ConfigException {
        Component component = getCachedComponent(compId);
        if (component == null) {
            Cursor query = null;
            try {
                // The table name is the same dbName the helper created the table with; the id is
                // bound as a parameter, not concatenated.
                query = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + dbName + " WHERE id=?", new String[]{compId});
                // With no matching row, fromCursor sees a zero-row cursor and returns null, and
                // that null is still passed to putComponent.
                query.moveToFirst();
                component = CompDbHelper.fromCursor(query);
                putComponent(component);
            } catch (Exception e) {
                // Any failure, including one from opening the database, reaches the caller as a
                // ConfigException.
                throw new ConfigException(e);
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return component;
    }

    @Override
    public final Component getComponent(String compId) {
        Component component = null;
        try {
            // Lookup errors are swallowed here, so a failed lookup returns null.
            component = findComponent(compId);
        } catch (Exception e) {
        }
        return component;
    }


    @Override
    public final List listComponents() throws ConfigException {
        List result = null;
        Cursor query = null;
        // The table is scanned only when the cached list is null or empty; a non-empty cached list
        // is returned as it is.
        result = getComponents();
        if (result == null || result.isEmpty()) {
            result = new ArrayList<Component>();
            try {
                query = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + dbName, null);
                query.moveToFirst();
                // A do/while loop is used because moveToFirst has already placed the cursor on the
                // first row; on an empty table fromCursor returns null for the zero-row cursor, so
                // nothing is added.
                do {
                    Component component = CompDbHelper.fromCursor(query);
                    if (component != null) {
                        result.add(component);
                    }
                } while (query.moveToNext());
                putComponents(result);
            } catch (Exception e) {
                throw new ConfigException(e);
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return result;
    }

    @Override
    public final boolean hasComponent(String compId) {
        return getComponent(compId) != null;
    }

    @Override
    public final List listAllComponents() {
        List result = null;
        try {
            result = listComponents();
        } catch (Exception e) {
        }
        return result;
    }


    @Override
    public final synchronized boolean saveComponent(Component component) throws ComponentException {
        if (component != null) {
            ContentValues values = CompDbHelper.toContentValues(component);
            if (values != null && (values.size() != 0)) {
                SQLiteDatabase db = null;
                try {
                    try {
                        db = dbHelper.getWritableDatabase();
                        db.beginTransaction();
                        long result = db.replaceOrThrow(dbName, null, values);
                        // An existing record is kept, so saving a component again does not reset
                        // its time or down state; only the first save creates a record.
                        if (!dbHelper.hasRecord(db, component)) {
                            dbHelper.saveRecord(db, component);
                        }
                        // When the transaction is not marked successful, endTransaction in the
                        // finally block rolls back both the component row and any record added
                        // above.
                        if (result != -1) {
                            putComponent(component);
                            db.setTransactionSuccessful();
                            return true;
                        } else {
                            throw new ComponentException();
                        }
                    } catch (Exception e) {
                        throw new ComponentException(e);
                    } finally {
                        if (db != null) {
                            db.endTransaction();
                        }
                    }
                } catch (Throwable e) {
                    // any failure, also from ending the transaction, is wrapped once more
                    throw new ComponentException(e);
                }
            }
        }
        return false;
    }

    @Override
    public final boolean removeComponent(Component component) {
        boolean success = false;
        try {
            success = saveComponent(component);
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Deletes the component's row and evicts it from the cache; true if a row was deleted.
     */
    public final boolean deleteComponent(String compId) {
        boolean success = dbHelper.getWritableDatabase().delete(dbName, "id=?", new String[]{compId}) > 0;
        if (success) {
            // This call goes to the inherited removeComponent(String) with the id, not to the
            // removeComponent(Component) override in this class.
            removeComponent(compId);
        }
        return success;
    }

    /**
     * save record for component.
     */
    public final synchronized void saveRecord(Component component) {
        // Unlike saveComponent, this overwrites any existing record with a fresh timestamp; errors
        // are only printed.
        if (component != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                dbHelper.saveRecord(db, component);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * delete the expired components from db, see {@link CompDbHelper#removeExpired}.
     *
     * @return ids of the removed components, or null if the db could not be opened.
     */
    public final ArrayList removeExpired(long interval) {
        SQLiteDatabase db = null;
        ArrayList ids = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // CompDbHelper.removeExpired catches its own errors, so the transaction is normally
            // marked successful and whatever deletions were made are committed; ids stays null
            // only when opening the database or beginning the transaction fails.
            ids = dbHelper.removeExpired(db, interval);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        // rm cache
        if (ids != null && ids.size() > 0 && getComponents() != null) {
            for (String id : (ArrayList<String>) ids) {
                removeComponent(id);
            }
        }
        return ids;
    }

    /**
     * 内存缓存中的组件，没有时返回null
     */
    public final Component getCachedComponent(String compId) {
        return getComponent2(compId);
    }
}
