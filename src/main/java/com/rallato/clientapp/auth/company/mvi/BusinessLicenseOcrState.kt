/*
 * Models business-license OCR as two states: idle, or a success carrying the recognised license
 * model.
 */
package com.rallato.clientapp.auth.company.mvi

import com.rallato.clientapp.auth.bean.BusinessLicenseModel

sealed interface BusinessLicenseOcrState {
    /**
     * 本身状态
     */
    object IdleState : BusinessLicenseOcrState

    /**
     * ocr识别成功
     */
    data class OcrSuccess(val businessLicenseModel: BusinessLicenseModel) : BusinessLicenseOcrState
}
