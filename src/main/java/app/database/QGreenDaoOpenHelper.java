/*
 * Opens a greenDAO database that holds either the global account table or the per-user session,
 * face, face group and custom message tables, depending on a flag fixed at construction. onCreate
 * builds that database's tables. onUpgrade uses the old schema version to choose between two paths
 * through DbMigrationHelper: dropping and recreating every table, or migrating a filtered set of
 * DAO classes. createTables, dropTables and removeDaoClasses all branch on the same flag, so each
 * path only touches tables the database owns.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rallato.clientapp.qim.db.gen.DaoMaster;
import com.rallato.clientapp.qim.db.gen.QAccountDao;
import com.rallato.clientapp.qim.db.gen.QFaceDao;
import com.rallato.clientapp.qim.db.gen.QFaceGroupDao;
import com.rallato.clientapp.qim.db.gen.QSelfCustomMsgBeanDao;
import com.rallato.clientapp.qim.db.gen.QSessionLocalDao;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

class QGreenDaoOpenHelper extends DaoMaster.DevOpenHelper {
    /**
     * Set once in the constructor; decides which table set every create, drop and filter step
     * below uses.
     */
    private final boolean isGlobalDb;
    private final File databaseFile;

    QGreenDaoOpenHelper(Context context, boolean isGlobal, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        isGlobalDb = isGlobal;
        // Resolved from the same name passed to the parent, so it is the path Android uses for the
        // database this helper opens.
        databaseFile = context.getDatabasePath(name);
    }

    //创建表
    private void createTables(Database db, boolean ifNotExists) {
        if (isGlobalDb) {
            //全局db创建的表
            QAccountDao.createTable(db, ifNotExists);
        } else {
            //用户db创建的表
            QSessionLocalDao.createTable(db, ifNotExists);
            QFaceDao.createTable(db, ifNotExists);
            QFaceGroupDao.createTable(db, ifNotExists);
            QSelfCustomMsgBeanDao.createTable(db, ifNotExists);
        }
    }

    //删除表
    private void dropTables(Database db, boolean ifExists) {
        if (isGlobalDb) {
            //全局db的表
            QAccountDao.dropTable(db, ifExists);
        } else {
            //用户db的表
            QSessionLocalDao.dropTable(db, ifExists);
            QFaceDao.dropTable(db, ifExists);
            QFaceGroupDao.dropTable(db, ifExists);
            QSelfCustomMsgBeanDao.dropTable(db, ifExists);
        }
    }

    //只保留属于当前db的表
    private void removeDaoClasses(Set<Class<? extends AbstractDao<?, ?>>> daoClassList) {
        if (isGlobalDb) {
            daoClassList.remove(QSessionLocalDao.class);
            daoClassList.remove(QFaceDao.class);
            daoClassList.remove(QFaceGroupDao.class);
            daoClassList.remove(QSelfCustomMsgBeanDao.class);
        } else {
            daoClassList.remove(QAccountDao.class);
        }
    }

    public File getDatabaseFile() {
        return databaseFile;
    }

    @Override
    public void onCreate(Database db) {
        // ifNotExists is false here, so a table that already exists makes creation fail instead of
        // being skipped.
        createTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        Log.i("QIM.QGreenDaoHelper", "QOpenHelper onUpgrade,isGlobalDb=%s, %s -> %s", isGlobalDb, oldVersion, newVersion);

        List<DbMigrationHelper.UpgradeItem> processListeners = new ArrayList<>();

        DbMigrationHelper.SchemaListener clearListener = null; //清理表监听器

        Set<Class<? extends AbstractDao<?, ?>>> daoClassList = new HashSet<>();

        // Case 99 has no break, so it adds four classes and then falls into the 100/101 branch.
        // Those classes are not migrated there, because the clear listener set in that branch
        // takes precedence below.
        switch (oldVersion) {
            case 99:
                daoClassList.add(QAccountDao.class);
                daoClassList.add(QSessionLocalDao.class);
                daoClassList.add(QFaceDao.class);
                daoClassList.add(QFaceGroupDao.class);
            case 100:
            case 101:
                // Routes the migration helper's whole-schema create and drop back to this
                // database's own table set.
                clearListener = new DbMigrationHelper.SchemaListener() {
                    @Override
                    public void onCreateAllTables(Database db, boolean ifNotExists) {
                        createTables(db, ifNotExists);
                    }

                    @Override
                    public void onDropAllTables(Database db, boolean ifExists) {
                        dropTables(db, ifExists);
                    }
                };
                break;
        }
        // Example: old version 102 matches no case and leaves clearListener null. A user database
        // then migrates only the custom message table, while a global database ends with an empty
        // set after filtering.
        if (oldVersion <= 102) {
            //添加自定义消息表，不需要删除
            daoClassList.add(QSelfCustomMsgBeanDao.class);
        }

        // Runs after every add, because case 99 and the version check both add classes that belong
        // to either database kind.
        removeDaoClasses(daoClassList);
        Log.i("QIM.QGreenDaoHelper", "QOpenHelper onUpgrade,clearListener:%s,processListeners-size:%s,daoClassList:%s",
                clearListener, processListeners.size(), daoClassList);

        if (!processListeners.isEmpty()) {
            DbMigrationHelper.addUpgradeItems(processListeners);
        }

        // Old versions 99 to 101 rebuild every table. Any other old version goes to migrateTables
        // with the filtered set, which is empty for versions above 102.
        if (clearListener != null) {
            DbMigrationHelper.recreateAllTables(db, clearListener);
        } else {
            DbMigrationHelper.migrateTables(db, daoClassList.toArray(new Class[0]));
        }

        Log.i("QIM.QGreenDaoHelper", "QOpenHelper onUpgrade, success");
    }
}
