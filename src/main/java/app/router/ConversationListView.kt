/*
 * MVP contract for starting a conversation load bound to a state view.
 */
package app.router

import app.signature.viewmodel.StateView
import op.BaseMvpView

interface ConversationListView:BaseMvpView{
    fun loadConversations(forceNetData: Boolean,stateViewHolder: StateView)
}
