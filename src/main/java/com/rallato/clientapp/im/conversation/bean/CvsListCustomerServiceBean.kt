/*
 * Holds the customer-service row of the conversation list and links it to the customer-service
 * view-holder factory. The list decoration checks that factory's view type to add bottom spacing.
 */
package com.rallato.clientapp.im.conversation.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 *<p>
 *会话列表客服功能Bean
 */
class CvsListCustomerServiceBean : CvsListFuncBean {
    var total: Int? = null        //未读数
    var title: String? = null            //标题
    var createTime: Long? = null                //时间戳
    var content: String? = null            //最新内容

    override val holderMetaData: HolderMetaData<*, *> get() {
        return ImViewHolderFactories.cvsListCustomerServiceFactory
    }

    /**
     * Copies all four fields, nulls included, so a shown instance can be refreshed in place.
     */
    fun replace(bean: CvsListCustomerServiceBean) {
        this.total = bean.total
        this.title = bean.title
        this.createTime = bean.createTime
        this.content = bean.content
    }
}
