/*
 * Keeps the current QAccount in a static field, refilled on demand from the greenDAO row whose
 * Active flag is true. Public getters read through getCurrentAccount and return an empty string or
 * false when no account exists. saveAccount and clearAccount clear Active on every stored row
 * before changing the cache.
 */
package app.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.account.bean.QAccount;
import com.rallato.clientapp.qim.db.gen.QAccountDao;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mars.xlog.Log;

import java.util.List;

import app.database.QGreenDaoHelper;

import app.util5.FileHashUtils;
import app.util5.AppUtils;

public final class AccountCache {
    private static QAccount cachedAccount;

    @Nullable
    static synchronized QAccount getCurrentAccount() {
      return loadCurrentAccount(true/*load DB,if it has done Recycled*/);
    }
    @Nullable
    static synchronized QAccount loadCurrentAccount(boolean lazy) {
        // With lazy false only the cached value is returned; a failed load leaves it null, so the
        // next lazy call queries again.
        if (cachedAccount == null&&lazy) {
            try {
                Log.i("QIM.QDbHelperAccount", "getCurAccount has recycled, load db");
                // unique() yields null when no row is active and throws when several are; the
                // catch below logs that.
                cachedAccount = QGreenDaoHelper.getGlobalDaoSession().getQAccountDao().queryBuilder()
                        .where(QAccountDao.Properties.Active.eq(true))
                        .unique();
                Log.i("QIM.QDbHelperAccount", "getCurAccount has recycled, load db success: %s", cachedAccount);
            } catch (Exception e) {
                Log.i("QIM.QDbHelperAccount", "getCurAccount has recycled, load db fail: %s", e);
            }
        }
        return cachedAccount;
    }

    @NonNull
    public static String getCompanyId() {
        QAccount account = getCurrentAccount();
        return account != null ? account.getCompanyId() : "";
    }

    public static String getCompanyName() {
        QAccount account = getCurrentAccount();
        return account != null ? account.getCompanyName() : "";
    }

    @NonNull
    public static String getIdentifier() {
        QAccount account = getCurrentAccount();
        return account != null ? account.getIdentifier() : "";
    }

    @NonNull
    public static String getSignedToken() {
        QAccount account = getCurrentAccount();
        if (account != null) {
            String salt = AppUtils.randomString(6);
           // With salt s this yields hash(hash(s) + token + signature) + "." + s, a new value per
           // call, with the salt sent in clear.
           return FileHashUtils.hash(FileHashUtils.hash(salt)+account.getToken()+account.getSignature())+"."+salt;
        }
        return "";
    }

    @NonNull
    public static String getToken() {
        QAccount account = getCurrentAccount();
        return account != null ? account.getToken() : "";
    }

    public static boolean isAccountLoaded() {
       // lazy false: reports only whether an account is cached in memory, without a database load.
       return loadCurrentAccount(false)!=null;
    }

    public static boolean isImLoggedIn() {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    public static boolean isStaffAccount() {
        QAccount account = getCurrentAccount();
        return account != null && account.isStaff();
    }

    static synchronized void clearAccount() {
        deactivateAllAccounts();
        cachedAccount=null;
    }

    static synchronized void saveAccount(@NonNull QAccount account) {
        cachedAccount = account;
        // Deactivating first keeps the bulk write from storing this account's existing row with
        // Active false after the insert.
        deactivateAllAccounts();
        QGreenDaoHelper.getGlobalDaoSession().getQAccountDao().insertOrReplace(account);
    }

    private static void deactivateAllAccounts() {
        List<QAccount> accounts = QGreenDaoHelper.getGlobalDaoSession().getQAccountDao().loadAll();
        for (QAccount a : accounts) {
            a.setActive(false);
        }
        // All rows are written back in one transaction.
        QGreenDaoHelper.getGlobalDaoSession().getQAccountDao().insertOrReplaceInTx(accounts);
    }
}
