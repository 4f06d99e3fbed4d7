package com.rallato.clientapp.scan.decode.model

import com.rallato.clientapp.common.common.api.bean.BeanSerializable
import java.io.Serializable

/**
 * The identity a PC-side personal authentication QR code hands to the phone for the face check
 * (qzd/v1/company/identityAuth/getPCFaceIdentification).
 */
class PCFaceIdentificationBean : Serializable {
    var name: String? = null
    var idNumber: String? = null
    var frontImg: String? = null
    var authLevel: String? = null
    var authType: String? = null
    var certificateType: String? = null

    class PCFaceIdentificationWrapBean(override var data: PCFaceIdentificationBean) :
        BeanSerializable<PCFaceIdentificationBean>()
}
