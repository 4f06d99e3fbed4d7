/*
 * Models a feedback scene type whose children sit in listType, so scenes form a tree. It serves
 * both as a list item with holder metadata and as a SceneItem for FeedbackSceneTypeViewHolder. The
 * JSON fields code and name map onto key and value, which the SceneItem getters return as scene
 * type and name. WrapperFeedBackVO carries a list of these as a BeanList.
 */
package com.rallato.clientapp.me.bean

import com.google.gson.annotations.SerializedName
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.me.holder.FeedbackSceneTypeViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.getFeedbackSceneTypeMeta

class FeedBackVO : IApiBean, HolderMetaDataProvider, Comparable<FeedBackVO>,
    FeedbackSceneTypeViewHolder.SceneItem {
    /**
     * id
     */
    var id: Int = 0

    override var isSelect = false

    /**
     * key
     */
    @SerializedName("code")
    var key: String = ""

    /**
     * 反馈类型
     */
    @SerializedName("name")
    var value: String = ""

    var clientType: Int = 1

    var listType: List<FeedBackVO>? = null

    // 反馈业务场景
    override fun getSceneType(): String {
        return key
    }

    // 反馈业务场景
    override fun getSceneName(): String {
        return value
    }

    // 反馈业务场景
    override fun getSceneOfClientType(): Int {
        // Always reports 1, whatever clientType holds.
        return 1
    }

    // 反馈业务场景
    override fun getChildNode(): List<FeedbackSceneTypeViewHolder.SceneItem>? {
        return listType
    }

    override val holderMetaData: HolderMetaData<*, *> = getFeedbackSceneTypeMeta()


    /**
     * Subtracting this id from the other's sorts in descending id order. For ids 5 and 2, 2 minus
     * 5 is negative, so 5 comes first.
     */
    override fun compareTo(other: FeedBackVO) = (other.id - id)

    class WrapperFeedBackVO(data: List<FeedBackVO>) : BeanList<FeedBackVO>() {

        override var data: List<FeedBackVO> = data
    }
}
