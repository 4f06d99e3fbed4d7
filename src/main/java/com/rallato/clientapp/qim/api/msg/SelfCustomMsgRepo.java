/*
 * Static helpers over the greenDAO table of QSelfCustomMsgBean. The save methods insert or
 * replace, so a row whose key is already stored is overwritten. The query pages through one
 * sender's rows around an anchor message. Each call fetches the DAO from the shared session
 * afresh.
 */
package com.rallato.clientapp.qim.api.msg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgBean;
import com.rallato.clientapp.qim.db.gen.QSelfCustomMsgBeanDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.QGreenDaoHelper;

/**
 * The assistant card messages kept locally (table of QSelfCustomMsgBean), ordered by their sort
 * value.
 */
public final class SelfCustomMsgRepo {

    /**
     * Never instantiated; only the static methods are used.
     */
    private SelfCustomMsgRepo() {
    }

    public static void saveCustomMsg(@Nullable QSelfCustomMsgBean bean) {
        // A null bean is dropped here instead of reaching the DAO.
        if (bean == null) return;
        QGreenDaoHelper.getDaoSession().getQSelfCustomMsgBeanDao().insertOrReplace(bean);
    }

    public static void saveCustomMsgs(@Nullable List<QSelfCustomMsgBean> beans) {
        // Null or empty lists are skipped; otherwise all rows are written in a single transaction.
        if (beans == null || beans.isEmpty()) return;
        QGreenDaoHelper.getDaoSession().getQSelfCustomMsgBeanDao().insertOrReplaceInTx(beans);
    }

    /**
     * Up to count messages from fromAccount next to the message msgId: older ones when history,
     * else newer ones; the newest first. Without msgId, the newest messages.
     */
    @NonNull
    public static List<QSelfCustomMsgBean> queryCustomMsgs(@NonNull String fromAccount, @Nullable String msgId,
                                                           boolean history, int count) {
        QSelfCustomMsgBeanDao dao = QGreenDaoHelper.getDaoSession().getQSelfCustomMsgBeanDao();
        QueryBuilder<QSelfCustomMsgBean> builder = dao.queryBuilder()
                .where(QSelfCustomMsgBeanDao.Properties.FromAccount.eq(fromAccount));
        // Turns true only when newer messages are asked for and the anchor was found with a sort
        // value.
        boolean ascending = false;
        if (msgId != null && !msgId.isEmpty()) {
            QSelfCustomMsgBean anchor = dao.load(msgId);
            // If the anchor row is missing or has no sort value, no range is added and the newest
            // count messages come back, whatever history says.
            if (anchor != null && anchor.getMessageSortValue() != null) {
                builder.where(history
                        ? QSelfCustomMsgBeanDao.Properties.MessageSortValue.lt(anchor.getMessageSortValue())
                        : QSelfCustomMsgBeanDao.Properties.MessageSortValue.gt(anchor.getMessageSortValue()));
                ascending = !history;
            }
        }
        // Example: sort values 1 to 10, anchor 5, count 3. History gives lt 5, descending, so 4,
        // 3, 2. Newer gives gt 5, ascending, so 6, 7, 8. Ascending order is what picks the three
        // nearest the anchor rather than the newest three (10, 9, 8).
        List<QSelfCustomMsgBean> list = (ascending
                ? builder.orderAsc(QSelfCustomMsgBeanDao.Properties.MessageSortValue)
                : builder.orderDesc(QSelfCustomMsgBeanDao.Properties.MessageSortValue))
                .limit(count).list();
        // Turns the ascending page back to newest first (6, 7, 8 becomes 8, 7, 6), so both
        // directions come back in the same order.
        if (ascending && list != null) Collections.reverse(list);
        return list == null ? new ArrayList<>() : list;
    }
}
