/*
 * Page of chat messages with nullable earlier-page and later-page flags.
 */
package app.imchat

import com.rallato.clientapp.im.chat.bean.ImMsgBaseBean

data class ImMsgListWrapper(
    val list: List<ImMsgBaseBean>,
    val hasPre:Boolean?,
    val hasMore: Boolean?)
