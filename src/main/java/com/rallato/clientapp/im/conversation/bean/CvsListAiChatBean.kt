/*
 * Holds the fields of an AI-chat entry in the conversation list and binds it through
 * cvsListAiChatFactory via holderMetaData. Equality and hashing compare title, image, subtitle,
 * button text and the open flag but leave jump_page out, so two beans that differ only there count
 * as equal.
 */
package com.rallato.clientapp.im.conversation.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.im.ImViewHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class CvsListAiChatBean:CvsListFuncBean {

    var ai_title: String = ""
    var ai_img: String = ""
    var ai_sub_title: String = ""
    var button_text: String = ""
    private var open : Int = 0
    var jump_page: String = ""

    override val holderMetaData: HolderMetaData<*, *> = ImViewHolderFactories.cvsListAiChatFactory

    /**
     * Shown only when open is exactly 1; the default 0 or any other value hides the entry.
     */
    fun needShow() = 1 == open

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact class, so an instance of a subclass is never equal.
        if (other?.javaClass != CvsListAiChatBean::class.java) return false
        other as CvsListAiChatBean
        if (ai_title != other.ai_title) return false
        if (ai_img != other.ai_img) return false
        if (ai_sub_title != other.ai_sub_title) return false
        if (button_text != other.button_text) return false
        return open == other.open
    }

    override fun hashCode(): Int {
        var result = ai_title.hashCode()
        result = 31 * result + ai_img.hashCode()
        result = 31 * result + ai_sub_title.hashCode()
        result = 31 * result + button_text.hashCode()
        result = 31 * result + open
        return result
    }



    class Wrapper(override var data: CvsListAiChatBean): Bean<CvsListAiChatBean>()
}
