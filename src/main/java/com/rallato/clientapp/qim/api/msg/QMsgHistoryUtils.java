/*
 * Stores and pages the user's own custom messages in a local greenDAO table. Before saving, each
 * bean gets MessageSortValue, made from its data id with StringPadder.padWithZeros, and its
 * content is HTML-unescaped when its content type asks for it. Queries pad locators the same way,
 * so bounds compare with stored values in one form, and they return at most count rows, newest
 * first.
 */
package com.rallato.clientapp.qim.api.msg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgBean;
import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.api.msg.common.StringPadder;
import com.rallato.clientapp.qim.db.gen.QSelfCustomMsgBeanDao;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import app.account.AccountCache;
import app.database.QGreenDaoHelper;
import app.util5.AppUtils;

public final class QMsgHistoryUtils {

    /**
     * Changes the bean passed in, both its sort value and possibly its content, and returns the
     * row id from insertOrReplace, which overwrites a row with the same key.
     */
    public static long saveCustomMsg(@NonNull QSelfCustomMsgBean customMsgBean) {
        customMsgBean.setMessageSortValue(StringPadder.padWithZeros(customMsgBean.getDataId()));
        MsgContentType msgContentType = customMsgBean.getContentTypeEnum();
        if (msgContentType.isNeedEncodeTextClass()) {
            customMsgBean.setContent(AppUtils.unescapeHtml(customMsgBean.getContent()));
        }
        return QGreenDaoHelper.getDaoSession().getQSelfCustomMsgBeanDao()
                .insertOrReplace(customMsgBean);
    }

    /**
     * Prepares each bean as saveCustomMsg does, then writes the whole list in one
     * insertOrReplaceInTx transaction.
     */
    static void saveCustomMsgs(@NonNull List<QSelfCustomMsgBean> customMsgBeanList) {
        for (QSelfCustomMsgBean customMsgBean : customMsgBeanList) {
            customMsgBean.setMessageSortValue(StringPadder.padWithZeros(customMsgBean.getDataId()));
            MsgContentType msgContentType = customMsgBean.getContentTypeEnum();
            if (msgContentType.isNeedEncodeTextClass()) {
                customMsgBean.setContent(AppUtils.unescapeHtml(customMsgBean.getContent()));
            }
        }
        QGreenDaoHelper.getDaoSession().getQSelfCustomMsgBeanDao()
                .insertOrReplaceInTx(customMsgBeanList);
    }

    /**
     * conversationId is matched against FromAccount and the logged-in identifier against
     * ToAccount. With a locator, desc true takes rows below it and desc false rows above it; with
     * no locator the desc flag has no effect and the newest count rows come back. For example,
     * count 20, locator X and desc false give the 20 rows just after X, returned newest first.
     */
    static List<QSelfCustomMsgBean> queryCustomMsgs(String conversationId, String messageLocator, boolean desc, int count) {
        String userId = AccountCache.getIdentifier();
        QueryBuilder<QSelfCustomMsgBean> qSelfCustomMsgBeanQueryBuilder = QGreenDaoHelper.getDaoSession().getQSelfCustomMsgBeanDao().queryBuilder()
                .where(
                        QSelfCustomMsgBeanDao.Properties.FromAccount.eq(conversationId),
                        QSelfCustomMsgBeanDao.Properties.ToAccount.eq(userId)
                );
        // A null or empty locator leaves the range unbounded.
        if (!TextUtils.isEmpty(messageLocator)) {
            messageLocator = StringPadder.padWithZeros(messageLocator);
            if (desc) {
                qSelfCustomMsgBeanQueryBuilder.where(
                        QSelfCustomMsgBeanDao.Properties.MessageSortValue.lt(messageLocator)
                );
            } else {
                qSelfCustomMsgBeanQueryBuilder.where(
                        QSelfCustomMsgBeanDao.Properties.MessageSortValue.gt(messageLocator)
                );
            }
        }
        // Paging forward from a locator takes the rows just after it, then restores newest-first order.
        boolean forwardFromLocator = !desc && !TextUtils.isEmpty(messageLocator);
        if (forwardFromLocator) {
            qSelfCustomMsgBeanQueryBuilder.orderAsc(QSelfCustomMsgBeanDao.Properties.MessageSortValue);
        } else {
            qSelfCustomMsgBeanQueryBuilder.orderDesc(QSelfCustomMsgBeanDao.Properties.MessageSortValue);
        }
        List<QSelfCustomMsgBean> qSelfCustomMsgBeans = qSelfCustomMsgBeanQueryBuilder.limit(count)
                .list();
        if (forwardFromLocator) {
            Collections.reverse(qSelfCustomMsgBeans);
        }
        qSelfCustomMsgBeans.size();
        return qSelfCustomMsgBeans;
    }
}
