package com.rallato.clientapp.facecorebody.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * The face-id answer of qzd/v1/tencent/real/getfaceid: what the face verification needs to start
 * (the face id and order number, and the nonce, user id and sign of this attempt). Read by
 * NavigationToFaceService.
 */
class FaceCoreBodyFaceIdBean : IApiBean {
    var faceId: String? = null
    var orderNo: String? = null
    var sign: String? = null
    var nonceStr: String? = null
    var userId: String? = null

    class FaceCoreBodyFaceIdWrapBean(override var data: FaceCoreBodyFaceIdBean) : Bean<FaceCoreBodyFaceIdBean>()
}
