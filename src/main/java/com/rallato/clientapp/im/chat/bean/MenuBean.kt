/*
 * Menu entry holding an integer label and a callback that takes a Context and a
 * ChatMessageListener, rendered with the menu view holder factory.
 */
package com.rallato.clientapp.im.chat.bean

import android.content.Context
import app.event.ChatMessageListener
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.common.viewholder.MenuItemViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class MenuBean(var menuStr:Int,
            val menuItemCallBack:(Context, ChatMessageListener)->Unit):IApiBean,HolderMetaDataProvider{
    /**
     * Assigned at construction, unlike the lazy holder fields of the message beans.
     */
    override val holderMetaData: HolderMetaData<MenuBean, MenuItemViewHolder> = ImViewHolderFactories.menuFactory

    /**
     * Prints only menuStr and leaves the callback out.
     */
    override fun toString(): String {
        return "MenuBean(menuStr=$menuStr)"
    }
}
