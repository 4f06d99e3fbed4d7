package com.rallato.greendao.curd;

import android.content.Context;

import com.rallato.greendao.email.EmailAccountBean;
import com.rallato.greendao.greendao.EmailAccountBeanDao;

import java.util.List;

/**
 * The e-mail address a user last sent a shared file to (table EMAIL_ACCOUNT_BEAN in the user's
 * database), offered again the next time.
 */
public class SaveEmialAcountDaoCRUD {

    private final Context context;

    private SaveEmialAcountDaoCRUD(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SaveEmialAcountDaoCRUD getInstance(Context context) {
        return new SaveEmialAcountDaoCRUD(context);
    }

    private EmailAccountBeanDao dao() {
        return GreenDaoHelper.getDaoSession(context).getEmailAccountBeanDao();
    }

    private EmailAccountBean find(String identifier) {
        List<EmailAccountBean> list = dao().queryBuilder()
                .where(EmailAccountBeanDao.Properties.Identifier.eq(identifier)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The address saved for this user, or null. */
    public String getEemailAcount(String identifier) {
        EmailAccountBean bean = find(identifier);
        return bean == null ? null : bean.getMailId();
    }

    /** Saves the address for this user, replacing the one before. */
    public void saveEmailAcount(String identifier, String mailId) {
        EmailAccountBean bean = find(identifier);
        if (bean == null) {
            bean = new EmailAccountBean(null, identifier, mailId);
        } else {
            bean.setMailId(mailId);
        }
        dao().insertOrReplace(bean);
    }
}
