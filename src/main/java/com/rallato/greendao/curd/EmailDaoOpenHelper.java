/*
 * Upgrades the greenDAO SQLite schema when the stored version is older than the current one, and
 * after some upgrades removes duplicate email account and contact rows. onUpgrade turns the old
 * version into a set of DAO classes by falling through switch cases. It registers any listener
 * with MigrationHelper, then passes the set to MigrationHelper.migrate. A listener added on paths
 * that pass case 23 calls onMigrationFinished when migration ends, which runs dedupeEmailAccounts
 * through the app-wide DaoSession. Creating a fresh database is left to the generated parent.
 */
package com.rallato.greendao.curd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rallato.greendao.email.EmailAccountBean;
import com.rallato.greendao.email.EmailContactAccountBean;
import com.rallato.greendao.greendao.ApplyStateDao;
import com.rallato.greendao.greendao.CartGoodsDetailBeanDao;
import com.rallato.greendao.greendao.ConsultantInfoModelDao;
import com.rallato.greendao.greendao.ContractApproveLocalBeanDao;
import com.rallato.greendao.greendao.CurrentPlayVideoDao;
import com.rallato.greendao.greendao.DaoMaster;
import com.rallato.greendao.greendao.DaoSession;
import com.rallato.greendao.greendao.EmailAccountBeanDao;
import com.rallato.greendao.greendao.EmailContactAccountBeanDao;
import com.rallato.greendao.greendao.EmailDetailBeanDao;
import com.rallato.greendao.greendao.EmailDetailTidyBeanDao;
import com.rallato.greendao.greendao.EmailFolderTypeBeanDao;
import com.rallato.greendao.greendao.EmailServiceBeanDao;
import com.rallato.greendao.greendao.GoodsDetailBeanDao;
import com.rallato.greendao.greendao.LoginUserModelDao;
import com.rallato.greendao.greendao.PondDataDao;
import com.rallato.greendao.greendao.QzdDirectorLendInfoDao;
import com.rallato.greendao.greendao.ResourceDataDao;
import com.rallato.greendao.greendao.RoleVoDao;
import com.rallato.greendao.greendao.SaveEmialCountDao;
import com.rallato.greendao.greendao.SearchItemDao;
import com.rallato.greendao.greendao.UserAddressBookModelDao;
import com.rallato.greendao.greendao.UserAndCompanyBeanDao;
import com.rallato.greendao.greendao.UserPermissionBeanDao;
import com.rallato.greendao.greendao.VideoPlayerPositionDao;
import com.rallato.greendao.greendao.VirtualUserInfoModelDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util4.LogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Overriding onUpgrade replaces DevOpenHelper's own upgrade, which in greenDAO drops and recreates
 * every table, so stored rows can survive a version change here.
 */
class EmailDaoOpenHelper extends DaoMaster.DevOpenHelper {

    /**
     * Set once in the constructor and only handed out by getDbFile.
     */
    private File dbFile;

    EmailDaoOpenHelper(Context context, String uid, String dataBaseName, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, dataBaseName, cursorFactory);
        // getDatabasePath only resolves where the named database lives in the app's database
        // directory; the file need not exist yet.
        dbFile = context.getDatabasePath(dataBaseName);
    }

    //生成新表的类
    private void collectDaoClasses(Set<Class<? extends AbstractDao<?, ?>>> daoClasses) {
    }

    @Override
    public void onCreate(Database db) {
        // The generated parent creates every table of the schema, so a fresh install runs no
        // migration.
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        List<MigrationHelper.ProcessListener> listeners = new ArrayList<>();
        // A HashSet, so a DAO added by several cases on one path is migrated once; starting from
        // 0, LoginUserModelDao is added eleven times but appears once.
        Set<Class<? extends AbstractDao<?, ?>>> clazz = new HashSet<>();

        // 从旧版本开始依次贯穿累加需要迁移的表
        switch (oldVersion) {
            // No case breaks before 33, so control enters at the old version and runs every later
            // case; for example oldVersion 30 collects PondDataDao, ResourceDataDao and
            // LoginUserModelDao. A version with no label, such as 1 to 14 or 34 and above, leaves
            // the set empty.
            case 0:
                clazz.add(LoginUserModelDao.class);
                clazz.add(RoleVoDao.class);
                clazz.add(UserPermissionBeanDao.class);
                clazz.add(CartGoodsDetailBeanDao.class);
                clazz.add(ContractApproveLocalBeanDao.class);
                clazz.add(PondDataDao.class);
                clazz.add(SaveEmialCountDao.class);
                clazz.add(EmailAccountBeanDao.class);
                clazz.add(EmailContactAccountBeanDao.class);
                clazz.add(EmailDetailBeanDao.class);
                clazz.add(EmailDetailTidyBeanDao.class);
                clazz.add(EmailFolderTypeBeanDao.class);
                clazz.add(EmailServiceBeanDao.class);
                clazz.add(GoodsDetailBeanDao.class);
                clazz.add(SearchItemDao.class);
                clazz.add(CurrentPlayVideoDao.class);
                clazz.add(ApplyStateDao.class);
                clazz.add(UserAddressBookModelDao.class);
                clazz.add(UserAndCompanyBeanDao.class);
                clazz.add(VideoPlayerPositionDao.class);
            case 15:
                clazz.add(EmailDetailBeanDao.class);
            case 16:
            case 17:
                clazz.add(LoginUserModelDao.class);
                clazz.add(QzdDirectorLendInfoDao.class);
            case 18:
                clazz.add(LoginUserModelDao.class);
            case 19:
                clazz.add(QzdDirectorLendInfoDao.class);
            case 20:
            case 21:
                clazz.add(LoginUserModelDao.class);
                clazz.add(QzdDirectorLendInfoDao.class);
            case 22:
                clazz.add(ConsultantInfoModelDao.class);
                clazz.add(LoginUserModelDao.class);
            case 23:
                clazz.add(EmailAccountBeanDao.class);
                clazz.add(EmailContactAccountBeanDao.class);
                // Only old versions 0 and 15 to 23 reach this line and register the dedupe
                // listener; upgrades from 24 onward skip it.
                listeners.add(new MigrationHelper.ProcessListener() {
                    @Override
                    public void onStart(Database db) {
                    }

                    @Override
                    public void onFinal(Database db) {
                        // 迁移完成后按 identifier + mailId 去重邮箱账号、邮件联系人账号
                        onMigrationFinished(EmailDaoOpenHelper.this, db);
                    }
                });
            case 24:
                clazz.add(LoginUserModelDao.class);
            case 25:
                clazz.add(LoginUserModelDao.class);
            case 26:
                clazz.add(LoginUserModelDao.class);
            case 27:
                clazz.add(VirtualUserInfoModelDao.class);
            case 28:
                clazz.add(LoginUserModelDao.class);
            case 29:
                clazz.add(LoginUserModelDao.class);
            case 30:
                clazz.add(PondDataDao.class);
            case 31:
                clazz.add(ResourceDataDao.class);
            case 32:
            case 33:
                clazz.add(LoginUserModelDao.class);
                // The only break, ending the chain after the newest step.
                break;
        }

        // Listeners are handed to MigrationHelper only when one was added, and before migrate is
        // called.
        if (!listeners.isEmpty()) {
            MigrationHelper.setProcessListeners(listeners);
        }
        collectDaoClasses(clazz);
        // The set becomes a raw Class array and is passed to migrate even when it is empty.
        MigrationHelper.migrate(db, null, clazz.toArray(new Class[0]));
    }

    /**
     * Called from the listener's onFinal with the outer helper; it only delegates to
     * dedupeEmailAccounts.
     */
    static void onMigrationFinished(EmailDaoOpenHelper helper, Database db) {
        helper.dedupeEmailAccounts(db);
    }

    // 按 identifier + mailId 去重，相同键只保留一条邮箱账号、邮件联系人账号
    private void dedupeEmailAccounts(Database db) {
        try {
            // Rows are read and written through the global session from GreenDaoHelper; the db
            // argument is not used in this method.
            DaoSession rwSession = GreenDaoHelper.getGlobalDaoSession();
            EmailAccountBeanDao emailDao = rwSession.getEmailAccountBeanDao();
            // Clearing the session's identity cache makes the query build entities from the
            // migrated table rather than return objects cached earlier.
            rwSession.clear();

            List<EmailAccountBean> accounts = emailDao.queryBuilder().list();
            HashMap<String, EmailAccountBean> dedupeAccounts = new HashMap<>();
            for (EmailAccountBean account : accounts) {
                String key = account.getIdentifier() + account.getMailId();
                if (!dedupeAccounts.containsKey(key)) {
                    dedupeAccounts.put(key, account);
                }
            }
            // HashMap values come back in no set order, so rows may be written back in a different
            // order.
            List<EmailAccountBean> dedupeAccountList = new ArrayList<>(dedupeAccounts.values());
            //覆盖当前数据库邮箱数据
            emailDao.deleteAll();
            // Every row was just deleted; the survivors go back in one transaction, each with the
            // primary key it already had.
            emailDao.insertOrReplaceInTx(dedupeAccountList);

            EmailContactAccountBeanDao contactDao = rwSession.getEmailContactAccountBeanDao();
            // Cleared again so contact rows are also read fresh.
            rwSession.clear();
            List<EmailContactAccountBean> contactAccounts = contactDao.queryBuilder().list();
            HashMap<String, EmailContactAccountBean> dedupeContacts = new HashMap<>();
            for (EmailContactAccountBean contactAccount : contactAccounts) {
                // Same key rule as for accounts, so the first contact per identifier and mailId is
                // kept.
                String key = contactAccount.getIdentifier() + contactAccount.getMailId();
                if (!dedupeContacts.containsKey(key)) {
                    dedupeContacts.put(key, contactAccount);
                }
            }
            List<EmailContactAccountBean> dedupeContactList = new ArrayList<>(dedupeContacts.values());
            //覆盖当前数据库邮箱联系人数据
            contactDao.deleteAll();
            contactDao.insertOrReplaceInTx(dedupeContactList);
        } catch (Exception ex) {
            // Any failure is logged and swallowed, so onFinal still returns normally.
            LogUtils.INSTANCE.error("db update", "error: %s", ex.toString());
        }
    }

    /**
     * Returns the path fixed at construction.
     */
    public File getDbFile() {
        return dbFile;
    }
}
