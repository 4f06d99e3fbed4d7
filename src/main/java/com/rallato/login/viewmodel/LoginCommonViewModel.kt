/*
 * Runs the login flows for the login screens. Password, SMS-code and one-key logins each turn
 * credentials into a ticket, trade that ticket for an account model, and then either check the
 * only company directly or send the UI to a company selection step. Results go out only through
 * hot SharedFlows: navigation jumps, errors, an ssoSub value for new registrations, a completion
 * signal and the final Boolean login result. None of these flows replays, so the UI must collect
 * them before events are emitted. Login outcomes are reported through SensorsTracker using values
 * read from the constructor's reportMap.
 */
package com.rallato.login.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.LoginProvider
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.sensors.LoginType
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.greendao.login.LoginUserModel
import com.rallato.login.buildDefaultNavParam
import com.rallato.login.buildSsoBundle
import com.rallato.login.buildTicketBundle
import com.rallato.login.repository.CompanyRepository
import com.rallato.login.repository.LoginRepository
import com.rallato.newlogin.LoginStepType
import com.rallato.vendor.soslogin.api.LoginBaseApi
import com.rallato.vendor.soslogin.bean.OneKeyLoginBean
import com.rallato.vendor.soslogin.bean.SSOSmsBean
import com.rallato.vendor.soslogin.bean.SSOTicketBean
import com.tencent.mars.xlog.Log
import event.ErrorEvent
import event.JumpEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import net.ApiException

class LoginCommonViewModel(reportMap: Map<String, String?>) : ViewModel() {

    private val businessSource: String? = reportMap["businessSource"] // 业务来源
    /**
     * A null or blank businessSource falls back to the fixed label. For example, "" gives "未知来源"
     * and "home" stays "home".
     */
    private val sourceLabel: String = businessSource.let { if (it.isNullOrBlank()) "未知来源" else it }
    /**
     * The report values are read with getValue; a key missing from reportMap gives null when the
     * map has a null default (as parseJsonMap's maps do).
     */
    private fun getRequirementId(): String? = requirementIdMap.getValue("requirement_id") //神策-需求id
    /**
     * All of these *Map fields point to the same reportMap. They are declared after the getters
     * that use them, which is fine because the getters only run after construction.
     */
    private val requirementIdMap = reportMap
    private fun getTrackSign(): String? = trackSignMap.getValue("track_sign")
    private val trackSignMap = reportMap
    private fun isOneKeyLogin(loginMode: LoginType) = loginMode == LoginType.ONE_KET_LOGIN
    private fun getCommonParam2(): String? = commonParamMap.getValue("commonParam") // 点击事件的公共参数
    private val commonParamMap = reportMap
    private fun getRegisterPage2(): String? = registerPageMap.getValue("registerPage") // 页面唯一ID
    fun getUrl3(): String? = urlMap.getValue("url") // 点击事件上报url
    private val registerPageMap = reportMap
    private val urlMap = reportMap
    fun getPolicyProject(): String? = policyProjectMap.getValue("_qzd_policy_project") // 政策汇总来源参数

    private val companyRepository = CompanyRepository()
    private val loginRepository = LoginRepository()

    private val commonHelper = LoginProvider.provider

    private val policyProjectMap = reportMap
    /**
     * These use MutableSharedFlow's defaults of no replay and no buffer. emit suspends until every
     * current collector takes the value, and a value emitted while nobody collects is lost.
     */
    private val completeEvents = MutableSharedFlow<Any>()
    private val completeFlow = completeEvents.asSharedFlow()
    private val ssoSubEvents = MutableSharedFlow<String>()
    private val ssoSubFlow = ssoSubEvents.asSharedFlow()
    private val errorEvents = MutableSharedFlow<ErrorEvent>()
    private val errorFlow = errorEvents.asSharedFlow()
    private val jumpEvents = MutableSharedFlow<JumpEvent>()
    private val jumpFlow = jumpEvents.asSharedFlow()
    private val loginResultEvents = MutableSharedFlow<Boolean>()
    private val loginResultFlow = loginResultEvents.asSharedFlow()

    /**
     * Checks one company with the ticket and finishes the login. A success report is sent for each
     * emitted user model before the downstream steps run.
     */
    private fun isCompanySelector(
        account: String, //登录手机号
        companyId: String, //登录公司
        ssoTicketBean: SSOTicketBean, //登录票据bean
        isNeed2Complete: Boolean,//是否需要完善信息
        loginMode: LoginType, // 上报登录方式
    ): Flow<LoginUserModel> =
        companyRepository.checkCompany(companyId, ssoTicketBean.ticket).onEach {
            SensorsTracker.reportLoginResult(null, isOneKeyLogin(loginMode), true, "",
                null, getSourceLabel(), loginMode.value, getRequirementId(),
                getTrackSign(), getCommonParam2(), getRegisterPage2(), getUrl3())
        }.handleCommonError(account, loginMode)
            .flowOn(Dispatchers.IO)
                .onEach { completeEvents.emit(Unit) }
                .onEach { commonHelper.setUserState(LoginState.LOGIN) }
                .onEach {
                    // If the user must complete their info, the ticket and loginMode.ordinal go to
                    // the COMPLETE_PERSON_INFO step. Otherwise endLogin(true) sets LOGIN_END and
                    // emits the result.
                    when (isNeed2Complete) {
                        true -> navigateTo(
                            LoginStepType.COMPLETE_PERSON_INFO,
                            buildTicketBundle(
                                account,
                                ssoTicketBean.ticket,
                                loginMode.ordinal
                            )
                        )

                        false -> endLogin(true)
                    }
                }


    fun prepareLogin(
        account: String,
        companyId: String, //登录公司
        ssoTicketBean: SSOTicketBean, //登录票据bean
        isNeed2Complete: Boolean,//是否需要完善信息
        loginMode: LoginType, // 上报登录方式
    ) {
        // Collection is tied to viewModelScope, so clearing the ViewModel cancels the check. The
        // caller gets no handle to the job.
        isCompanySelector(account, companyId, ssoTicketBean, isNeed2Complete, loginMode)
            .launchIn(viewModelScope)
    }

    fun navigate2DefaultDestination() {
        // The default destination does not go on the back stack.
        buildDefaultNavParam().let { navigateTo(it.path, it.bundle, false) }
    }

    fun navigateTo(
        path: LoginStepType,
        bundle: Bundle?,
        add2BackStack: Boolean = true
    ) {
        val jumpEvent = JumpEvent(path, bundle, add2BackStack)
        Log.d("LoginActivityViewModel", "navigate2Ui jumpEvent:$jumpEvent")
        // emit suspends, so it runs in its own coroutine. navigateTo returns before collectors
        // have received the jump.
        viewModelScope.launch {
            jumpEvents.emit(jumpEvent)

        }
    }

    /**
     * 按登录方式获取登录票据并执行前置登录流程
     */
    private fun registerLoginPre(
        account: String, //账户
        smsCode: String? = null, //验证码
        oneKeyBean: OneKeyLoginBean? = null
    ): Flow<Any> {
        // A one-key bean wins over an SMS code. For example, smsCode "1234" with no bean gives
        // VER_COD_LOGIN, and both null gives PASSWORD_LOGIN. The type's ordinal is what the
        // repository receives.
        val loginType = if (oneKeyBean != null) {
            LoginType.ONE_KET_LOGIN
        } else if (smsCode != null) {
            LoginType.VER_COD_LOGIN
        } else {
            LoginType.PASSWORD_LOGIN
        }
        return loginRepository.loginWithOneKey(
            account, smsCode, oneKeyBean, loginType.ordinal
        ).flowOn(Dispatchers.IO)
            .flatMapConcat {
                // flatMapConcat handles the tickets one at a time, each through the shared
                // post-ticket flow.
                flowOf(it).formerLoginProcessFlow(loginType)
            }
    }


    /**
     * 登录流程--密码登录
     */
    fun loginWithPassword(account: String, password: String): Flow<Any> {
        val paramFlow = loginRepository.login(account, password).flowOn(Dispatchers.IO)
        val loginType = LoginType.PASSWORD_LOGIN
        // Nothing runs until the returned flow is collected. This single catch covers the ticket,
        // account and navigation steps. Errors from the company check itself are already caught
        // inside isCompanySelector, so they are reported only once.
        return paramFlow.formerLoginProcessFlow(loginType).handleCommonError(account, loginType)
    }

    /**
     * 前置登录流程
     * 1 新注册-发送神策id打通事件,
     * 2 拉公司-
     */
    fun Flow<SSOTicketBean>.formerLoginProcessFlow(
        loginMode: LoginType
    ): Flow<Any> {
        // The ticket login code depends on the mode: password is 2, one-key is 3, and any other
        // mode, such as SMS code, is 1.
        val accountFlow = flatMapConcat { paramBean ->
            loginRepository.loginWithTicket(paramBean.ticket, when (loginMode) {
                LoginType.PASSWORD_LOGIN -> 2
                LoginType.ONE_KET_LOGIN -> 3
                else -> 1
            }).onEach {
                // The ticket's ssoSub, register and showCompleteFlag values are copied onto each
                // model returned by loginWithTicket. That model is later passed on as the ticket
                // bean.
                it.ssoSub = paramBean.ssoSub
                it.register = paramBean.register
                it.showCompleteFlag = paramBean.showCompleteFlag
            }
        }.flowOn(Dispatchers.IO)
            .onEach { account ->
                if (account.isNewRegister()) {
                    //1 新注册-发送神策id打通事件
                    ssoSubEvents.emit(account.ssoSub ?: "")
                }
            }
        // A model whose companys is null is dropped here. The flow then completes without
        // navigating or reporting an error.
        return accountFlow.filter { it.companys != null }//接口拿到公司
            .flatMapConcat { accountModel ->
                //2 拉公司-只有一家公司直接登录,否则进入公司选择页面
                val account = accountModel.account ?: ""
                val companyIds = accountModel.companys
                val isNeedComplete = accountModel.need2Complete()
                // A non-null empty list also goes to the selection page. For example, sizes 0 and
                // 3 both navigate to COMPANY_SELECT, and only size 1 checks the company directly.
                if (companyIds?.size == 1) companyIds[0].let {
                    isCompanySelector(
                        account, it.companyId, accountModel, isNeedComplete, loginMode
                    )
                } else {
                    flowOf(accountModel).onEach {
                        navigateTo(
                            LoginStepType.COMPANY_SELECT,
                            buildSsoBundle(
                                account, accountModel, isNeedComplete, loginMode
                            )
                        )
                    }
                }
            }
    }

    /**
     * 验证码登录
     */
    fun loginWithVerCode(account: String, smsCode: String): Flow<Any> {
        val loginMode = LoginType.VER_COD_LOGIN
        // The presence of smsCode makes registerLoginPre pick VER_COD_LOGIN, which matches the
        // mode used for error reporting here.
        return registerLoginPre(account, smsCode).handleCommonError(account, loginMode)
    }

    /** 发送注册登录通知验证码 */
    fun sendRegisterLoginSms(phone: String, unionId: String? = null): Flow<SSOSmsBean> {
        // The catch sits upstream of flowOn, so failures are reported and emitted on IO. The phone
        // number is used as the account and VER_COD_LOGIN as the mode.
        return LoginBaseApi.sendRegisterLoginSms(phone, unionId).handleCommonError(
            phone, LoginType.VER_COD_LOGIN
        ).flowOn(Dispatchers.IO)
    }

    /** 拿用户信息和临时的Token去换临时票据 */
    fun wxLogin(
        unionId: String, userName: String, userIcon: String, openId: String, token: String
    ): Flow<SSOTicketBean> =
        LoginBaseApi.wxLogin(unionId, userName, userIcon, openId, token)
            .flowOn(Dispatchers.IO)

    fun <T> Flow<T>.handleCommonError(
        account: String,
        loginMode: LoginType,
        showToast: Boolean = false
    ): Flow<T> = catch {
        // Any non-ApiException is replaced by code -1 with a generic message, so its own message
        // never reaches the report or the ErrorEvent.
        val error = it as? ApiException ?: ApiException(-1, "未知错误")
        SensorsTracker.reportLoginResult(null, isOneKeyLogin(loginMode),
            false, error.msg, null, getSourceLabel(), loginMode.value, getRequirementId(),
            getTrackSign(), getCommonParam2(), getRegisterPage2(), getUrl3())
        // catch does not rethrow. The flow completes normally after this emission, and collectors
        // learn of the failure only through errorFlow.
        errorEvents.emit(ErrorEvent(error, account, showToast))
    }


    /**
     * 登录view结束了-回调给LoginProvider
     * @param success 通知上层登录结束，可以执行后续业务
     */
    fun endLogin(success: Boolean) {
        // The provider's state is set before the result is emitted. A false result becomes
        // LOGIN_CANCEL rather than LOGIN_END.
        viewModelScope.launch {
            if (success) {
                commonHelper.setUserState(LoginState.LOGIN_END)
            } else {
                commonHelper.setUserState(LoginState.LOGIN_CANCEL)
            }
            loginResultEvents.emit(success)
        }
    }

    fun getBusinessSource() = businessSource

    /**
     * These getters expose read-only views of the private SharedFlows, so only this ViewModel can
     * emit to them.
     */
    fun getLoginResultFlow() = loginResultFlow

    fun getSourceLabel() = sourceLabel

    fun getErrorFlow() = errorFlow

    fun getSsoSubFlow() = ssoSubFlow

    fun getJumpFlow() = jumpFlow

    fun getCompleteFlow() = completeFlow
}
