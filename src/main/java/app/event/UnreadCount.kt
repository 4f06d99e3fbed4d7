package app.event

import com.rallato.clientapp.qim.api.session.bean.QSessionMsgUnread

/**
 * Unread messages of all shown conversations of the IM account (muted ones left out), as last
 * summed by QApiSession.
 */
fun totalUnreadCount(): Int = QSessionMsgUnread.getUnreadNumTotal()
