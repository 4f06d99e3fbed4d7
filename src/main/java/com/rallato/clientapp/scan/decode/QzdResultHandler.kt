/*
 * Turns a decoded QR code into navigation: it parses the scanned text as a URI, dispatches on its
 * type query parameter, and either opens a screen or web page at once or asks the presenter to
 * load data first. Presenter results come back through refreshData and showToastMessage, which
 * read mType and mCompanyCodeId, so handleDecode must set those fields before starting the load.
 * One virtual path chains an identity lookup, a face-recognition route and an identity-auth
 * submission. Rx subscriptions of this class go into mDisposables, disposed when a
 * FragmentActivity host is destroyed, and many branches end by finishing the host activity.
 */
package com.rallato.clientapp.scan.decode

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.ScanResult
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.scan.R
import com.rallato.clientapp.scan.decode.error.QrErrorActivity
import com.rallato.clientapp.scan.decode.model.PCFaceIdentificationBean
import com.rallato.clientapp.scan.qrcode.QrCodeDecoder
import com.rallato.clientapp.scan.resultinfo.CompanyInfoActivity
import com.rallato.clientapp.scan.resultinfo.PromptActivity
import com.rallato.clientapp.scan.weblogin.CaptureLoginActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.tencent.mars.xlog.Log
import app.decode.BeanCallback
import app.decode.ImageDecodeHandler
import app.dialog2.DialogUtils
import app.debug.UrlConfig
import app.group.GroupInfo as GroupInfoBean
import network2.HttpClient
import company.CompanyDetailBean as InviteCompanyBean
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.qzd.result.QzdResultHandler as QzdResultPresenter
import app.ui4.QzdContext
import app.router3.ResultCode
import app.route.RouteBuilder
import view3.QzdResultView
import app.config.LoginProvider
import app.util4.LogUtils
import app.util4.StringUtils
import app.util4.StringHelper
import app.util4.ToastUtils

/**
 * The constructor is private, so instances come only from create; the activity is both the launch
 * context and the screen that gets finished.
 */
class QzdResultHandler private constructor(val activity: Activity) : QzdResultView, ImageDecodeHandler {
    /**
     * Created on the first loadData or loadDetail call; it reports back to this handler as its
     * view and holds its own CompositeDisposable, separate from mDisposables.
     */
    private val mPresenter: QzdResultPresenter by lazy {
        QzdResultPresenter(activity, this, CompositeDisposable())
    }
    /**
     * Lazy, so the decoder is built only when handleImagePath is first called.
     */
    private val decoder by lazy {
        QrCodeDecoder()
    }
    /**
     * Type of the last handled code; showToastMessage checks it for 4 to decide whether to open
     * the company screen on failure.
     */
    private var mType: Int = 0
    /**
     * codeId of a type 4 scan, kept in a field because refreshData needs it after the asynchronous
     * loadDetail returns.
     */
    private var mCompanyCodeId: String? = null
    /**
     * Holds this handler's own requests and is disposed on ON_DESTROY; when the activity is not a
     * FragmentActivity, no observer is added.
     */
    private val mDisposables = CompositeDisposable().also { d ->
        (activity as? FragmentActivity)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) d.dispose()
        })
    }

    companion object {
        /**
         * The only way to build a handler, bound to one activity for its whole life.
         */
        fun create(activity: Activity) = QzdResultHandler(activity)
    }

    /**
     * Toasts msg (the toast helper skips empty text) and closes the screen; the default text
     * applies only when no argument is passed, while an explicit null stays null.
     */
    private fun finishActivity(msg: String? = "未知错误") {
        ToastUtils.showShortToastIfNotEmpty(activity.application, msg)
        activity.finish()
    }

    /**
     * Fetches identity details for codeId and, only when name, ID number and front image are all
     * non-empty, opens the face-recognition route; if any is missing it returns without a dialog
     * or finish, so the screen stays open.
     */
    private fun getPCFaceCore(codeId: String) {
        val map = HashMap<String, String>()
        map["codeId"] = codeId
        HttpClient.convert(
            HttpClient.getService().request(
                "qzd-bff-app/qzd/v1/company/identityAuth/getPCFaceIdentification",
                map
            ),
            PCFaceIdentificationBean.PCFaceIdentificationWrapBean::class.java
        )
            .map {
                // Unwraps the response envelope so the subscriber receives the payload bean.
                it.data
            }.subscribe({
                val name = it.name
                if (name.isNullOrEmpty()) return@subscribe
                val idNumber = it.idNumber
                if (idNumber.isNullOrEmpty()) return@subscribe
                val frontImg = it.frontImg
                if (frontImg.isNullOrEmpty()) return@subscribe
                // The route gets the target activity in a QzdContext plus the three checked
                // fields, with isNeedFaceCore set to true.
                RouteBuilder("qzd://app/faceBody/open")
                    .setContext(activity)
                    .putExtra(
                        "qzdContext", QzdContext.createBuilder().setTarget(activity).build()
                    )
                    .putExtra("idNo", it.idNumber ?: "")
                    .putExtra("name", it.name ?: "")
                    .putExtra("frontImg", it.frontImg ?: "")
                    .putExtra("isNeedFaceCore", true)
                    .startWithCallback { respond ->
                        val pair = respond.data as Pair<String, String>
                        // Callback data is cast to a string pair: on failure its second element is
                        // the toast text, on success the first becomes faceId and the second
                        // orderNo.
                        if (respond.code != ResultCode.SUCCESS) {
                            finishActivity(pair.second)
                        } else {
                            // certificateAuthUrl is null and certificateType and realStatus are
                            // fixed to "1"; the bean's certificateType is passed in the cardType
                            // position.
                            reqIdAuth(
                                StringUtils.orDefault(it.authLevel, ""),
                                StringUtils.orDefault(it.authType, ""),
                                StringUtils.orDefault(it.certificateType, ""),
                                it.frontImg, null, "1",
                                pair.first,
                                StringUtils.orDefault(it.idNumber, ""),
                                StringUtils.orDefault(it.name, ""),
                                pair.second, "1", codeId
                            )
                        }
                    }
            }, {
                // A request or mapping error toasts its message and closes the screen.
                finishActivity(it.message)
            }).addTo(mDisposables)
    }

    /**
     * Submits identity authentication; success shows a one-button dialog whose confirm finishes
     * the activity via FinishOnClickListener, and failure toasts and finishes.
     */
    private fun reqIdAuth(
        authLevel: String,
        authType: String,
        cardType: String,
        frontImg: String?,
        certificateAuthUrl: String?,
        certificateType: String,
        faceId: String,
        idNumber: String,
        name: String,
        orderNo: String,
        realStatus: String,
        codeId: String?
    ) {
        val id = CommonNetData.submitIdentityAuth(
            authLevel,
            authType,
            cardType,
            frontImg,
            certificateAuthUrl,
            certificateType,
            faceId,
            idNumber,
            name,
            orderNo,
            realStatus,
            codeId
        )
        // The subscription is added to mDisposables so it is dropped when the activity is
        // destroyed.
        id.subscribe({
            DialogUtils.showOneButtonDialog(
                activity,
                "完成人脸识别", "确定", FinishOnClickListener(this)
            )
        }, {
            finishActivity(it.message)
        }).addTo(mDisposables)
    }

    /**
     * Shows msg in a one-button dialog whose button does nothing, so unlike finishActivity the
     * scan screen stays open.
     */
    private fun showtipMsgDialog(msg: String? = "未知错误") {
        DialogUtils.showOneButtonDialog(
            activity,
            StringUtils.orDefault(msg, "未知错误"), activity.getString(R.string.know), NoOpClickListener()
        )
    }

    /**
     * 跳转到登录页面
     * @param activity
     * @param type
     * @param codeId
     * @param platForm
     */
    private fun skipToCaptureLoginActivity(
        activity: Activity,
        type: Int,
        codeId: String?,
        platForm: String?,
    ) {
        // Passes the scan type, codeId and platform to the web-login screen, then finishes the
        // scan screen.
        val intent = Intent(activity, CaptureLoginActivity::class.java)
            .putExtra("type", type)
            .putExtra("codeId", codeId)
            .putExtra("platForm", platForm)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Opens company info without finishing; the callers finish. Both extras are null when a type 4
     * load fails.
     */
    private fun skipToCompanyInfoActivity(
        context: Activity,
        codeId: String?,
        inviteCompanyBean: InviteCompanyBean?,
    ) {
        context.startActivity(
            Intent(context, CompanyInfoActivity::class.java)
                .putExtra("codeId", codeId)
                .putExtra("CompanyInfoBean", inviteCompanyBean)
        )
    }

    /**
     * 跳转h5页
     */
    private fun skipToH5View(
        type: Int,
        id: String? = null,
        companyId: String? = null,
        title: String? = null,
        punchCardParameter: String? = null
    ) {
        // Type 2 uses the web base URL, not the H5 one, and puts id in a query parameter; a null
        // id becomes an empty value.
        if (type == 2) {
            val url = CommonHelper.buildUrl(
                UrlConfig.getAppWebBaseUrl(
                    "release"
                ) + "project/projectDetail", Pair("id", StringUtils.orDefault(id, ""))
            )
            skipToWebView(url, title ?: "")
            return
        }
        // Token and cookie domain are read for every type, but only type 10, type 1 and the else
        // branch put them into the path.
        val session = LoginProvider.provider
        var url: String =
            UrlConfig.getH5Url(
                "release"
            )
        val cookieDomain = session.getCookieDomain()
        val token = session.getToken()
        // Path segments are percent-encoded so that ids containing slashes or spaces stay one
        // segment; Uri.encode returns null for a null id, and concatenation then writes the text
        // "null".
        val idSegment = Uri.encode(id)
        val companySegment = Uri.encode(companyId)
        when (type) {
            42 -> {
                url = url + idSegment
            }
            34 -> {
                url = url + idSegment
            }
            3 -> {
                url = url + "zc/" + idSegment
            }
            4 -> {
                url = url + "gs/" + idSegment
            }
            5 -> {
                url = url + "tz/" + idSegment
            }
            10 -> {
                url = url + token + "/" + cookieDomain + "/" + idSegment
            }
            1 -> {
                url = url + token + "/" + cookieDomain + "/" + companySegment + "/" + idSegment
            }
            18 -> {
                url = url + idSegment
            }
            19 -> {
                // 只用基础地址
            }
            else -> {
                // Unlisted types use the same token/domain/id layout as type 10.
                url = url + token + "/" + cookieDomain + "/" + idSegment
            }
        }
        if (!StringHelper.isBlank(punchCardParameter)) {
            // The parameter is appended unencoded as the query string; for example, "preview=true"
            // gives url?preview=true.
            url = "$url?$punchCardParameter"
        }
        skipToWebView(url, title ?: "")
    }

    /**
     * Starts the in-app web view route; title is null when called from unProcessResult.
     */
    private fun skipToWebView(url: String, title: String? = null) {
        // 启动h5
        RouteBuilder("qzd://app/bs/open")
            .setContext(activity)
            .putTitle("openWebView")
            .putExtra("url", url)
            .putExtra("title", title)
            .start()
    }

    /**
     * Fallback for text that is not a recognized scan code: web URLs open in the web view, any
     * other text goes raw to PromptActivity, and the scan screen closes in both cases.
     */
    private fun unProcessResult(text: String) {
        if (text.startsWith("http") || text.startsWith("https")) {
            skipToWebView(text)
        } else {
            activity.startActivity(
                Intent(
                    activity,
                    PromptActivity::class.java
                ).putExtra(
                    "url",
                    text
                )
            )
        }
        activity.finish()
    }

    /**
     * Presenter callback for an expired session; opens login and finishes this screen.
     */
    override fun loginTimeOut() {
        activity.openLogin(isFinish = true)
    }

    /**
     * Presenter success callback: type selects how o1 is cast, and a bean of another class throws
     * ClassCastException. Other type values skip navigation, but the screen still finishes.
     */
    override fun <T> refreshData(o1: T, type: Int) {
        Log.i("QzdResultHandler", "refreshData ,type:%s，t:%s", type, o1)
        when (type) {
            0, 1, 2 -> {
                jumpToGroupInfoUi(o1 as GroupInfoBean)
            }
            4 -> {
                // Forwards the codeId that handleDecode saved, together with the loaded company
                // bean.
                skipToCompanyInfoActivity(activity, mCompanyCodeId, o1 as InviteCompanyBean)
            }
        }
        activity.finish()
    }

    /**
     * Presenter failure callback: for codes -1 and 10010 it shows a dialog and keeps the screen.
     * Any other code finishes, after opening an empty company screen for a type 4 scan or a toast
     * otherwise.
     */
    override fun showToastMessage(code: Int, message: String?) {
        if (code == -1 || code == 10010) {
            showtipMsgDialog(message)
        } else {
            if (mType == 4) {
                skipToCompanyInfoActivity(activity, null, null)
            } else {
                ToastUtils.showShortToastIfNotEmpty(activity, message)
            }
            activity.finish()
        }
    }

    /**
     * Entry point for a decoded code. Opaque URIs such as "mailto:x" go straight to
     * unProcessResult; otherwise the exact type string picks the branch, so "04" is not type 4,
     * and an absent type also ends in unProcessResult.
     */
    override fun handleDecode(result: ScanResult) {
        // A null text becomes "", which parses as a relative hierarchical URI without a type and
        // reaches PromptActivity through the else branch.
        val text = result.text ?: ""
        // 自己的处理
        val parse = Uri.parse(text)
        if (!parse.isHierarchical) {
            unProcessResult(text)
            return
        }
        val type = parse.getQueryParameter("type")
        Log.i("QzdResultHandler", "handleDecode ,result:%s ,valueByName:%s", result, type)
        when (type) {
            "0" -> {
                // Types 0 to 2 load asynchronously, so nothing finishes here; refreshData or
                // showToastMessage closes the screen later.
                mType = 0
                val codeId = parse.getQueryParameter("codeId")
                mPresenter.loadData(mType, codeId)
            }
            "1" -> {
                mType = 1
                val codeId = parse.getQueryParameter("codeId")
                mPresenter.loadData(mType, codeId)
            }
            "2" -> {
                mType = 2
                val codeId = parse.getQueryParameter("codeId")
                mPresenter.loadData(mType, codeId)
            }
            "4" -> {
                mType = 4
                mCompanyCodeId = parse.getQueryParameter("codeId")
                // Uses loadDetail rather than loadData; its result arrives in refreshData as type
                // 4.
                mPresenter.loadDetail(mType, mCompanyCodeId)
            }
            "5" -> {
                mType = 5
                val codeId = parse.getQueryParameter("codeId")
                val platForm = parse.getQueryParameter("platform")
                skipToCaptureLoginActivity(activity, mType, codeId, platForm)
            }
            "6" -> {
                mType = 6
                // Type 6 is mapped to H5 type 10, which places token and cookie domain in the
                // path.
                skipToH5View(10, parse.getQueryParameter("codeId"))
                activity.finish()
            }
            "20" -> {
                val codeTypeCode = parse.getQueryParameter("productTypeCode")
                val productId = parse.getQueryParameter("productId")
                // Only this exact product type code opens a preview page keyed by productId; any
                // other code falls back to unProcessResult.
                if (codeTypeCode == "1000004") {
                    skipToH5View(34, productId, null, null, "preview=true")
                } else {
                    unProcessResult(text)
                }
                activity.finish()
            }
            "100" -> {
                val codeId = parse.getQueryParameter("codeId")
                // H5 type 42 appends the encoded codeId directly to the base URL and adds
                // ?preview=true; the title is empty.
                skipToH5View(42, codeId, null, "", "preview=true")
                activity.finish()
            }
            "10" -> {
                // path holds a whole URI string that getQueryParameter returns decoded; it is
                // parsed again to read its own path and codeId.
                val path = Uri.parse(text).getQueryParameter("path")
                LogUtils.log(
                    "QzdResultHandler",
                    "handler type:%s,path:%s",
                    type,
                    path
                )
                val virtualPath: Uri = Uri.parse(path ?: "")
                // This virtual path starts the face-authentication chain without finishing here;
                // any other path, even null, goes to the router scheme parser, and then the screen
                // closes.
                if ("/qzd-virtual-path/innerApp/personalAuthentication" == virtualPath.path) {
                    val codeId = virtualPath.getQueryParameter("codeId")
                    getPCFaceCore(codeId ?: "")
                } else {
                    QZDRouterSchemeParser.match2(activity, path, null)
                    activity.finish()
                }
            }
            "11", "12" -> {
                // 异常页面
                QrErrorActivity.start(activity)
            }
            else -> unProcessResult(text)
        }
    }

    /**
     * Each value emitted by the decoder flow reports a ScanResult, or onEmpty when it is null, and
     * any exception also reports onEmpty. Collection runs in lifecycleScope and is cancelled on
     * destroy; a host that is not a FragmentActivity gets no callback.
     */
    override fun handleImagePath(path: String, decodeImgCallback: BeanCallback) {
        path?.let {
            (activity as? FragmentActivity)?.let { ac ->
                decoder.decode(it)
                    .onEach { itt ->
                        if (itt != null) {
                            decodeImgCallback.onBean(ScanResult(itt))
                        } else {
                            decodeImgCallback.onEmpty()
                        }
                    }
                    .catch {
                        decodeImgCallback.onEmpty()
                    }
                    .launchIn(ac.lifecycleScope)
            }
        }
    }

    override fun errorUiDoAction(errorCode: Int, message: String?) {
    }

    /**
     * Public counterpart of loginTimeOut: opens login and closes this screen.
     */
    fun startToLoginActivity() {
        activity.openLogin(isFinish = true)
    }

    /**
     * Sends the loaded group bean to the group info route; refreshData finishes the activity after
     * this returns.
     */
    private fun jumpToGroupInfoUi(groupInfo: GroupInfoBean) {
        RouteBuilder("qzd://app/im/skipToGroupInfo")
            .setContext(activity)
            .putExtra("infoBean", groupInfo)
            .start()
    }

}
