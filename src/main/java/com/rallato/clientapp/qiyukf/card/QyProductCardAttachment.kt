/*
 * Extends the single-title card with a description and a note. assignValue sets these after the
 * parent's fields, and getQiyuProductDetail passes each non-null field plus show to the Qiyu
 * ProductDetail builder. createViewHolder returns QyProductCardHolder, the layout that shows both
 * extra fields.
 */
package com.rallato.clientapp.qiyukf.card

import com.qiyukf.unicorn.api.ProductDetail
import com.rallato.clientapp.common.common.bean.CustomerH5CardParam
import com.rallato.clientapp.qiyukf.message.CommonQiyuViewHolder

class QyProductCardAttachment : QySingleTitleProductCardAttachment() {
    override fun getQiyuProductDetail(): ProductDetail {
        return ProductDetail.Builder().let { builder ->
            title?.let {
                builder.setTitle(it)
            }
            desc?.let {
                builder.setDesc(it)
            }
            picture?.let {
                builder.setPicture(it)
            }
            note?.let {
                builder.setNote(it)
            }
            url?.let {
                builder.setUrl(it)
            }
            builder.setShow(show)
            builder.build()
        }
    }

    var desc: String? = null
    var note: String? = null

    override fun assignValue(h5CardParam: CustomerH5CardParam) {
        // The parent call comes first, so show, title, picture, url and detailHint are set before
        // desc and note.
        super.assignValue(h5CardParam)
        desc = h5CardParam.desc
        note = h5CardParam.note
    }

    /**
     * The parent's init runs first and sets titleType to 8500; this block replaces it with 8501 so
     * this card type is told apart.
     */
    init {
        targetClass = QyProductCardAttachment::class.java.name
        titleType = 8501
    }

    override fun createViewHolder(): CommonQiyuViewHolder {
        return QyProductCardHolder()
    }
}
