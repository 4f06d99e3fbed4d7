package com.rallato.clientapp.auth.result.mvi

import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.bean.CompanyIdentityAuthInfoBean
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.signature.fadada.FaDaDaAuthResult
import net.ApiException

// The states ResultViewModel hands to the certification result screens, written from what the
// view model emits and what the screens read.

/** A company's certification details, loaded ([Success]) or failed ([Error]). */
sealed interface CompanyAuthState {
    data class Success(val info: CompanyAuthInfoBean) : CompanyAuthState {
        val data: CompanyAuthInfoBean get() = info
        val bean: CompanyAuthInfoBean get() = info
        val authInfo: CompanyAuthInfoBean get() = info
    }

    data class Error(val throwable: ApiException) : CompanyAuthState {
        val message: String get() = throwable.msg
        val error: ApiException get() = throwable
    }
}

/** The certification QR code: being fetched again, fetched (its URL), or not available. */
sealed interface AuthResultIntent {
    data object RetryIntent : AuthResultIntent
    data class QrCodeInfo(val info: String) : AuthResultIntent
    data object DismissIntent : AuthResultIntent
}

/**
 * The e-signature check (validateUserSignatureInfo): [SignAuthLoading] is sent as it starts and
 * [SignAuthFailure] as it ends (the screens show and hide their loading view on them), with
 * [SignAuthResult] in between.
 */
sealed interface SignAuthEvent {
    data object SignAuthFailure : SignAuthEvent
    data object SignAuthLoading : SignAuthEvent
    data class SignAuthResult(val result: ValidateSignatureVO) : SignAuthEvent
}

/** The FaDaDa authorization result, loaded or failed. */
sealed interface FaDaDaAuthState {
    data class ResultSuccessIntent(val data: FaDaDaAuthResult) : FaDaDaAuthState
    data class ResultErrorIntent(val error: ApiException) : FaDaDaAuthState {
        val msg: String get() = error.msg
    }
}

/** A person's identity certification details, loaded or failed. */
sealed interface IdentityAuthState {
    data class Success(val data: CompanyIdentityAuthInfoBean) : IdentityAuthState
    data class Error(val error: ApiException) : IdentityAuthState
}

/** Whether the user may fill in the company archives (checkFillPermission). */
enum class AuthResultStatus {
    NOT_LOGIN, PERSONAL_ACCOUNT, NO_PERMISSION, ALREADY_FILLED, NOT_FILL
}
