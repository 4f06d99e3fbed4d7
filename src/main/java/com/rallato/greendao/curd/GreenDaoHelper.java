package com.rallato.greendao.curd;

import android.content.Context;
import android.content.ContextWrapper;

import com.rallato.greendao.greendao.DaoMaster;
import com.rallato.greendao.greendao.DaoSession;
import com.rallato.library.BaseApplication;

import java.io.File;

import org.greenrobot.greendao.database.Database;

import app.util4.FileUtilsKt;

/**
 * The app database in three places, each with its own session: the global one (shared by every
 * user), the one of the current user and company (the "other" root of FileUtilsKt) and the one of
 * the current user identity. Sessions open on first use; changeAccount and changeIdentity close the
 * account or identity session when the login moved to another folder, so the next use opens the
 * database of the new user.
 */
public class GreenDaoHelper {

    private static final String DB_NAME = "client_app_db";

    private static volatile DaoSession globalDaoSession;
    private static volatile DaoSession daoSession;
    private static volatile DaoSession identityDaoSession;

    private static volatile String accountDbPath;
    private static volatile String identityDbPath;

    private GreenDaoHelper() {
    }

    public static DaoSession getGlobalDaoSession() {
        if (globalDaoSession == null) {
            synchronized (GreenDaoHelper.class) {
                if (globalDaoSession == null) {
                    globalDaoSession = createDaoSession(BaseApplication.instance, FileUtilsKt.ROOT_GLOBAL);
                }
            }
        }
        return globalDaoSession;
    }

    /**
     * The session of the current user and company.
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (GreenDaoHelper.class) {
                if (daoSession == null) {
                    accountDbPath = dbPath(context, FileUtilsKt.ROOT_OTHER);
                    daoSession = createDaoSession(context, FileUtilsKt.ROOT_OTHER);
                }
            }
        }
        return daoSession;
    }

    /**
     * The session of the current user identity.
     */
    public static DaoSession getIdentityDaoSession(Context context) {
        if (identityDaoSession == null) {
            synchronized (GreenDaoHelper.class) {
                if (identityDaoSession == null) {
                    identityDbPath = dbPath(context, FileUtilsKt.ROOT_IDENTITY);
                    identityDaoSession = createDaoSession(context, FileUtilsKt.ROOT_IDENTITY);
                }
            }
        }
        return identityDaoSession;
    }

    /**
     * 切换账号: closes the user-and-company session if the current login uses another database.
     */
    public static void changeAccount() {
        synchronized (GreenDaoHelper.class) {
            String newPath = dbPath(BaseApplication.instance, FileUtilsKt.ROOT_OTHER);
            if (newPath.equals(accountDbPath)) {
                return;
            }
            accountDbPath = newPath;
            close(daoSession);
            daoSession = null;
        }
    }

    /**
     * 切换身份: closes the identity session if the current user uses another database.
     */
    public static void changeIdentity() {
        synchronized (GreenDaoHelper.class) {
            String newPath = dbPath(BaseApplication.instance, FileUtilsKt.ROOT_IDENTITY);
            if (newPath.equals(identityDbPath)) {
                return;
            }
            identityDbPath = newPath;
            close(identityDaoSession);
            identityDaoSession = null;
        }
    }

    private static String dbPath(Context context, String rootPathType) {
        return FileUtilsKt.getDbFile(context, rootPathType, DB_NAME).getAbsolutePath();
    }

    private static void close(DaoSession session) {
        if (session == null) {
            return;
        }
        session.clear();
        Database database = session.getDatabase();
        if (database != null) {
            database.close();
        }
    }

    private static DaoSession createDaoSession(Context context, String rootPathType) {
        final File dbFile = FileUtilsKt.getDbFile(context, rootPathType, DB_NAME);
        File parent = dbFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The open helper looks the file up by name; the wrapper points that name at the folder of
        // this root.
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext()) {
            @Override
            public File getDatabasePath(String name) {
                return dbFile;
            }
        };
        EmailDaoOpenHelper helper = new EmailDaoOpenHelper(contextWrapper, FileUtilsKt.getUserId(), DB_NAME, null);
        return new DaoMaster(helper.getWritableDb()).newSession();
    }
}
