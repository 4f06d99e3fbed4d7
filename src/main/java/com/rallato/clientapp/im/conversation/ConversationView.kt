/*
 * Declares what a conversation-list view offers its caller: refresh or reload, pull session data
 * with flags and a state view, clear the list, and mark one session by id as removed, muted or
 * top.
 */
package com.rallato.clientapp.im.conversation

import app.signature.viewmodel.StateView
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import op.BaseMvpView

interface ConversationView : BaseMvpView {
    fun refresh()
    fun reload()
    fun postPullOutCvsListData(
        forceNetData: Boolean,
        tryToUpdateOther: Boolean,
        toastError: Boolean,
        stateViewHolder: StateView,
        isAssistant: Boolean = false
    )

    fun clearList()
    fun removeSession(qSessionIdPart: QSessionIdPart)
    fun setMuteNotify(qSessionIdPart: QSessionIdPart, isMuteNotify: Boolean)
    fun setTop(qSessionIdPart: QSessionIdPart, isTop: Boolean)
}
