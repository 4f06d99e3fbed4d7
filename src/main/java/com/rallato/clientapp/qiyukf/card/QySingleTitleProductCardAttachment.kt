/*
 * Base attachment for Qiyu product cards that have one picture and one title. assignValue copies
 * show, title, picture, url and detailHint from a CustomerH5CardParam. getQiyuProductDetail builds
 * the Qiyu ProductDetail from the non-null fields, and getQiyuTitle supplies the title. The class
 * is open, so a subclass can add fields and override these methods, its view holder and its
 * titleType.
 */
package com.rallato.clientapp.qiyukf.card

import com.qiyukf.unicorn.api.ProductDetail
import com.rallato.clientapp.common.common.bean.CustomerH5CardParam
import com.rallato.clientapp.qiyukf.message.CommonQiyuAttachment
import com.rallato.clientapp.qiyukf.message.CommonQiyuViewHolder

/**
 *Description: 七鱼单图单标题样式卡片
 *
 */
open class QySingleTitleProductCardAttachment : CommonQiyuAttachment() {
    var show: Int = 1

    var title: String? = null

    /**
     * 商品图片url
     */
    var picture: String? = null
    /**
     * 商品点击后的url
     */
    var url: String? = null

    /**
     * 跳转提示文案
     * 非必传，不传默认为"查看详情"
     */
    var detailHint: String? = null
        get() {
            // Both null and blank values read back as 查看详情, so a holder never shows an empty hint.
            // For example, " " gives 查看详情.
            return if (field.isNullOrBlank()) {
                "查看详情"
            } else field
        }

    open fun assignValue(h5CardParam: CustomerH5CardParam) {
        show = h5CardParam.show
        title = h5CardParam.title
        picture = h5CardParam.picture
        url = h5CardParam.url
        detailHint = h5CardParam.detailHint
    }

    init {
        // javaClass is the runtime class, so a subclass already gets its own name here.
        targetClass = javaClass.name
        titleType = 8500
    }

    open override fun createViewHolder(): CommonQiyuViewHolder {
        return QySingleTitleProductCardHolder()
    }

    open override fun getQiyuProductDetail(): ProductDetail {
        return ProductDetail.Builder().let { builder ->
            title?.let {
                builder.setTitle(it)
            }
            picture?.let {
                builder.setPicture(it)
            }
            url?.let {
                builder.setUrl(it)
            }
            // Null fields are skipped rather than set, but show is always passed and defaults to
            // 1.
            builder.setShow(show)
            builder.build()
        }
    }

    open override fun getQiyuTitle(): String {
        // A null title becomes an empty string.
        return title ?: ""
    }

}
