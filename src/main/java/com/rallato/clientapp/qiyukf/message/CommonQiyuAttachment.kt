/*
 * Base attachment for custom chat messages: the whole object is serialized to JSON as the message
 * payload, and it is turned into a card from whatever product detail a subclass supplies. The open
 * getters all return empty, null or false defaults, so a subclass overrides only the ones its
 * message type needs. MessageParse rebuilds the subclass named in targetClass.
 */
package com.rallato.clientapp.qiyukf.message

import android.content.Context
import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachment
import com.qiyukf.unicorn.api.ProductDetail
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import app.util4.JsonUtils
import pair.Pair2

open class CommonQiyuAttachment: GlobalSearchBaseBean(), MsgAttachment, ICustomCardMsg, CommonPro {

    /** 事件source */
    var sourceData: String? = null

    /** imUserId */
    var imUserId: String? = null

    var titleType: Int = 0

    open fun getCustomInfo(): IQiyuCustomInfo?{
        return null
    }

    //class名
    var targetClass: String = ""

    /**
     * 服务人员
     */
    var staffType = 1

    /**
     * Ignores the send flag and serializes this object with JsonUtils; a null result becomes an
     * empty string.
     */
    override fun toJson(send: Boolean): String = JsonUtils.toJson(this) ?: ""

    override fun createCustomCard(): CustomMsgCard? {
        // No card is built without a product detail from a subclass; otherwise the picture, title,
        // description, tag labels and URL are copied, and null tags give an empty tag list.
        val detail = getQiyuProductDetail()?: return  null
        val card = CustomMsgCard()
        card.icon = detail.picture
        card.title = detail.title
        card.desc = detail.desc
        val tagString = ArrayList<String>()
        detail.tags?.forEach {
            tagString.add(it.label)
        }
        card.tags = tagString
        card.url = detail.url
        return card
    }

    open fun createViewHolder() : CommonQiyuViewHolder?{
        //TODO 通过重写返回对应CommonQiyuViewHolder
        return null
    }

    open fun getQiyuProductDetail(): ProductDetail? {
        //TODO 通过重写返回 ProductDetail
        return null
    }

    open fun getQiyuTitle(): String {
        //TODO  用于展示外部Title
        return ""
    }

    open fun getCustomExtText(): String {
        //用于展示Ext
        return ""
    }

    open fun getCommonTags() : List<ProductDetail.Tag>?{
        //TODO  用于展示外部Tag
        return null
    }

    open fun getCommonKvList(): List<Pair2<CharSequence, CharSequence>>? {
        return null
    }

    open fun comKVList() : List<CommonKVHolder.CommonKVData>?{
        //TODO  用于展示外部KV
        return null
    }

    open fun qiyuCardTitle(): String{
        //TODO  用于展示外部标题
        return ""
    }

    open fun qiyuCardImage(): String{
        //TODO  用于展示外部图片
        return ""
    }

    open fun isAskExpert(): Boolean{
        //TODO  用于区分此信息是否是询问专家
        return false
    }

    open fun switchCommonCustomer(): Boolean{
        //TODO  用于消息显示说明
        return false
    }

    open fun isOnlySendText(): Boolean {
        //TODO  详情自带消息，仅发送文本
        return false
    }


    open fun qiyuCardOnClick(context:Context ){
    }

}
