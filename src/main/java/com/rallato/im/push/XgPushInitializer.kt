/*
 * Registers the app with XG push in the main process and keeps one XG account bound to the current
 * login. LiveEventBus login events update a bit-packed loginState, and refreshAccountBinding then
 * either starts registration or, once registered, clears the accounts and upserts one built from
 * the login provider. A successful registration re-enters refreshAccountBinding, so a login that
 * arrives early is applied afterwards. XG callbacks are bridged to coroutines and run in flows
 * with backoff retry, and syncJob lets only one job run at a time.
 */
package com.rallato.im.push

import android.app.Application
import app.config.LoginProvider
import app.push.third.QPushUtils
import app.util4.isMainProcess
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retry
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class XgPushInitializer(private val application: Application) {

    /**
     * Holds whichever registration or account job is current; each new job cancels the previous
     * one, so the latest login state wins.
     */
    private var syncJob: Job? = null
    /**
     * Set only by the registerPush callbacks; refreshAccountBinding reads it to choose between
     * registering and binding.
     */
    @Volatile
    private var pushRegistered: Boolean = false
    /**
     * Combined word such as 5 (registered, logged in); each change rewrites one bit group under
     * synchronized(this) so the other group survives.
     */
    @Volatile
    private var loginState: Int = 0

    companion object {
        // Bit 0 marks a successful XG push registration, bits 1-2 hold the login state.
        private const val FLAG_REGISTERED = 1
        private const val STATE_LOGOUT = 2
        private const val STATE_LOGIN = 4
        private const val STATE_VIRTUAL = 6
    }

    /**
     * Main-dispatcher scope: onEach and the launchIn collectors run on the main thread, while
     * flowOn(Dispatchers.IO) moves the XG calls off it.
     */
    private val scope = MainScope()

    fun initThirdPartyPush() {
        if (application.isMainProcess) {
            XGPushConfig.setAutoInit(true)
            XGPushConfig.enableAutoStart(application, false)
            XGPushConfig.enableDebug(application, false)

            // Each vendor's id and key are looked up in QPushUtils by vendor name and passed to
            // that vendor's XGPushConfig setters.
            QPushUtils.getAppId(application, "xiaomi").let { appId ->
                QPushUtils.getAppKey(application, "xiaomi").let { appKey ->
                    XGPushConfig.setMiPushAppId(application, appId)
                    XGPushConfig.setMiPushAppKey(application, appKey)
                }
            }
            QPushUtils.getAppId(application, "meizu").let { appId ->
                QPushUtils.getAppKey(application, "meizu").let { appKey ->
                    XGPushConfig.setMzPushAppId(application, appId)
                    XGPushConfig.setMzPushAppKey(application, appKey)
                }
            }
            QPushUtils.getAppId(application, "oppo").let { appId ->
                QPushUtils.getAppKey(application, "oppo").let { appKey ->
                    XGPushConfig.setOppoPushAppId(application, appKey)
                    XGPushConfig.setOppoPushAppKey(application, appId)
                }
            }
            XGPushConfig.enableOtherPush(application, true)

            // Sticky observation delivers the last posted login state at once, so a login made
            // before this call still triggers binding.
            LiveEventBus.get<Any>("login_state")
                .observeStickyForever { state ->
                    onLoginStateChanged(state)
                }
        }
    }


    /**
     * Only the three LoginState values act. Masking with FLAG_REGISTERED keeps bit 0 and replaces
     * the state bits: a registered, logged-in 5 becomes (5 and 1) or 2 = 3 on logout.
     */
    private fun onLoginStateChanged(state: Any?) {
        state.toString()
        when (state) {
            LoginState.LOGIN -> {
                synchronized(this) { loginState = (loginState and FLAG_REGISTERED) or STATE_LOGIN }
                refreshAccountBinding()
            }

            LoginState.VIRTUAL_LOGIN -> {
                synchronized(this) { loginState = (loginState and FLAG_REGISTERED) or STATE_VIRTUAL }
                refreshAccountBinding()
            }

            LoginState.LOGIN_OUT -> {
                synchronized(this) { loginState = (loginState and FLAG_REGISTERED) or STATE_LOGOUT }
                refreshAccountBinding()
            }
        }
    }

    /**
     * Before registration it only starts the register job, whose success calls back here; after
     * that it maps loginState to a single account to bind.
     */
    private fun refreshAccountBinding() {
        if (!pushRegistered) {
            startRegisterPushJob()
            return
        }
        when (loginState) {
            // Registered logged-out (3) and virtual-login (7) states bind the refresh token as an
            // UNKNOWN-type account, while state 5 below binds the user identifier.
            FLAG_REGISTERED or STATE_LOGOUT, FLAG_REGISTERED or STATE_VIRTUAL -> {
                val id =LoginProvider.LoginProviderHelper.provider.getRefreshToken()
                launchAccountUpdate(mutableListOf(XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.value, id)))
            }

            FLAG_REGISTERED or STATE_LOGIN -> {
                val loginProvider= LoginProvider.LoginProviderHelper
                val uid= loginProvider.provider.getIdentifier()
                val token= loginProvider.provider.getRefreshToken()
                val accountList = mutableListOf(XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.value, uid))
                launchAccountUpdate(accountList)
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Each emitted true re-enters refreshAccountBinding, which now sees pushRegistered and starts
     * the account update. A failure left after all retries lands in catch and ends the job without
     * rethrowing.
     */
    private fun startRegisterPushJob() {
        syncJob?.cancel()
        syncJob = registerXgPushFlow()
            .flowOn(Dispatchers.IO)
            .onEach {
                refreshAccountBinding()
            }
            .catch {
                it.message
            }
            .launchIn(scope)
    }

    private fun registerXgPushFlow(): Flow<Boolean> {
        if (pushRegistered) {
            return flowOf(true)
        }
        val flow = flow {
            val result = registerPush()
            emit(result)
        }
        return withRetryBind(flow)
    }

    private val maxRetries = 5L
    private val baseRetryDelayMs = 2000L
    private var retryDelayMs = baseRetryDelayMs
    /**
     * Retries up to maxRetries times, waiting 2000, 4000, 8000, 16000 and then 32000 ms, for at
     * most six attempts. onStart sits after retry, so the delay resets once per new collection and
     * not per attempt.
     */
    private fun <T> withRetryBind(flow: Flow<T>): Flow<T> {

        return flow
            .retry(maxRetries) { cause ->
                delay(retryDelayMs)
                retryDelayMs *= 2
                true
            }
            .onStart {
                retryDelayMs = baseRetryDelayMs
            }
    }


    /**
     * Cancels the running job and launches clear-then-upsert; errors left after retries are
     * dropped in catch.
     */
    private fun launchAccountUpdate(accounts: List<XGPushManager.AccountInfo>) {
        syncJob?.cancel()
        syncJob = updateXgAccountFlow(accounts)
            .flowOn(Dispatchers.IO)
            .catch {
                it.message
            }
            .launchIn(scope)
    }

    /**
     * Clear runs once without retry, and if it throws the upsert never starts. Its Boolean is
     * ignored and only the upsert result is emitted.
     */
    private fun updateXgAccountFlow(accounts: List<XGPushManager.AccountInfo>): Flow<Boolean> {
        return flow { emit(clearAccounts()) }
            .flatMapConcat {
                buildInsertAccountsFlow(accounts)
            }
    }

    private fun buildInsertAccountsFlow(accounts: List<XGPushManager.AccountInfo>): Flow<Boolean> {
        val flow = flow {
            val result = upsertAccounts(accounts)
            emit(result)
        }
        return withRetryBind(flow)
    }

    private suspend fun clearAccounts(): Boolean =
        suspendCancellableCoroutine { continuation ->
            XGPushManager.clearAccounts(
                application,
                ClearAccountsCallback(continuation)
            )
        }


    private suspend fun upsertAccounts(accounts: List<XGPushManager.AccountInfo>): Boolean =
        suspendCancellableCoroutine { continuation ->
            XGPushManager.upsertAccounts( application, accounts, UpsertAccountsCallback(continuation))
        }

    /**
     * Bridges registerPush to a suspend call: success records registration in both fields, and
     * failure clears them and throws to the retry logic.
     */
    private suspend fun registerPush(): Boolean =
        suspendCancellableCoroutine { continuation ->
            XGPushManager.registerPush(application, object : XGIOperateCallback {
                override fun onSuccess(data: Any?, flag: Int) {
                    pushRegistered = true
                    // Sets bit 0 without touching the state bits, so 4 becomes 5.
                    synchronized(this@XgPushInitializer) { loginState = loginState or FLAG_REGISTERED }
                    continuation.resume(true)

                }

                override fun onFail(data: Any?, errCode: Int, msg: String?) {
                    pushRegistered = false
                    val ex =(Throwable("registerPush data:$data code:$errCode msg:$msg"))
                    CrashReport.postCatchedException(ex)
                    // Masking with 6 drops bit 0 and keeps the state, so 5 becomes 4.
                    synchronized(this@XgPushInitializer) { loginState = loginState and (STATE_LOGOUT or STATE_LOGIN) }
                    continuation.resumeWithException(ex)

                }
            })
        }

}
