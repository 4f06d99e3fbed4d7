/*
 * Ties the app's greenDAO schema together at version 34: static helpers create or drop the tables
 * of the 26 DAOs, the OpenHelper classes hook that into Android's database create and upgrade
 * callbacks, and a DaoMaster instance registers every DAO class and hands out DaoSession objects.
 * A caller opens a Database through a helper, wraps it in a DaoMaster, then calls newSession to
 * reach the DAOs. createAllTables, dropAllTables and the constructor name the same 26 classes in
 * the same order, so a new entity must be added to all three.
 */
package com.rallato.greendao.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 34): knows all DAOs of the app database. EmailDaoOpenHelper
 * migrates databases of versions 0 to 33 to this one.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to AbstractDaoMaster; Android compares it with the version
     * stored in the database file to choose between onCreate and onUpgrade, so raising it is what
     * triggers an upgrade.
     */
    public static final int SCHEMA_VERSION = 34;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call delegates to one DAO's createTable; with ifNotExists false, the first table
        // that already exists throws and the tables after it in this list are not created.
        ContractApproveLocalBeanDao.createTable(db, ifNotExists);
        UserAndCompanyBeanDao.createTable(db, ifNotExists);
        PondDataDao.createTable(db, ifNotExists);
        ApplyStateDao.createTable(db, ifNotExists);
        UserAddressBookModelDao.createTable(db, ifNotExists);
        EmailAccountBeanDao.createTable(db, ifNotExists);
        EmailContactAccountBeanDao.createTable(db, ifNotExists);
        EmailDetailBeanDao.createTable(db, ifNotExists);
        EmailDetailTidyBeanDao.createTable(db, ifNotExists);
        EmailFolderTypeBeanDao.createTable(db, ifNotExists);
        EmailServiceBeanDao.createTable(db, ifNotExists);
        SaveEmialCountDao.createTable(db, ifNotExists);
        SearchItemDao.createTable(db, ifNotExists);
        ConsultantInfoModelDao.createTable(db, ifNotExists);
        LoginCompanyDao.createTable(db, ifNotExists);
        LoginUserInfoDao.createTable(db, ifNotExists);
        LoginUserModelDao.createTable(db, ifNotExists);
        QzdDirectorLendInfoDao.createTable(db, ifNotExists);
        RoleVoDao.createTable(db, ifNotExists);
        UserPermissionBeanDao.createTable(db, ifNotExists);
        VirtualUserInfoModelDao.createTable(db, ifNotExists);
        CartGoodsDetailBeanDao.createTable(db, ifNotExists);
        GoodsDetailBeanDao.createTable(db, ifNotExists);
        ResourceDataDao.createTable(db, ifNotExists);
        CurrentPlayVideoDao.createTable(db, ifNotExists);
        VideoPlayerPositionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, missing tables are skipped, so this also works on a database from an
        // older schema that lacks some of them; with false, the first missing table throws.
        ContractApproveLocalBeanDao.dropTable(db, ifExists);
        UserAndCompanyBeanDao.dropTable(db, ifExists);
        PondDataDao.dropTable(db, ifExists);
        ApplyStateDao.dropTable(db, ifExists);
        UserAddressBookModelDao.dropTable(db, ifExists);
        EmailAccountBeanDao.dropTable(db, ifExists);
        EmailContactAccountBeanDao.dropTable(db, ifExists);
        EmailDetailBeanDao.dropTable(db, ifExists);
        EmailDetailTidyBeanDao.dropTable(db, ifExists);
        EmailFolderTypeBeanDao.dropTable(db, ifExists);
        EmailServiceBeanDao.dropTable(db, ifExists);
        SaveEmialCountDao.dropTable(db, ifExists);
        SearchItemDao.dropTable(db, ifExists);
        ConsultantInfoModelDao.dropTable(db, ifExists);
        LoginCompanyDao.dropTable(db, ifExists);
        LoginUserInfoDao.dropTable(db, ifExists);
        LoginUserModelDao.dropTable(db, ifExists);
        QzdDirectorLendInfoDao.dropTable(db, ifExists);
        RoleVoDao.dropTable(db, ifExists);
        UserPermissionBeanDao.dropTable(db, ifExists);
        VirtualUserInfoModelDao.dropTable(db, ifExists);
        CartGoodsDetailBeanDao.dropTable(db, ifExists);
        GoodsDetailBeanDao.dropTable(db, ifExists);
        ResourceDataDao.dropTable(db, ifExists);
        CurrentPlayVideoDao.dropTable(db, ifExists);
        VideoPlayerPositionDao.dropTable(db, ifExists);
    }

    /**
     * Base helper that fixes the schema version for both constructors; onCreate builds every table
     * for a new database file, while upgrade behavior is left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false fits here because Android calls onCreate only for a database with no schema
            // yet; a leftover table would make it throw.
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
            // oldVersion and newVersion are ignored: upgrading from 33 and upgrading from 1 both
            // drop every table with IF EXISTS, then recreate all of them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opening a writable database through DevOpenHelper runs onCreate or the drop-and-recreate
        // onUpgrade before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase adapter so both
        // constructors share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds each DAO's configuration in daoConfigMap, which newSession passes to
        // DaoSession; a DAO left out here gets no configuration there.
        registerDaoClass(ContractApproveLocalBeanDao.class);
        registerDaoClass(UserAndCompanyBeanDao.class);
        registerDaoClass(PondDataDao.class);
        registerDaoClass(ApplyStateDao.class);
        registerDaoClass(UserAddressBookModelDao.class);
        registerDaoClass(EmailAccountBeanDao.class);
        registerDaoClass(EmailContactAccountBeanDao.class);
        registerDaoClass(EmailDetailBeanDao.class);
        registerDaoClass(EmailDetailTidyBeanDao.class);
        registerDaoClass(EmailFolderTypeBeanDao.class);
        registerDaoClass(EmailServiceBeanDao.class);
        registerDaoClass(SaveEmialCountDao.class);
        registerDaoClass(SearchItemDao.class);
        registerDaoClass(ConsultantInfoModelDao.class);
        registerDaoClass(LoginCompanyDao.class);
        registerDaoClass(LoginUserInfoDao.class);
        registerDaoClass(LoginUserModelDao.class);
        registerDaoClass(QzdDirectorLendInfoDao.class);
        registerDaoClass(RoleVoDao.class);
        registerDaoClass(UserPermissionBeanDao.class);
        registerDaoClass(VirtualUserInfoModelDao.class);
        registerDaoClass(CartGoodsDetailBeanDao.class);
        registerDaoClass(GoodsDetailBeanDao.class);
        registerDaoClass(ResourceDataDao.class);
        registerDaoClass(CurrentPlayVideoDao.class);
        registerDaoClass(VideoPlayerPositionDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same key again returns the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example IdentityScopeType.None to turn off
        // that per-session entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

}
