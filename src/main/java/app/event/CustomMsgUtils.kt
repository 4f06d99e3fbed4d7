package app.event

import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.library.BaseApplication
import os.BadgeUtil

/**
 * 新消息通知: what the chat page does when a message arrives.
 */
object CustomMsgUtils {

    /**
     * A message a user (not the system or a bot) sent to this account, in a session that is not
     * muted, refreshes the app icon's badge with the total unread count.
     */
    fun notifyNewMessage(fromUser: Boolean, isSelfSend: Boolean, sessionInfo: QSessionInfo) {
        if (!fromUser || isSelfSend || sessionInfo.isMuteNotify) return
        BadgeUtil.setBadgeCount(BaseApplication.appContext, totalUnreadCount())
    }
}
