/*
 * Connects the app's main process to the IM SDK and turns its pushes into app actions. start()
 * registers a push listener that stores or builds router targets for the conversation detail path.
 * It then initializes the SDK, subscribes to its offline, token-invalid and business push streams,
 * and logs the IM account in whenever a sticky "login_state" event reports LOGIN. Business pushes
 * go to handleSilentPush, which parses an ObSilentBean and dispatches on its numeric type to local
 * broadcasts, logout, route opens, event bus posts or in-app toasts. The lifecycle callbacks
 * registered at the end of start() supply the activity that the toast and notification branches
 * use, and those branches skip their work when it is null.
 */
package com.rallato.clientapp.im

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.config.LoginProvider
import app.debug.UrlConfig
import app.group.ItemType
import app.meta.AppMetaData
import app.notification.showNotification
import app.push.third.ThirdPushHandler
import app.route.RouteBuilder
import app.stats.StatisticActivityLifecycleCallbacks
import app.task.TaskType
import app.util.AppMarketHelper
import app.util4.LogUtils
import app.util4.ToastUtils
import app.util4.isMainProcess

import api.QimManager
import api.QimSdk

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.QZDRouterVendorHandler
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.toast.showTitleToast
import com.rallato.clientapp.im.api.bean.ObSilentBean
import com.rallato.clientapp.im.conversation.bean.UploadLogBean
import com.rallato.clientapp.im.push.bean.NotificationContent
import com.rallato.clientapp.qim.api.account.bean.QAccount
import com.rallato.clientapp.qim.api.msg.SelfCustomMsgRepo
import com.rallato.clientapp.qim.api.thirdpush.bean.QPushContent
import com.rallato.clientapp.vendor.utils.En
import com.tencent.mars.xlog.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import network2.HttpClient
import app.im.util.IMUtil

import net.ApiException

import org.json.JSONException
import org.json.JSONObject

import unnamed.Router

/**
 * Holds the Application used for broadcasts, routes and SDK init. None of the push handling is
 * wired until start() is called.
 */
class ImPushHandler constructor(private val application: Application) {

    /**
     * Registered in start(). Its activity property is read by the 6828 branch, and a null activity
     * makes that branch show nothing.
     */
    private val activityCallbacks = StatisticActivityLifecycleCallbacks()

    /**
     * Opens the switch-account route with the application context; push types 6819 and 6826 both
     * end here.
     */
    private fun openAccountSwitch(context: Context) {
        Router.open(Uri.parse("qzd://app/login/individualAccountSwitchCompany"), context)
    }

    /**
     * Reloads the login company list. On success it sends the local broadcast
     * "com.main.update.data" so listeners refresh; on an ApiException it shows that error's
     * message as a short toast. The last two lambdas let the loader read and replace the login
     * user. Each call creates a new CompositeDisposable that is not kept here.
     */
    private fun refreshCompanyList(loginHelperProvider: LoginProvider) {
        CommonNetData.loadLoginCompany(
            application,
            CompositeDisposable(),
            { LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("com.main.update.data")) },
            { if (it is ApiException) ToastUtils.showShortToastIfNotEmpty(application, it.msg) },
            {
                loginHelperProvider.getLoginUser()
            }, {
                loginHelperProvider.setLoginUser(it)
            })
    }

    /**
     * Starts the logout route with a code, a reason and an optional button text. Callers here pass
     * either the SDK's offline code and reason, or 1002 with a removal message.
     */
    private fun logoutWithReason(context: Context, code: Int, reason: String, btnString: String? = null) {
        RouteBuilder("qzd://app/login/logout")
            .setContext(context)
            .putExtra("code", code)
            .putExtra("reason", reason)
            .putExtra("btnText",btnString)
            .start()
    }

    /**
     * Outside the main process nothing is done, so other processes get no IM listener, SDK init,
     * login observer or lifecycle callbacks.
     */
    fun start() {
        if (application.isMainProcess()) {
            QimManager.getInstance().setImListener(object : ThirdPushHandler {
                override fun handlePush(content: QPushContent) {
                    // For single chats the session id is the sender (from), otherwise the to
                    // field. The id is URI-encoded before it becomes a query parameter.
                    val sessionId = if (content.conversation == ItemType.Single.type) content.from else content.to
                    val params = hashMapOf<String, Any>(
                        "sessionId" to Uri.encode(sessionId),
                        "conversation" to content.conversation
                    )
                    LogUtils.printFallback("IM_PUSH_","setupVendorData"+CommonHelper.appendParams("/android233/im/cvsDetail",params))
                    // Only stores the detail path with the vendor handler; nothing is opened at
                    // this point.
                    QZDRouterVendorHandler.storeVendorData(application,CommonHelper.appendParams("/android233/im/cvsDetail", params))
                }

                // Builds the intent for a notification tap. When isNeedToConversation is true, the
                // detail path carries sessionId taken from content.to, any non-null titles and
                // applicationName, and report=true. Otherwise an empty path is handed to the
                // vendor handler.
                override fun createIntent(content: QPushContent, isNeedToConversation: Boolean): Intent {
                    val to = content.to
                    val pushUri = if (isNeedToConversation) {
                        val params = hashMapOf<String, Any>("sessionId" to Uri.encode(to), "conversation" to content.conversation)
                        // Optional fields are added only when non-null, so a missing title leaves
                        // its key out of the path.
                        content.contentTitle?.let {
                            params["contentTitle"] = it
                        }

                        content.pushTitle?.let {
                            params["pushTitle"] = it
                        }

                        content.applicationName?.let {
                            params["applicationName"] = it
                        }
                        params["report"] = true
                        CommonHelper.appendParams("/android233/im/cvsDetail", params)
                    } else ""
                    LogUtils.printFallback("IM_PUSH_","createIntentByPush"+pushUri)
                    return QZDRouterVendorHandler.createVendorIntent(application,pushUri)
                }

            })

            // The init callback subscribes to four SDK streams, and every one of them reports its
            // errors through HttpClient.report.
            QimManager.getInstance().init(false, 0, UrlConfig.getAppUrl("release"), AppMetaData.getCacheDirPath(application), En.getEnUuid(application), {
                QimSdk.emojiManager.run {
                    // When the SDK reports the account offline, the logout route is opened with
                    // the SDK's own code and reason.
                    observeAccountOffline().subscribe({
                        logoutWithReason(application, it.code, it.reason)
                    }, {
                        HttpClient.report(it)
                    })

                    observeTokenInvalid().subscribe({
                        Log.d("QIM.TokenInvalid", "AccountTokenInvalid")
                        // Login data is cleared and the login screen opened only for a logged-in
                        // session, so a token-invalid event while logged out only logs.
                        if (LoginProvider.provider.isLoggedIn()) {
                            Log.d("QIM.TokenInvalid", "clear all login data")
                            application.openLogin(isCleanData = true)
                        }
                    }, {
                        HttpClient.report(it)
                    })

                    // Only the data string of each business push is passed on; handleSilentPush
                    // does the parsing.
                    observeBusiPush()
                        .map { it.data }
                        .subscribe({
                            handleSilentPush(it)
                        }, {
                            HttpClient.report(it)
                        })

                    observeOtherBusiPush()
                        .subscribe({
                            // Type 1001 carries an UploadLogBean as JSON, and its begin and end
                            // times schedule a log upload; every other type is ignored.
                            if (it.type == 1001) {
                                val bean = Gson().fromJson(it.data, UploadLogBean::class.java)
                                QimSdk.globalState.scheduleUpload(bean.beginTime, bean.endTime)
                            }
                        }, {
                            HttpClient.report(it)
                        })
                }
            })
            QimManager.getInstance().runInitCallbacks()

            // Because the observer is sticky, it receives the last posted value as soon as it
            // registers and then every later one. It has no lifecycle owner, so it stays
            // registered. Values that are not a LoginState fall to the empty else branch through
            // the safe cast.
            LiveEventBus.get<Any>("login_state").observeStickyForever {
                when (it as? LoginState) {
                    LoginState.LOGIN -> {
                        LoginProvider.provider.apply {
                            // Logs the IM account in with the current profile fields on an IO
                            // thread; success and failure are only logged.
                            QimSdk.groupManager
                                .login(
                                getDeviceId(),
                                getToken(),
                                getPhone(),
                                getHeadPortraitUrl(),
                                getCompanyId(),
                                getUserRealName2(),QAccount.AccountBusiType.Normal
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    Log.d("init_im", "success")
                                }, {
                                    Log.d("init_im", "fail")
                                })
                        }
                    }
                    LoginState.LOGIN_PRE_OUT -> {
                        // On pre-logout, subscribes to the ready-state stream and ignores both its
                        // values and its errors.
                        IMUtil.observeReadyState().subscribe({}, {})
                    }
                    else -> {}
                }

            }

            // Registered last, after the SDK and login observers are in place.
            application.registerActivityLifecycleCallbacks(activityCallbacks)
        }
    }


    /**
     * Builds the toast body. A non-null clickStr is compiled as a regex; a null one makes the
     * whole desc match literally through Pattern.quote. A PatternSyntaxException leaves the text
     * without a span. Only the first match gets a ClickableLinkSpan: for desc "Report ready, view
     * here" and clickStr "view here", the span covers 14 to 23. An empty clickStr matches the
     * empty string at 0 and gives a zero-length span.
     */
    private fun buildClickableMessage(content: NotificationContent, clickStr: String?, parseColor: Int): SpannedString {
        val desc = content.desc ?: ""
        val pattern = try {
            if (clickStr != null) Pattern.compile(clickStr) else Pattern.compile(Pattern.quote(desc))
        } catch (e: PatternSyntaxException) {
            null
        }
        val sb = SpannableStringBuilder()
        sb.append(content.desc)

        if (pattern != null) {
            // Matching runs on desc, which is the text just appended when desc is non-null, so the
            // match indices line up with sb.
            val m = pattern.matcher(desc)
            if (m.find()) {
                sb.setSpan(ClickableLinkSpan(content, parseColor, clickStr), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        // Returns an immutable copy holding the text and its span.
        return SpannedString(sb)
    }

    /**
     * Parses the payload with Gson and dispatches on type. Types without a branch fall through
     * with no action, because the when has no else.
     */
    @SuppressLint("CheckResult")
    private fun handleSilentPush(it: String) {
        val obSlientBean = Gson().fromJson(it, ObSilentBean::class.java)
        LogUtils.info("HandlePush", "obSlientBean:%s", obSlientBean)
        when (obSlientBean.type) {
            //修改权限即时生效
            6813 -> LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("com.permission.change.action"))
            //修改考勤组归属即时生效
            6815 -> LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("com.attendance.group.change.action"))
            //修改统计规则权限即时生效
            6820 -> LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("com.statistical.change.action"))
            //用户更换部门
            6811 -> LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("com.user.update_department.action"))

            //如果是用户移出当前企业 则进行登出
            6812 -> {
                // Only a removal from the currently selected company triggers logout; a removal
                // from any other company is ignored.
                if (obSlientBean.companyId == LoginProvider.provider.getCompanyId()) {
                    logoutWithReason(application, 1002, "您已被${LoginProvider.provider.getUserRealName2()}的管理员移除团队，请重新登录")
                    // The pre-out state is set after the logout route has been started.
                    LoginProvider.provider.setUserState(LoginState.LOGIN_PRE_OUT)
                }
            }
            //自定义推送 刷新通知状态
            6821 -> {
                val content=obSlientBean.content
                LogUtils.info("MESSAGE_TYPE_6821","content:%s",content)
                try{
                    // Invalid JSON in content is caught below and only printed; only the dataId
                    // key is read.
                    val jsonObject=JSONObject(content)
                    val dataId = jsonObject.optString("dataId")
                    LogUtils.info("MESSAGE_TYPE_6821","dataId:%s",dataId)
                    // Fetches the custom message on a new thread and saves it inside map, so the
                    // save also runs off the main thread. Both the result and any error are
                    // ignored.
                    QimSdk.messageCenter.reqSelfCustomMsg(dataId)
                       .map {
                           SelfCustomMsgRepo.saveCustomMsg(it)
                           true
                       }
                       .subscribeOn(Schedulers.newThread())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe({

                       },{

                       })

                }catch (e:JSONException){
                    e.printStackTrace()
                }
            }

            //请求刷新企业版本信息验证
            6816 -> {
                // Users who are not new reload the company list, while new users get a
                // COMPANY_PRE_AUTH_SUCCESS event instead. The home company change event is posted
                // in both cases.
                LoginProvider.provider.run {
                    if (!isNewUser()) {
                        refreshCompanyList(this)
                    } else {
                        LiveEventBus.get<Boolean>("COMPANY_PRE_AUTH_SUCCESS").post(true)
                    }
                }

                //请求刷新首页企业文案
                LiveEventBus.get<Boolean>("home_company_change_event").post(true)

            }

            //替他用户退出
            6819,
            6826 -> openAccountSwitch(application)


            //商城评分
            6823 -> {
                val content = obSlientBean.content
                LogUtils.info("MESSAGE_TYPE_6823", "content:%s", content)
                try {
                    val jsonObject = JSONObject(content)
                    val mType = jsonObject.optString("type") //1-应用市场评分弹窗  2-app评分弹窗
                    val source = jsonObject.optString("ext") //来源标识
                    // A market rating prompt ("1") is dropped unless market scoring is enabled,
                    // and a turn-on-notifications prompt ("2") is dropped when notifications are
                    // already enabled. Any other type is passed through to the route.
                    if ((mType == "1" && !AppMarketHelper.isVendorMarketAvailable(application)) || (mType == "2" && AppMarketHelper.areNotificationsEnabled2(application))) return
                    Router.open(Uri.parse("qzd://app/container/openScore").buildUpon()
                        .appendQueryParameter("type", mType)
                        .appendQueryParameter("source", source).build(), application)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            //通用通知
            6828 -> {
                // A null parse result ends handling for this push.
                val content= Gson().fromJson(obSlientBean.content,NotificationContent::class.java)?:return
                LogUtils.info("MESSAGE_TYPE_6828", "content:%s", obSlientBean.content)
                when (content.getContentType()) {
                    //通用跳转链接
                    TaskType.COMMON -> activityCallbacks.activity?.showNotification(content)
                    TaskType.REPORT,TaskType.EXPORT_DOWNLOAD_TASK -> {
                        if(!content.desc.isNullOrBlank()){
                            activityCallbacks.activity?.let {
                                // The activity is matched by class name, and return leaves
                                // handleSilentPush entirely, so no toast appears over that file
                                // reader activity.
                                if(it.javaClass.name=="com.rallato.readfile.WidgetReadFileActivity"){
                                    return
                                }
                                val isDownloadRecord=content.getContentType() == TaskType.REPORT
                                // REPORT uses the fixed label as its regex and a duration of 5000.
                                // EXPORT_DOWNLOAD_TASK uses the content's own regex (empty when
                                // null) and 30000. The link color is fixed at #3981F4.
                                val regex=if(isDownloadRecord) "【下载记录】" else content.regex ?: ""
                                it.showTitleToast(content.title?:"", buildClickableMessage(content,regex, Color.parseColor("#3981F4")),if(isDownloadRecord) 1000 * 5L else 1000 * 30L)
                            }
                        }
                    }
                    // Always opens the score route with type 1 and source 1, without the
                    // market-availability check that 6823 applies.
                    TaskType.APP_EVALUATE -> {
                        Router.open(Uri.parse("qzd://app/container/openScore").buildUpon()
                            .appendQueryParameter("type", "1")
                            .appendQueryParameter("source", "1").build(), application)

                    }
                    else -> {}
                }
            }
        }
    }



    /**
     * The span that buildClickableMessage places over the first match. A tap opens content.url
     * through the web view route, using an empty url when it is null. clickStr only decides the
     * underline.
     */
    class ClickableLinkSpan(private val content: NotificationContent, private val parseColor: Int, val clickStr: String?) : ClickableSpan() {

        override fun onClick(widget: View) {
            RouteBuilder("qzd://app/bs/open")
                .setContext(widget.context)
                .putTitle("openWebView")
                .putExtra("url", content.url?:"")
                .start()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link color and underline to the paint, and the color is
            // then replaced with parseColor.
            super.updateDrawState(ds)
            ds.color = parseColor
            // Only a missing or empty click pattern removes the underline
            if (clickStr.isNullOrEmpty()) {
                ds.isUnderlineText = false
            }
        }
    }

}
