/*
 * Rebuilds the tables of the given DAO classes while keeping their rows. migrate first calls any
 * listeners set through setProcessListeners, then copies each existing table into a temporary
 * table. It drops and recreates the tables, either through a ReCreateAllTableListener or through
 * each DAO's static dropTable and createTable, then copies the shared columns back and drops the
 * temporary copies. The listener list is static state that one migrate call uses and clears, so
 * setProcessListeners must come before the migrate it is meant for.
 */
package com.rallato.greendao.curd;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Carries the rows of the given tables across a schema change: each table is copied to a
 * temporary table, dropped and created anew from its DAO, and the columns that the old and the new
 * table share are copied back. Columns that are new stay empty; columns that were dropped are lost.
 */
public final class MigrationHelper {

    /** Told before the tables are copied and after the rows are back. */
    public interface ProcessListener {
        void onStart(Database db);

        /**
         * Not reached when an earlier step throws, since migrate has no try/finally around its
         * steps.
         */
        void onFinal(Database db);
    }

    /** Drops and creates the tables itself, instead of through each DAO. */
    public interface ReCreateAllTableListener {
        /**
         * migrate calls onDropAllTables with true and then this with false, so creation runs
         * without IF NOT EXISTS right after the drop; every table of the DAO classes passed to
         * migrate must exist afterwards, because restoreData reads its columns and fills it.
         */
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /**
     * Appended to a table name for its copy, e.g. APPLY_STATE is kept as APPLY_STATE_TEMP while
     * migrate runs.
     */
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Never null: setProcessListeners turns null into an empty list, and migrate puts a fresh
     * empty list back after taking this one.
     */
    private static List<ProcessListener> processListeners = new ArrayList<>();

    private MigrationHelper() {
    }

    /**
     * The listeners are used by the next migrate call and then dropped.
     */
    public static void setProcessListeners(List<ProcessListener> listeners) {
        // The given list is kept as the same object, so entries added to it before migrate runs
        // are still called.
        processListeners = listeners == null ? new ArrayList<ProcessListener>() : listeners;
    }

    /**
     * Runs the whole migration for the listed DAO classes in one fixed order; a null listener
     * selects the reflective dropTable/createTable path.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                        Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<ProcessListener> listeners = processListeners;
        // Reset before any callback runs, so the listeners fire for this call only.
        processListeners = new ArrayList<>();
        for (ProcessListener processListener : listeners) {
            processListener.onStart(db);
        }
        // Must come before the drop, because the temporary copies are the only place the old rows
        // survive.
        generateTempTables(db, daoClasses);
        if (listener != null) {
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
        } else {
            // Each DAO must declare static dropTable(Database, boolean) and createTable(Database,
            // boolean); true gives DROP TABLE IF EXISTS, and false gives a plain CREATE TABLE,
            // which succeeds because the table was just dropped.
            invokeOnAll("dropTable", db, true, daoClasses);
            invokeOnAll("createTable", db, false, daoClasses);
        }
        restoreData(db, daoClasses);
        for (ProcessListener processListener : listeners) {
            processListener.onFinal(db);
        }
    }

    @SafeVarargs
    private static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            // A table that is not yet in sqlite_master, such as one added by this schema change,
            // gets no copy, and restoreData then skips it too.
            if (!tableExists(db, false, tableName)) {
                continue;
            }
            String tempTableName = tableName + TEMP_SUFFIX;
            // Clears a copy left on this connection by an earlier run, so the CREATE below does
            // not fail.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\";");
            // CREATE TEMPORARY puts the copy in the temp schema, listed in sqlite_temp_master and
            // seen only by this connection; SELECT * keeps the old column names.
            db.execSQL("CREATE TEMPORARY TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\";");
        }
    }

    @SafeVarargs
    private static void invokeOnAll(String methodName, Database db, boolean flag,
                                    Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // getDeclaredMethod looks only at the DAO class itself, and invoke gets a null
                // receiver because the methods are static.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                // Any failure stops the loop, so DAOs earlier in the list are already processed
                // while later ones are not.
                throw new IllegalStateException(methodName + " failed for " + daoClass.getName(), e);
            }
        }
    }

    @SafeVarargs
    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            String tempTableName = tableName + TEMP_SUFFIX;
            if (!tableExists(db, true, tempTableName)) {
                continue;
            }
            // The recreated table supplies the column order, and old columns it lacks are left out
            // of the copy.
            List<String> newColumns = getColumns(db, tableName);
            List<String> oldColumns = getColumns(db, tempTableName);
            List<String> shared = new ArrayList<>();
            for (String column : newColumns) {
                // Names match exactly and case-sensitively: old (_id, NAME, AGE) and new (_id,
                // NAME, EMAIL) give "_id","NAME", so only those two columns are copied back.
                if (oldColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            if (!shared.isEmpty()) {
                String columns = TextUtils.join(",", shared);
                // REPLACE settles a key conflict by removing the existing row before inserting the
                // copied one.
                db.execSQL("REPLACE INTO \"" + tableName + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + tempTableName + "\";");
            }
            // Runs even when no column is shared, so no copy outlives the call.
            db.execSQL("DROP TABLE \"" + tempTableName + "\"");
        }
    }

    private static boolean tableExists(Database db, boolean isTemp, String tableName) {
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            // COUNT(*) yields one row; the moveToFirst check only guards against an empty cursor.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, yet the cursor still reports the column names, which is all
            // this needs.
            cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
            if (cursor != null) {
                for (String name : cursor.getColumnNames()) {
                    columns.add(name);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }
}
