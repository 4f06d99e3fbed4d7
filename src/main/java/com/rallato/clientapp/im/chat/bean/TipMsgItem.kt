/*
 * Models one entry of a local tip card: a display name, a mutable virtual path and an optional
 * handler that takes a Context and a Lifecycle. Order index, trigger cause and user id are filled
 * in after construction.
 */
package com.rallato.clientapp.im.chat.bean

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.TipMsgItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 提示类信息的item
 */
class TipMsgItem(
    val itemName: String,
    var virtualPath: String,
    val itemHandler: ((context: Context, lifecycleOwner: Lifecycle) -> Unit)? = null,
) : IApiBean, HolderMetaDataProvider {

    /**
     * Every instance points at the same factory, so all tip items render through TipMsgItemHolder.
     */
    override val holderMetaData: HolderMetaData<TipMsgItem, TipMsgItemHolder> = ImViewHolderFactories.tipMsgItemFactory

    var userId: String? = null

    //卡片序号
    var orderIndex: Int? = null

    //触发原因
    var triggerCause:String? = null

    //页面标题
    val pageTitle = "IM咨询对话页"
}
