/*
 * Keeps only showable sessions that are none of the three assistant kinds (order, company,
 * system); the filter is always enabled.
 */
package im.session

import app.session.filter.SessionFilter
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo

/**
 * 助手会话过滤
 */
class AsstSessionFilter : SessionFilter {

    override fun isEnabled(): Boolean {
        return true
    }

    override fun accept(qSessionInfo: QSessionInfo): Boolean {
        return !qSessionInfo.isOrderAsstSession
                && !qSessionInfo.isCompanyAsstSession
                && !qSessionInfo.isSysAsstSession
                && qSessionInfo.isShowAbleSession
    }
}
