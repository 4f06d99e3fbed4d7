/*
 * Declares one holder description for each of eight list item types, pairing the item's bean class
 * and layout resource with a lambda that builds its view holder. Each description sits in a
 * private lazy value, is built on first read by its build function, and is handed out by a public
 * accessor; some accessors are get functions and some are properties. The build lambdas forward
 * parent and view type to a small create function, so holder construction for a type can change in
 * one place without touching its description.
 */
package me.holder

import android.view.ViewGroup
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.ChangeCompanyWrapBean
import com.rallato.clientapp.me.bean.FeedbackHistoryBean
import com.rallato.clientapp.me.holder.ChangeCompanyViewHolder
import com.rallato.clientapp.me.holder.DeveloperUrlViewHolder
import com.rallato.clientapp.me.holder.FeedbackHistoryViewHolder
import com.rallato.clientapp.me.holder.FeedbackSceneTypeViewHolder
import com.rallato.clientapp.me.holder.HeadPortraitViewHolder
import com.rallato.clientapp.me.holder.PictureGridAddViewHolder
import com.rallato.clientapp.me.setting.MeAboutItemBean
import com.rallato.clientapp.me.setting.MeAboutItemHolder
import com.rallato.clientapp.me.setting.logoff.bean.LogOffReasonBean
import com.rallato.clientapp.me.setting.logoff.holder.LogOffReasonItemHolder
import ui.holder.InputActionItem
import ui.holder.PlaceholderItem
import ui.holder.SelectableLinkItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Kotlin's default lazy is synchronized, so every caller of getLogOffReasonMeta shares the one
 * instance created on first access, and later reads never rebuild it.
 */
private val logOffReasonMetaData by lazy {
    buildLogOffReasonMeta()
}

fun getLogOffReasonMeta() = logOffReasonMetaData

/**
 * The lambda is only stored here, not called, so building the description creates no holder.
 */
private fun buildLogOffReasonMeta(): HolderMetaData<LogOffReasonBean, LogOffReasonItemHolder> {
    return HolderMetaData(
        LogOffReasonBean::class.java, R.layout.holder_log_off_reason_item
    ) { parent, viewType ->
        createLogOffReasonHolder(parent, viewType)
    }
}

private fun createLogOffReasonHolder(parent: ViewGroup, viewType: Int): LogOffReasonItemHolder {
    return LogOffReasonItemHolder(parent, viewType)
}

private val meAboutItemMetaData by lazy {
    buildMeAboutItemMeta()
}

fun getMeAboutItemMeta() = meAboutItemMetaData

private fun buildMeAboutItemMeta(): HolderMetaData<MeAboutItemBean, MeAboutItemHolder> {
    return HolderMetaData(
        MeAboutItemBean::class.java, R.layout.holder_me_about_item_layout
    ) { parent, viewType ->
        createMeAboutItemHolder(parent, viewType)
    }
}

/**
 * Unlike the other create functions here, MeAboutItemHolder receives only the parent's context and
 * the view type, not the parent view itself.
 */
private fun createMeAboutItemHolder(parent: ViewGroup, viewType: Int): MeAboutItemHolder {
    return MeAboutItemHolder(parent.context, viewType)
}

private val pictureGridAddMetaData by lazy {
    buildPictureGridAddMeta()
}

/**
 * Exposed as a read-only property instead of a get function; the getter only returns the lazy
 * value, so repeated reads give the same instance.
 */
val pictureGridAddMeta get() = pictureGridAddMetaData
private fun buildPictureGridAddMeta(): HolderMetaData<InputActionItem, PictureGridAddViewHolder> {
    return HolderMetaData(
        InputActionItem::class.java, R.layout.holder_picture_grid_item
    ) { parent, viewType ->
        createPictureGridAddHolder(parent, viewType)
    }
}

private fun createPictureGridAddHolder(parent: ViewGroup, viewType: Int): PictureGridAddViewHolder {
    return PictureGridAddViewHolder(parent, viewType)
}

private val headPortraitMetaData by lazy {
    buildHeadPortraitMeta()
}

val headPortraitMeta get() = headPortraitMetaData
/**
 * Built around the shared PlaceholderItem class from ui.holder rather than a bean of this module,
 * as the picture grid and developer URL descriptions are built around InputActionItem and
 * SelectableLinkItem.
 */
private fun buildHeadPortraitMeta(): HolderMetaData<PlaceholderItem, HeadPortraitViewHolder> {
    return HolderMetaData(
        PlaceholderItem::class.java, R.layout.holder_head_portrait_item
    ) { parent, viewType ->
        createHeadPortraitHolder(parent, viewType)
    }
}

private fun createHeadPortraitHolder(parent: ViewGroup, viewType: Int): HeadPortraitViewHolder {
    return HeadPortraitViewHolder(parent, viewType)
}

private val changeCompanyMetaData by lazy {
    buildChangeCompanyMeta()
}

fun getChangeCompanyMeta() = changeCompanyMetaData
private fun buildChangeCompanyMeta(): HolderMetaData<ChangeCompanyWrapBean, ChangeCompanyViewHolder> {
    return HolderMetaData(
        ChangeCompanyWrapBean::class.java, R.layout.holder_change_company_item,
    ) { parent, viewType ->
        createChangeCompanyHolder(parent, viewType)
    }
}

private fun createChangeCompanyHolder(parent: ViewGroup, viewType: Int): ChangeCompanyViewHolder {
    return ChangeCompanyViewHolder(parent, viewType)
}

private val developerUrlMetaData by lazy {
    buildDeveloperUrlMeta()
}

val developerUrlMeta get() = developerUrlMetaData
private fun buildDeveloperUrlMeta(): HolderMetaData<SelectableLinkItem, DeveloperUrlViewHolder> {
    return HolderMetaData(
        SelectableLinkItem::class.java, R.layout.holder_developer_change_url_item
    ) { parent, viewType ->
        createDeveloperUrlHolder(parent, viewType)
    }
}

private fun createDeveloperUrlHolder(parent: ViewGroup, viewType: Int): DeveloperUrlViewHolder {
    return DeveloperUrlViewHolder(parent, viewType)
}

private val feedbackHistoryMetaData by lazy {
    buildFeedbackHistoryMeta()
}

fun getFeedbackHistoryMeta() = feedbackHistoryMetaData
private fun buildFeedbackHistoryMeta(): HolderMetaData<FeedbackHistoryBean, FeedbackHistoryViewHolder> {
    return HolderMetaData(
        FeedbackHistoryBean::class.java, R.layout.holder_feedback_history_item
    ) { parent, viewType ->
        createFeedbackHistoryHolder(parent, viewType)
    }
}

private fun createFeedbackHistoryHolder(parent: ViewGroup, viewType: Int): FeedbackHistoryViewHolder {
    return FeedbackHistoryViewHolder(parent, viewType)
}

private val feedbackSceneTypeMetaData by lazy {
    buildFeedbackSceneTypeMeta()
}

fun getFeedbackSceneTypeMeta() = feedbackSceneTypeMetaData
/**
 * The item class is SceneItem, nested inside FeedbackSceneTypeViewHolder, so the bean and its
 * holder are declared together.
 */
private fun buildFeedbackSceneTypeMeta(): HolderMetaData<FeedbackSceneTypeViewHolder.SceneItem, FeedbackSceneTypeViewHolder> {
    return HolderMetaData(
        FeedbackSceneTypeViewHolder.SceneItem::class.java, R.layout.holder_feedback_scene_type_item
    ) { parent, viewType ->
        createFeedbackSceneTypeHolder(parent, viewType)
    }
}

private fun createFeedbackSceneTypeHolder(parent: ViewGroup, viewType: Int): FeedbackSceneTypeViewHolder {
    return FeedbackSceneTypeViewHolder(parent, viewType)
}
