/*
 * Holder for CONTENT rows that hands each ClassifyGoods straight to ClassifyGoodsLayout.setData
 * for display.
 */
package com.rallato.clientapp.home.home.garbage.holder

import com.rallato.clientapp.home.home.garbage.bean.ClassifyGoods
import com.rallato.clientapp.home.home.garbage.holder.view.ClassifyGoodsLayout

class GoodsHolder(view: ClassifyGoodsLayout) : ClassifyHolder<ClassifyGoodsLayout, ClassifyGoods>(view) {

    override fun bindData(data: ClassifyGoods) {
        contentView.setData(data)
    }
}
