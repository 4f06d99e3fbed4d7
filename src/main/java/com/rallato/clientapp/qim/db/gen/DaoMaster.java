/*
 * Sets up the greenDAO schema at version 102 for seven entity DAOs. Static helpers create or drop
 * every table, OpenHelper creates them on a fresh database, and DevOpenHelper drops and recreates
 * them on any version change. Constructing a DaoMaster registers each DAO class so its config
 * lands in daoConfigMap, which newSession hands to DaoSession.
 */
package com.rallato.clientapp.qim.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 102): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both open helpers; raising it makes DevOpenHelper wipe and rebuild every table on
     * the next open.
     */
    public static final int SCHEMA_VERSION = 102;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement tolerates an existing table; this list must match
        // the DAOs registered in the constructor.
        QAccountDao.createTable(db, ifNotExists);
        QFaceDao.createTable(db, ifNotExists);
        QFaceGroupDao.createTable(db, ifNotExists);
        QGroupDao.createTable(db, ifNotExists);
        QGroupMemberDao.createTable(db, ifNotExists);
        QSelfCustomMsgBeanDao.createTable(db, ifNotExists);
        QSessionLocalDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        QAccountDao.dropTable(db, ifExists);
        QFaceDao.dropTable(db, ifExists);
        QFaceGroupDao.dropTable(db, ifExists);
        QGroupDao.dropTable(db, ifExists);
        QGroupMemberDao.dropTable(db, ifExists);
        QSelfCustomMsgBeanDao.dropTable(db, ifExists);
        QSessionLocalDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // A fresh database has no tables yet, so plain create statements are used.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored row is lost here; ifExists true keeps a missing table from failing the
            // drop before onCreate rebuilds the full set.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opening the database for writing runs onCreate or onUpgrade as needed before the master
        // is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO left out here gets no entry in daoConfigMap, so DaoSession's lookup then fails
        // when it tries to clone the missing config.
        registerDaoClass(QAccountDao.class);
        registerDaoClass(QFaceDao.class);
        registerDaoClass(QFaceGroupDao.class);
        registerDaoClass(QGroupDao.class);
        registerDaoClass(QGroupMemberDao.class);
        registerDaoClass(QSelfCustomMsgBeanDao.class);
        registerDaoClass(QSessionLocalDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope gives each session its own entity cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
