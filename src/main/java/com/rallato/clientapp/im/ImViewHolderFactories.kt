/*
 * Builds and caches the metadata objects that tie each instant-messaging list item (chat messages,
 * tips, conversation-list rows, search results, members, menu entries, check boxes, stripes and
 * GIF grid cells) to a data class, a layout resource and a holder constructor. Each public val is
 * a lazy property: on first read it calls a private create function, and every later read returns
 * that same HolderMetaData or HolderMetaDataExt instance. Each create function hands the bean
 * class, a layout id and a lambda to the metadata constructor. The lambda receives the parent
 * ViewGroup and an Int viewType, plus an extData for the Ext variant, and forwards them to a
 * private new function that builds the concrete holder. Two lazies are also read from inside
 * holder builders, sdkAtLeastQ and stripeImFactory, so building those holders first initializes
 * them.
 */
package com.rallato.clientapp.im

import android.os.Build
import android.view.ViewGroup

import checkable.CheckViewItemData

import com.rallato.clientapp.common.widget.checkview.CheckViewCheckBoxHolder
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.im.chat.bean.AsstMsgBean
import com.rallato.clientapp.im.chat.bean.ChatBotMsgBean
import com.rallato.clientapp.im.chat.bean.CustomCardMsgBean
import com.rallato.clientapp.im.chat.bean.FaceMsgBean
import com.rallato.clientapp.im.chat.bean.FileMsgBean
import com.rallato.clientapp.im.chat.bean.GroupAsstMsgBean
import com.rallato.clientapp.im.chat.bean.ImageMsgBean
import com.rallato.clientapp.im.chat.bean.LocationMsgBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.chat.bean.MsgReminderBean
import com.rallato.clientapp.im.chat.bean.SoundMsgBean
import com.rallato.clientapp.im.chat.bean.TextMsgBean
import com.rallato.clientapp.im.chat.bean.TipBean
import com.rallato.clientapp.im.chat.bean.TipMsgItem
import com.rallato.clientapp.im.chat.bean.TwoColumnTipMsgBean
import com.rallato.clientapp.im.chat.bean.VideoMsgBean
import com.rallato.clientapp.im.chat.holder.AsstMsgHolder
import com.rallato.clientapp.im.chat.holder.ChatBotKnLibHolder
import com.rallato.clientapp.im.chat.holder.ChatBotNotSuportHolder
import com.rallato.clientapp.im.chat.holder.ChatBotRecommendHolder
import com.rallato.clientapp.im.chat.holder.CustomCardMsgHolder
import com.rallato.clientapp.im.chat.holder.FaceMsgHolder
import com.rallato.clientapp.im.chat.holder.FileMsgHolder
import com.rallato.clientapp.im.chat.holder.GroupAsstMsgHolder
import com.rallato.clientapp.im.chat.holder.ImageMsgHolder
import com.rallato.clientapp.im.chat.holder.LocationMsgHolder
import com.rallato.clientapp.im.chat.holder.MsgReminderHolder
import com.rallato.clientapp.im.chat.holder.SoundMsgHolder
import com.rallato.clientapp.im.chat.holder.TextMsgHolder
import com.rallato.clientapp.im.chat.holder.TipHolder
import com.rallato.clientapp.im.chat.holder.TipMsgItemHolder
import com.rallato.clientapp.im.chat.holder.TwoColumnTipMsgHolder
import com.rallato.clientapp.im.chat.holder.VideoMsgHolder
import com.rallato.clientapp.im.common.viewholder.MenuItemViewHolder
import com.rallato.clientapp.im.conversation.bean.CvsListAiChatBean
import com.rallato.clientapp.im.conversation.bean.CvsListAssistantBean
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.rallato.clientapp.im.conversation.bean.CvsListCustomerServiceBean
import com.rallato.clientapp.im.conversation.bean.CvsListNetworkBean
import com.rallato.clientapp.im.conversation.bean.CvsListPushBean
import com.rallato.clientapp.im.conversation.holder.CvsListAiChatHolder
import com.rallato.clientapp.im.conversation.holder.CvsListAssistantHolder
import com.rallato.clientapp.im.conversation.holder.CvsListBaseHolder
import com.rallato.clientapp.im.conversation.holder.CvsListCustomerServiceHolder
import com.rallato.clientapp.im.conversation.holder.CvsListNetworkHolder
import com.rallato.clientapp.im.conversation.holder.CvsListPushHolder
import com.rallato.clientapp.im.faceEditor.bean.FaceBean
import com.rallato.clientapp.im.faceEditor.holder.FaceGridViewHolder
import com.rallato.clientapp.im.group.setting.member.viewholder.MemberViewHolder
import com.rallato.clientapp.im.search.holder.ImGlobalSearchItemViewHolder
import app.im.member.MemberListItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataExt

/**
 * Singleton holder of all factories. Kotlin's default lazy mode synchronizes first initialization,
 * so each factory below is created once even when first read from different threads.
 */
object ImViewHolderFactories {

/**
 * Compares the running API level with Q (API 29), so it returns false on API 28 and true on API 29
 * and later.
 */
private fun checkSdkAtLeastQ(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

/**
 * The conversation-list factories run from here to cvsListCustomerServiceFactory. Each one pairs a
 * distinct Cvs bean class with its own holder class.
 */
val cvsListBaseFactory by lazy { createCvsListBaseFactory() }

val cvsListNetworkFactory by lazy { createCvsListNetworkFactory() }

val cvsListAssistantFactory by lazy { createCvsListAssistantFactory() }

val cvsListAiChatFactory by lazy { createCvsListAiChatFactory() }

val cvsListPushFactory by lazy { createCvsListPushFactory() }

val cvsListCustomerServiceFactory by lazy { createCvsListCustomerServiceFactory() }

/**
 * The API level cannot change while the process runs, so the check is done once and cached. Text
 * holders read it when they are built.
 */
val sdkAtLeastQ by lazy { checkSdkAtLeastQ() }

/**
 * Most chat message types come in left and right pairs. A pair shares the bean and holder class
 * and differs only in the layout (im_item_left_msg or im_item_right_msg) and the Boolean handed to
 * the holder.
 */
val textLeftFactory by lazy { createTextLeftFactory() }

val textRightFactory by lazy { createTextRightFactory() }

val imageRightFactory by lazy { createImageRightFactory() }

val imageLeftFactory by lazy { createImageLeftFactory() }

val locationRightFactory by lazy { createLocationRightFactory() }

val locationLeftFactory by lazy { createLocationLeftFactory() }

val fileRightFactory by lazy { createFileRightFactory() }

val fileLeftFactory by lazy { createFileLeftFactory() }

val faceRightFactory by lazy { createFaceRightFactory() }

val faceLeftFactory by lazy { createFaceLeftFactory() }

val videoRightFactory by lazy { createVideoRightFactory() }

val videoLeftFactory by lazy { createVideoLeftFactory() }

val soundRightFactory by lazy { createSoundRightFactory() }

val soundLeftFactory by lazy { createSoundLeftFactory() }

/**
 * Has a left variant only, because AsstMsgHolder takes no side flag.
 */
val asstLeftFactory by lazy { createAsstLeftFactory() }

val groupAsstFactory by lazy { createGroupAsstFactory() }

/**
 * These four custom-card factories all bind CustomCardMsgBean. The Text variants differ only in
 * the layout id given to CustomCardExtData.
 */
val customCardLeftFactory by lazy { createCustomCardLeftFactory() }

val customCardRightFactory by lazy { createCustomCardRightFactory() }

val customCardLeftTextFactory by lazy { createCustomCardLeftTextFactory() }

val customCardRightTextFactory by lazy { createCustomCardRightTextFactory() }

/**
 * The chatbot factories bind ChatBotMsgBean and are built with HolderMetaDataExt and a
 * CustomCardExtData, just like the custom-card ones.
 */
val chatBotLeftRecommendFactory by lazy { createChatBotLeftRecommendFactory() }

val chatBotRightRecommendFactory by lazy { createChatBotRightRecommendFactory() }

val chatBotLeftKnLibFactory by lazy { createChatBotLeftKnLibFactory() }

val chatBotRightKnLibFactory by lazy { createChatBotRightKnLibFactory() }

val chatBotLeftNotSupportFactory by lazy { createChatBotLeftNotSupportFactory() }

val chatBotRightNotSupportFactory by lazy { createChatBotRightNotSupportFactory() }

/**
 * The tip-style factories each use their own layout and single holder class, with no side flag.
 */
val tipFactory by lazy { createTipFactory() }

val msgReminderFactory by lazy { createMsgReminderFactory() }

val tipMsgItemFactory by lazy { createTipMsgItemFactory() }

val twoColumnTipFactory by lazy { createTwoColumnTipFactory() }

/**
 * The layout id is 0, and viewType is not forwarded to the holder.
 */
val menuFactory by lazy { createMenuFactory() }

/**
 * The first holder built from this factory also forces stripeImFactory to initialize, because the
 * check-box holder is given that factory.
 */
val checkBoxFactory by lazy { createCheckBoxFactory() }

/**
 * Both stripe factories bind StripeViewHolder.StripeData and differ only in layout.
 */
val stripeImFactory by lazy { createStripeImFactory() }

val stripeCompanyFactory by lazy { createStripeCompanyFactory() }

/**
 * Both search factories bind the same data class and layout. The default one does not pass
 * viewType to the holder.
 */
val globalSearchFactory by lazy { createGlobalSearchFactory() }

val globalSearchDefaultFactory by lazy { createGlobalSearchDefaultFactory() }

/**
 * The layout id is 0 and only the group reaches MemberViewHolder.
 */
val memberFactory by lazy { createMemberFactory() }

val gifGridFactory by lazy { createGifGridFactory() }

/**
 * HolderMetaDataExt takes a third constructor argument. A fresh CustomCardExtData is built each
 * time this function runs, and because of the lazy that happens once per factory. The lambda's
 * third parameter is typed as CustomCardExtData and is forwarded to the holder.
 */
private fun createCustomCardLeftFactory() = HolderMetaDataExt(
    CustomCardMsgBean::class.java, R.layout.im_item_left_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newCustomCardLeftHolder(group, viewType, extData)
}

/**
 * Same as the left factory, except that it uses the right-side layout.
 */
private fun createCustomCardRightFactory() = HolderMetaDataExt(
    CustomCardMsgBean::class.java, R.layout.im_item_right_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newCustomCardRightHolder(group, viewType, extData)
}

/**
 * CustomCardExtData receives R.layout.item_text_msg_text here, where the non-text factories use
 * its no-argument constructor. The holder builder still passes false, as the plain left one does.
 */
private fun createCustomCardLeftTextFactory() = HolderMetaDataExt(
    CustomCardMsgBean::class.java, R.layout.im_item_left_msg, CustomCardMsgHolder.CustomCardExtData(R.layout.item_text_msg_text),
) { group, viewType, extData ->
    newCustomCardLeftTextHolder(group, viewType, extData)
}

private fun createCustomCardRightTextFactory() = HolderMetaDataExt(
    CustomCardMsgBean::class.java, R.layout.im_item_right_msg, CustomCardMsgHolder.CustomCardExtData(R.layout.item_text_msg_text),
) { group, viewType, extData ->
    newCustomCardRightTextHolder(group, viewType, extData)
}

/**
 * The third holder argument is false for every left builder and true for every right builder, so
 * the text builders below produce the same holder class and flags as these two.
 */
private fun newCustomCardLeftHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    CustomCardMsgHolder(group, viewType, false, extData)

private fun newCustomCardRightHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    CustomCardMsgHolder(group, viewType, true, extData)

/**
 * Identical body to newCustomCardRightHolder. Only the extData coming from its factory differs.
 */
private fun newCustomCardRightTextHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    CustomCardMsgHolder(group, viewType, true, extData)

private fun newCustomCardLeftTextHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    CustomCardMsgHolder(group, viewType, false, extData)

/**
 * Recommend, knowledge-library and not-support chatbot factories all follow this shape, using the
 * left or right message layout.
 */
private fun createChatBotLeftRecommendFactory() = HolderMetaDataExt(
    ChatBotMsgBean::class.java, R.layout.im_item_left_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newChatBotLeftRecommendHolder(group, viewType, extData)
}

/**
 * extData is accepted to match the lambda signature, but the chatbot holders are built from group,
 * viewType and the side flag only. The same holds for every newChatBot builder below.
 */
private fun newChatBotLeftRecommendHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    ChatBotRecommendHolder(group, viewType, false)

private fun createChatBotRightRecommendFactory() = HolderMetaDataExt(
    ChatBotMsgBean::class.java, R.layout.im_item_right_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newChatBotRightRecommendHolder(group, viewType, extData)
}

/**
 * Passes true, so this builder mirrors newChatBotLeftRecommendHolder on the right-side layout.
 */
private fun newChatBotRightRecommendHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    ChatBotRecommendHolder(group, viewType, true)

private fun createChatBotLeftKnLibFactory() = HolderMetaDataExt(
    ChatBotMsgBean::class.java, R.layout.im_item_left_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newChatBotLeftKnLibHolder(group, viewType, extData)
}

/**
 * Same pattern as the recommend holders, using ChatBotKnLibHolder.
 */
private fun newChatBotLeftKnLibHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    ChatBotKnLibHolder(group, viewType, false)

private fun createChatBotRightKnLibFactory() = HolderMetaDataExt(
    ChatBotMsgBean::class.java, R.layout.im_item_right_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newChatBotRightKnLibHolder(group, viewType, extData)
}

private fun newChatBotRightKnLibHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    ChatBotKnLibHolder(group, viewType, true)

private fun createChatBotLeftNotSupportFactory() = HolderMetaDataExt(
    ChatBotMsgBean::class.java, R.layout.im_item_left_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newChatBotLeftNotSupportHolder(group, viewType, extData)
}

/**
 * Uses ChatBotNotSuportHolder with the same argument shape as the other chatbot holders.
 */
private fun newChatBotLeftNotSupportHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    ChatBotNotSuportHolder(group, viewType, false)

private fun createChatBotRightNotSupportFactory() = HolderMetaDataExt(
    ChatBotMsgBean::class.java, R.layout.im_item_right_msg, CustomCardMsgHolder.CustomCardExtData(),
) { group, viewType, extData ->
    newChatBotRightNotSupportHolder(group, viewType, extData)
}

private fun newChatBotRightNotSupportHolder(group: ViewGroup, viewType: Int, extData: CustomCardMsgHolder.CustomCardExtData) =
    ChatBotNotSuportHolder(group, viewType, true)

/**
 * Plain HolderMetaData takes only the bean class and layout, and its lambda receives group and
 * viewType.
 */
private fun createTextLeftFactory() = HolderMetaData(
    TextMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newTextLeftHolder(group, viewType)
}

private fun createTextRightFactory() = HolderMetaData(
    TextMsgBean::class.java, R.layout.im_item_right_msg
) { group, viewType ->
    newTextRightHolder(group, viewType)
}

/**
 * Reading sdkAtLeastQ here runs the API check the first time any text holder, left or right, is
 * built.
 */
private fun newTextLeftHolder(group: ViewGroup, viewType: Int) =
    TextMsgHolder(group, viewType, false, sdkAtLeastQ)

private fun newTextRightHolder(group: ViewGroup, viewType: Int) =
    TextMsgHolder(group, viewType, true, sdkAtLeastQ)

/**
 * Image, location, file, face, video and sound factories below repeat the text pattern without the
 * SDK flag: left layout with false, right layout with true.
 */
private fun createImageLeftFactory() = HolderMetaData(
    ImageMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newImageLeftHolder(group, viewType)
}

private fun createImageRightFactory() = HolderMetaData(
    ImageMsgBean::class.java, R.layout.im_item_right_msg
) { group, viewType ->
    newImageRightHolder(group, viewType)
}

private fun newImageLeftHolder(group: ViewGroup, viewType: Int) =
    ImageMsgHolder(group, viewType, false)

private fun newImageRightHolder(group: ViewGroup, viewType: Int) =
    ImageMsgHolder(group, viewType, true)

/**
 * Same left/right pattern as the image factories, for LocationMsgBean.
 */
private fun createLocationLeftFactory() = HolderMetaData(
    LocationMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newLocationLeftHolder(group, viewType)
}

private fun createLocationRightFactory() = HolderMetaData(
    LocationMsgBean::class.java, R.layout.im_item_right_msg
) { group, viewType ->
    newLocationRightHolder(group, viewType)
}

private fun newLocationLeftHolder(group: ViewGroup, viewType: Int) =
    LocationMsgHolder(group, viewType, false)

private fun newLocationRightHolder(group: ViewGroup, viewType: Int) =
    LocationMsgHolder(group, viewType, true)

/**
 * Same left/right pattern, for FileMsgBean.
 */
private fun createFileLeftFactory() = HolderMetaData(
    FileMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newFileLeftHolder(group, viewType)
}

private fun createFileRightFactory() = HolderMetaData(
    FileMsgBean::class.java, R.layout.im_item_right_msg
) { group, viewType ->
    newFileRightHolder(group, viewType)
}

private fun newFileLeftHolder(group: ViewGroup, viewType: Int) =
    FileMsgHolder(group, viewType, false)

private fun newFileRightHolder(group: ViewGroup, viewType: Int) =
    FileMsgHolder(group, viewType, true)

/**
 * Same left/right pattern, for FaceMsgBean (chat stickers), which is separate from the FaceBean
 * used by the GIF grid.
 */
private fun createFaceLeftFactory() = HolderMetaData(
    FaceMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newFaceLeftHolder(group, viewType)
}

private fun createFaceRightFactory() = HolderMetaData(
    FaceMsgBean::class.java, R.layout.im_item_right_msg
) { group, viewType ->
    newFaceRightHolder(group, viewType)
}

private fun newFaceLeftHolder(group: ViewGroup, viewType: Int) =
    FaceMsgHolder(group, viewType, false)

private fun newFaceRightHolder(group: ViewGroup, viewType: Int) =
    FaceMsgHolder(group, viewType, true)

/**
 * Same left/right pattern, for VideoMsgBean.
 */
private fun createVideoLeftFactory() = HolderMetaData(
    VideoMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newVideoLeftHolder(group, viewType)
}

private fun createVideoRightFactory() = HolderMetaData(
    VideoMsgBean::class.java, R.layout.im_item_right_msg
) { group, viewType ->
    newVideoRightHolder(group, viewType)
}

private fun newVideoLeftHolder(group: ViewGroup, viewType: Int) =
    VideoMsgHolder(group, viewType, false)

private fun newVideoRightHolder(group: ViewGroup, viewType: Int) =
    VideoMsgHolder(group, viewType, true)

/**
 * Same left/right pattern, for SoundMsgBean.
 */
private fun createSoundLeftFactory() = HolderMetaData(
    SoundMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newSoundLeftHolder(group, viewType)
}

private fun createSoundRightFactory() = HolderMetaData(
    SoundMsgBean::class.java, R.layout.im_item_right_msg
) { group, viewType ->
    newSoundRightHolder(group, viewType)
}

private fun newSoundLeftHolder(group: ViewGroup, viewType: Int) =
    SoundMsgHolder(group, viewType, false)

private fun newSoundRightHolder(group: ViewGroup, viewType: Int) =
    SoundMsgHolder(group, viewType, true)

private fun createAsstLeftFactory() = HolderMetaData(
    AsstMsgBean::class.java, R.layout.im_item_left_msg
) { group, viewType ->
    newAsstLeftHolder(group, viewType)
}

/**
 * AsstMsgHolder gets only group and viewType, with no side Boolean.
 */
private fun newAsstLeftHolder(group: ViewGroup, viewType: Int) = AsstMsgHolder(group, viewType)

/**
 * Uses its own im_item_group_asst_msg layout instead of the shared left/right message layouts.
 */
private fun createGroupAsstFactory() = HolderMetaData(
    GroupAsstMsgBean::class.java, R.layout.im_item_group_asst_msg
) { group, viewType ->
    newGroupAsstHolder(group, viewType)
}

private fun newGroupAsstHolder(group: ViewGroup, viewType: Int) =
    GroupAsstMsgHolder(group, viewType)

/**
 * Reminder rows use their own layout and a holder that takes no side flag.
 */
private fun createMsgReminderFactory() = HolderMetaData(
    MsgReminderBean::class.java, R.layout.im_item_msg_reminder
) { group, viewType ->
    newMsgReminderHolder(group, viewType)
}

private fun newMsgReminderHolder(group: ViewGroup, viewType: Int) =
    MsgReminderHolder(group, viewType)

/**
 * Tip messages are bound to im_item_tip_msg and built from group and viewType.
 */
private fun createTipFactory() = HolderMetaData(
    TipBean::class.java, R.layout.im_item_tip_msg
) { group, viewType ->
    newTipHolder(group, viewType)
}

private fun newTipHolder(group: ViewGroup, viewType: Int) = TipHolder(group, viewType)

/**
 * Binds TipMsgItem, not a Bean class, to im_tip_msg_item_layout.
 */
private fun createTipMsgItemFactory() = HolderMetaData(
    TipMsgItem::class.java, R.layout.im_tip_msg_item_layout
) { group, viewType ->
    newTipMsgItemHolder(group, viewType)
}

private fun newTipMsgItemHolder(group: ViewGroup, viewType: Int) =
    TipMsgItemHolder(group, viewType)

/**
 * Two-column tips have their own layout and holder.
 */
private fun createTwoColumnTipFactory() = HolderMetaData(
    TwoColumnTipMsgBean::class.java, R.layout.im_two_column_tip_msg
) { group, viewType ->
    newTwoColumnTipHolder(group, viewType)
}

private fun newTwoColumnTipHolder(group: ViewGroup, viewType: Int) =
    TwoColumnTipMsgHolder(group, viewType)

/**
 * Registers MenuBean with layout id 0 instead of a resource.
 */
private fun createMenuFactory() = HolderMetaData(
    MenuBean::class.java, 0
) { group, viewType ->
    newMenuItemHolder(group, viewType)
}

/**
 * viewType arrives from the lambda but is dropped, so MenuItemViewHolder is constructed from the
 * group alone.
 */
private fun newMenuItemHolder(group: ViewGroup, viewType: Int) = MenuItemViewHolder(group)

/**
 * Binds CheckViewItemData to the left check-box layout resource.
 */
private fun createCheckBoxFactory() = HolderMetaData(
    CheckViewItemData::class.java, R.layout.holder_checkview_checkbox_left_mriginlr32
) { group, viewType ->
    newCheckBoxHolder(group, viewType)
}

/**
 * The stripeImFactory reference is resolved when this runs, which initializes that lazy if nothing
 * has read it yet.
 */
private fun newCheckBoxHolder(group: ViewGroup, viewType: Int) =
    CheckViewCheckBoxHolder(stripeImFactory, group, viewType)

/**
 * The IM stripe layout. newStripeImHolder passes viewType on as the named layoutId argument.
 */
private fun createStripeImFactory() = HolderMetaData(
    StripeViewHolder.StripeData::class.java, R.layout.common_stripe_viewholder_layout_im
) { group, viewType ->
    newStripeImHolder(group, viewType)
}

// The second constructor parameter keeps its default value
private fun newStripeImHolder(group: ViewGroup, viewType: Int) = StripeViewHolder(group, layoutId = viewType)

/**
 * Same data class as the IM stripe factory, but with the company stripe layout.
 */
private fun createStripeCompanyFactory() = HolderMetaData(
    StripeViewHolder.StripeData::class.java, R.layout.common_stripe_viewholder_layout_left_30_company
) { group, viewType ->
    newStripeCompanyHolder(group, viewType)
}

/**
 * Passes viewType as layoutId, like newStripeImHolder.
 */
private fun newStripeCompanyHolder(group: ViewGroup, viewType: Int) =
    StripeViewHolder(group, layoutId = viewType)

/**
 * This builder forwards viewType to ImGlobalSearchItemViewHolder.
 */
private fun createGlobalSearchFactory() = HolderMetaData(
    ImGlobalSearchItemViewHolder.SearchItemData::class.java, R.layout.holder_im_global_search
) { group, viewType ->
    newGlobalSearchHolder(group, viewType)
}

private fun newGlobalSearchHolder(group: ViewGroup, viewType: Int) =
    ImGlobalSearchItemViewHolder(group, viewType)

/**
 * Same bean class and layout as createGlobalSearchFactory. Only the holder builder differs.
 */
private fun createGlobalSearchDefaultFactory() = HolderMetaData(
    ImGlobalSearchItemViewHolder.SearchItemData::class.java, R.layout.holder_im_global_search
) { group, viewType ->
    newGlobalSearchDefaultHolder(group, viewType)
}

/**
 * Calls the one-argument constructor, so viewType is not passed on, unlike newGlobalSearchHolder.
 */
private fun newGlobalSearchDefaultHolder(group: ViewGroup, viewType: Int) =
    ImGlobalSearchItemViewHolder(group)

/**
 * Layout id is 0, the same as the menu factory.
 */
private fun createMemberFactory() = HolderMetaData(
    MemberListItem::class.java, 0
) { group, viewType ->
    newMemberHolder(group, viewType)
}

/**
 * Only the group is forwarded, and viewType is dropped.
 */
private fun newMemberHolder(group: ViewGroup, viewType: Int) =
    MemberViewHolder(group)

/**
 * Binds FaceBean to the GIF grid item layout.
 */
private fun createGifGridFactory() = HolderMetaData(
    FaceBean::class.java, R.layout.holder_gif_grid_item
) { group, viewType ->
    newFaceGridHolder(group, viewType)
}

private fun newFaceGridHolder(group: ViewGroup, viewType: Int) =
    FaceGridViewHolder(group, viewType)

/**
 * Base conversation rows use holder_cvs_list_base_item.
 */
private fun createCvsListBaseFactory() = HolderMetaData(
    CvsListBean::class.java, R.layout.holder_cvs_list_base_item
) { group, viewType ->
    newCvsListBaseHolder(group, viewType)
}

private fun newCvsListBaseHolder(group: ViewGroup, viewType: Int) =
    CvsListBaseHolder(group, viewType)

/**
 * Binds CvsListNetworkBean to the item_network_tip layout.
 */
private fun createCvsListNetworkFactory() = HolderMetaData(
    CvsListNetworkBean::class.java, R.layout.item_network_tip
) { group, viewType ->
    newCvsListNetworkHolder(group, viewType)
}

private fun newCvsListNetworkHolder(group: ViewGroup, viewType: Int) =
    CvsListNetworkHolder(group, viewType)

/**
 * Push rows use holder_cvs_list_push_item.
 */
private fun createCvsListPushFactory() = HolderMetaData(
    CvsListPushBean::class.java, R.layout.holder_cvs_list_push_item
) { group, viewType ->
    newCvsListPushHolder(group, viewType)
}

private fun newCvsListPushHolder(group: ViewGroup, viewType: Int) =
    CvsListPushHolder(group, viewType)

/**
 * Reuses holder_cvs_list_push_item from the push factory, but with its own bean and holder class,
 * so the two rows share a layout and keep separate binding logic.
 */
private fun createCvsListCustomerServiceFactory() = HolderMetaData(
    CvsListCustomerServiceBean::class.java, R.layout.holder_cvs_list_push_item
) { group, viewType ->
    newCvsListCustomerServiceHolder(group, viewType)
}

private fun newCvsListCustomerServiceHolder(group: ViewGroup, viewType: Int) =
    CvsListCustomerServiceHolder(group, viewType)

/**
 * Binds the assistant bean to layout_fixed_cvs_compay_order_asst.
 */
private fun createCvsListAssistantFactory() = HolderMetaData(
    CvsListAssistantBean::class.java, R.layout.layout_fixed_cvs_compay_order_asst
) { group, viewType ->
    newCvsListAssistantHolder(group, viewType)
}

private fun newCvsListAssistantHolder(group: ViewGroup, viewType: Int) =
    CvsListAssistantHolder(group, viewType)

/**
 * AI chat rows use holder_cvs_list_ai_chat.
 */
private fun createCvsListAiChatFactory() = HolderMetaData(
    CvsListAiChatBean::class.java, R.layout.holder_cvs_list_ai_chat
) { group, viewType ->
    newCvsListAiChatHolder(group, viewType)
}

/**
 * Like every conversation-list builder here, this forwards both group and viewType.
 */
private fun newCvsListAiChatHolder(group: ViewGroup, viewType: Int) =
    CvsListAiChatHolder(group, viewType)
}
