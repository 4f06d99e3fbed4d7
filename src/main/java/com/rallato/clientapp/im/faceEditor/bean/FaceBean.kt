/*
 * Wraps an optional QFaceInfo as a grid item for the gif grid holder factory. Items are ordered by
 * the face's sort value, and items with no face info are placed first.
 */
package com.rallato.clientapp.im.faceEditor.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class FaceBean(
    val qFaceInfo: QFaceInfo? = null,
    var isAddButton: Boolean = false,
    var isHideSelectButton: Boolean = true
) : HolderMetaDataProvider, IApiBean, Comparable<FaceBean> {

    var isSelect = false

    override val holderMetaData: HolderMetaData<*, *> = ImViewHolderFactories.gifGridFactory

    /**
     * A null qFaceInfo ranks below any non-null one. Otherwise the sign of the sort difference is
     * used: sorts 3 and 5 give signum(-2) = -1.
     */
    override fun compareTo(other: FaceBean): Int {
        if (this.qFaceInfo == null) {
            return if (other.qFaceInfo == null) 0 else -1
        }
        if (other.qFaceInfo == null) {
            return 1
        }
        return if (qFaceInfo.sort == other.qFaceInfo.sort) 0 else Math.signum(qFaceInfo.sort - other.qFaceInfo.sort).toInt()
    }


}
