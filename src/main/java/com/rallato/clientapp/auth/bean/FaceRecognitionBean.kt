/*
 * Holds the agreement page URL for face recognition; the Wrapper takes non-null data through Bean.
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class FaceRecognitionBean : IApiBean {
    class Wrapper(override var data: FaceRecognitionBean) : Bean<FaceRecognitionBean>()

    /**
     * 人脸识别协议h5页面url
     */
    var read_agreement: String? = null
}
