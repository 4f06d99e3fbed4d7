/*
 * Holds one lazily created greenDAO session on an SQLCipher-encrypted database for the current
 * account, and a second session for the account's global database, both named client_app_qim_db.
 * Each session is built on first request inside a lock on the class. Its database path is
 * redirected to the account's database file. switchAccount compares the current account's path
 * with the one recorded when the account session was made; if they differ, it clears and closes
 * that session, so the next getDaoSession call opens the new account's file. switchAccount never
 * touches the global session.
 */
package app.database;

import android.content.Context;
import android.content.ContextWrapper;

import com.rallato.clientapp.qim.db.gen.DaoMaster;
import com.rallato.clientapp.qim.db.gen.DaoSession;
import com.tencent.mars.xlog.Log;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import org.greenrobot.greendao.database.Database;

import api.QimManager;
import app.account.QimAccountApi;
import app.util5.ReflectHelper;

public class QGreenDaoHelper {

    private static volatile QGreenDaoHelper mInstance = null;

    /**
     * Both sessions are static. closeIfPathChanged resets daoSession, while globalDaoSession is
     * kept once it is set.
     */
    private volatile static DaoSession daoSession;
    private volatile static DaoSession globalDaoSession;

    /**
     * Absolute path of the account database that the current daoSession was opened on.
     * closeIfPathChanged compares against it.
     */
    private volatile String dbPath;

    private QGreenDaoHelper() {
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        Log.i("QIM.QGreenDaoHelper", "changeAccount");
        QGreenDaoHelper helper = getInstance();
        helper.closeIfPathChanged(QimManager.getApplication());
    }

    /**
     * On the first call dbPath may still be null, so the path counts as changed and is simply
     * recorded. Taking the same class lock as getSession keeps a close from overlapping a session
     * creation.
     */
    private void closeIfPathChanged(Context context) {
        synchronized (QGreenDaoHelper.class) {
            String newPath = QimAccountApi.getAccountDbFile(false, "client_app_qim_db").getAbsolutePath();
            if (newPath.equals(dbPath)) {
                // Path unchanged.
                return;
            }
            // Path changed.
            dbPath = newPath;
            if (daoSession != null) {
                // The session cache is cleared and its database closed before the reference is
                // dropped, so the next getSession call opens a fresh session at the new path.
                daoSession.clear();
                Database database = daoSession.getDatabase();
                if (database != null) {
                    database.close();
                }
                daoSession = null;
            }
        }
    }

    private DaoSession createDaoSession(Context context, final boolean isGlobalDb) {
        Log.i("QIM.QGreenDaoHelper", "createDaoSession start,isGlobalDb:%s", isGlobalDb);
        // Overriding getDatabasePath sends the open helper's file lookup to the account's database
        // file, in the global or the per-account location depending on isGlobalDb.
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext()) {
            @Override
            public File getDatabasePath(String name) {
                return QimAccountApi.getAccountDbFile(isGlobalDb, name);
            }
        };
        QGreenDaoOpenHelper helper = new QGreenDaoOpenHelper(contextWrapper, isGlobalDb, "client_app_qim_db", null);
        final String key = QimManager.getUuid();
        // The helper's private encrypted helper is created and fetched by reflection so that a
        // SQLiteDatabaseHook can be set on it and write-ahead logging enabled. Any exception in
        // this block is ignored, and the database then opens without them.
        try {
            //通过反射调用 checkEncryptedHelper
            ReflectHelper.invokeMethod(helper, "checkEncryptedHelper", null, null);
            //获取 encryptedHelper 并注入 hook
            Object encryptedHelper = ReflectHelper.getFieldValue(helper, "encryptedHelper");
            ReflectHelper.setFieldValue(encryptedHelper, "mHook", new SQLiteDatabaseHook() {
                @Override
                public void preKey(SQLiteDatabase database) {
                }

                @Override
                public void postKey(SQLiteDatabase database) {
                    database.rawExecSQL("PRAGMA cipher_memory_security = OFF");
                    //探测库是否可读，有异常时执行迁移
                    try {
                        database.getVersion();
                    } catch (Exception e) {
                        Log.i("QIM.QGreenDaoHelper", "createDaoSession updateSqlcipher");
                        // If reading the version fails after keying, the key is applied again and
                        // cipher_migrate upgrades a file written in an older SQLCipher format
                        // before opening continues.
                        database.rawExecSQL("PRAGMA key = '" + key + "';");
                        database.rawExecSQL("PRAGMA cipher_migrate;");
                        Log.i("QIM.QGreenDaoHelper", "createDaoSession updateSqlcipher success");
                    }
                }
            });
            //开启wal模式
            Log.i("QIM.QGreenDaoHelper", "createDaoSession,setWriteAheadLoggingEnabled");
            ReflectHelper.invokeMethod(encryptedHelper, "setWriteAheadLoggingEnabled", new Class[]{boolean.class}, new Object[]{true});
            helper.setWriteAheadLoggingEnabled(true);
        } catch (Exception e) {
        }
        DaoMaster daoMaster;
        try {
            // If the second open attempt, made after the file is deleted, also fails, that
            // exception is not caught and reaches the caller.
            daoMaster = new DaoMaster(helper.getEncryptedWritableDb(key));
        } catch (Exception e) {
            //打开失败时删除数据库文件后重新创建
            helper.getDatabaseFile().delete();
            daoMaster = new DaoMaster(helper.getEncryptedWritableDb(key));
        }
        DaoSession daoSession = daoMaster.newSession();
        Log.i("QIM.QGreenDaoHelper", "createDaoSession end,isGlobalDb:%s", isGlobalDb);
        return daoSession;
    }


    /**
     * 获取当前账号会话的可读写会话
     *
     * @return 会话
     */
    public static DaoSession getDaoSession() {
        return getInstance().getSession();
    }

    private DaoSession getSession() {
        // Double-checked creation. dbPath is recorded together with the session so
        // closeIfPathChanged can later tell whether the account's file has moved.
        if (daoSession == null) {
            synchronized (QGreenDaoHelper.class) {
                if (daoSession == null) {
                    dbPath = QimAccountApi.getAccountDbFile(false, "client_app_qim_db").getAbsolutePath();
                    daoSession = createDaoSession(QimManager.getApplication(), false);
                }
            }
        }
        return daoSession;
    }

    /**
     * 获取当前账号全局的可读写会话
     * @return 会话
     */
    public static DaoSession getGlobalDaoSession(){
        return getInstance().getGlobalSession();
    }

    private DaoSession getGlobalSession() {
        if (globalDaoSession == null) {
            synchronized (QGreenDaoHelper.class) {
                if (globalDaoSession == null) {
                    globalDaoSession = createDaoSession(QimManager.getApplication(), true);
                }
            }
        }
        return globalDaoSession;
    }

    /**
     * Returns the single helper instance, creating it on first use.
     */
    private static synchronized QGreenDaoHelper getInstance() {
        if (mInstance == null) {
            synchronized (QGreenDaoHelper.class) {
                if (mInstance == null) {
                    mInstance = new QGreenDaoHelper();
                }
            }
        }
        return mInstance;
    }

}
