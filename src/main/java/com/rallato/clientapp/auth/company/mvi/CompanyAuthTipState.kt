/*
 * Tip state for company authentication: either no tip or tip text.
 */
package com.rallato.clientapp.auth.company.mvi

sealed interface CompanyAuthTipState {

    object EmptyTip : CompanyAuthTipState

    /**
     * 提示信息
     */
    data class TipInfo(val tipInfo: String) : CompanyAuthTipState

}
