/*
 * Bundles the settings for a search screen: the hitString, title and right-button texts, optional
 * click listeners for each button, text and the search box, and a left holder with its bean. It
 * also holds a holder shown without history, flags for content and the keyboard, a patent value
 * and an inputRegex.
 */
package com.rallato.clientapp.common.container.search.bean

import android.view.View
import annotation.SerializerAnnotation
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Every property has a default, so callers name only what they need; only leftHolderData,
 * leftHolderBean and hitString are var, and actionIvLeftBtClick alone carries
 * SerializerAnnotation.
 */
data class SearchCustomizedBean(
    /**
     * 左边按钮的数据
     */
    var leftHolderData: BaseViewHolder<HolderMetaDataProvider>? = null,
    var leftHolderBean: HolderMetaDataProvider? = null,
    var hitString: String = "",
    val actionBarTitle: String = "",
    val actionBarRightString: String? = null,
    val actionBarRightBtClick: View.OnClickListener? = null,
    @property:SerializerAnnotation val actionIvLeftBtClick: View.OnClickListener? = null,
    val actionRightCancelBtClick: View.OnClickListener? = null,
    val customWithoutHistoryHolder: BaseViewHolder<*>? = null,
    val showContentForever: Boolean = false,
    val isNeedToHideKeyboard: Boolean = true,
    /**
     * 搜索框的点击事件
     */
    val searchViewClickListener: View.OnClickListener? = null,
    val patent: String? = null,
    val searchActionListener: View.OnClickListener? = null,
    val leftTextClick: View.OnClickListener? = null,
    val rightTextClick: View.OnClickListener? = null,
    val hitClick: View.OnClickListener? = null,
    val inputRegex: String? = null
) : IApiBean
