package com.rallato.clientapp.im.conversation.special

import android.content.Context
import app.menu.GenericMenuItemCallBack
import presenter.MenuHandle

class DeleteMenuAction : GenericMenuItemCallBack<String, MenuHandle> {
    override fun onItemClick(context: Context, handle: MenuHandle, data: String, position: Int) {
        handle.deleteConversation()
    }
}
