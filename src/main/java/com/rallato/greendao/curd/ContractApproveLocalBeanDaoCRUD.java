package com.rallato.greendao.curd;

import android.content.Context;

import com.rallato.greendao.ContractApprove.ContractApproveLocalBean;
import com.rallato.greendao.greendao.ContractApproveLocalBeanDao;

import java.util.List;

/**
 * Reads and writes the contract-approval drafts the web pages keep on the device (table
 * CONTRACT_APPROVE_LOCAL_BEAN in the user's database): one row per user identifier and company,
 * its key/value pairs as JSON.
 */
public class ContractApproveLocalBeanDaoCRUD {

    private final Context context;

    private ContractApproveLocalBeanDaoCRUD(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ContractApproveLocalBeanDaoCRUD getInstance(Context context) {
        return new ContractApproveLocalBeanDaoCRUD(context);
    }

    private ContractApproveLocalBeanDao dao() {
        return GreenDaoHelper.getDaoSession(context).getContractApproveLocalBeanDao();
    }

    /** The draft of this user in this company, or null. */
    public ContractApproveLocalBean getLocalData(String identifier, String companyId) {
        List<ContractApproveLocalBean> list = dao().queryBuilder()
                .where(ContractApproveLocalBeanDao.Properties.Identifier.eq(identifier),
                        ContractApproveLocalBeanDao.Properties.CompanyId.eq(companyId))
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores the draft (a row read before is updated). */
    public void saveMessage(ContractApproveLocalBean bean) {
        dao().insertOrReplace(bean);
    }
}
