package app.database;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Schema changes of the IM databases. migrateTables keeps the rows of the given tables: each is
 * copied to a temporary table, dropped and created anew from its DAO, and the columns that the old
 * and the new table share are copied back. recreateAllTables drops and creates every table through
 * the listener, so their rows are gone.
 */
final class DbMigrationHelper {

    /** Run before and after the next migration. */
    interface UpgradeItem {
        void onStart(Database db);

        void onFinal(Database db);
    }

    /** Drops and creates all tables of one database. */
    interface SchemaListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    private static final List<UpgradeItem> upgradeItems = new ArrayList<>();

    private DbMigrationHelper() {
    }

    /**
     * The items run around the next migrateTables or recreateAllTables call and are then dropped.
     */
    static synchronized void addUpgradeItems(List<UpgradeItem> items) {
        upgradeItems.addAll(items);
    }

    static void recreateAllTables(Database db, SchemaListener listener) {
        List<UpgradeItem> items = takeUpgradeItems();
        for (UpgradeItem item : items) {
            item.onStart(db);
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (UpgradeItem item : items) {
            item.onFinal(db);
        }
    }

    @SafeVarargs
    static void migrateTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<UpgradeItem> items = takeUpgradeItems();
        for (UpgradeItem item : items) {
            item.onStart(db);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, false, tableName)) {
                String tempTableName = tableName + TEMP_SUFFIX;
                db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\";");
                db.execSQL("CREATE TEMPORARY TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\";");
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            invokeTableMethod(daoClass, "dropTable", db, true);
            invokeTableMethod(daoClass, "createTable", db, false);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            restoreData(db, new DaoConfig(db, daoClass).tablename);
        }
        for (UpgradeItem item : items) {
            item.onFinal(db);
        }
    }

    private static synchronized List<UpgradeItem> takeUpgradeItems() {
        List<UpgradeItem> items = new ArrayList<>(upgradeItems);
        upgradeItems.clear();
        return items;
    }

    private static void invokeTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String methodName,
                                          Database db, boolean flag) {
        try {
            Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException(methodName + " failed for " + daoClass.getName(), e);
        }
    }

    private static void restoreData(Database db, String tableName) {
        String tempTableName = tableName + TEMP_SUFFIX;
        if (!tableExists(db, true, tempTableName)) {
            return;
        }
        List<String> newColumns = getColumns(db, tableName);
        List<String> oldColumns = getColumns(db, tempTableName);
        List<String> shared = new ArrayList<>();
        for (String column : newColumns) {
            if (oldColumns.contains(column)) {
                shared.add("\"" + column + "\"");
            }
        }
        if (!shared.isEmpty()) {
            String columns = TextUtils.join(",", shared);
            db.execSQL("REPLACE INTO \"" + tableName + "\" (" + columns + ") SELECT " + columns
                    + " FROM \"" + tempTableName + "\";");
        }
        db.execSQL("DROP TABLE \"" + tempTableName + "\"");
    }

    private static boolean tableExists(Database db, boolean isTemp, String tableName) {
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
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
