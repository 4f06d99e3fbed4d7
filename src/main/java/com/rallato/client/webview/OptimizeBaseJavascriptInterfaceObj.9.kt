package com.rallato.client.webview

import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import audio.AudioRecorder
import com.rallato.clientapp.common.openLoginPage
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.greendao.common.PondData
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.greendao.PondDataDao
import com.tencent.smtt.sdk.WebView
import io.reactivex.disposables.Disposable
import app.util4.LogUtils
import app.msgqueue.ActivityContextWrapper
import app.msgqueue.WebViewActionHandler
import org.json.JSONObject

open class OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>(
	container: ActivityContextWrapper<CONTAINER>,
	webView: WEBVIEW,
	private val enabled: Boolean = true,
) : WebViewActionHandler where CONTAINER : WebViewActions, WEBVIEW : WebView, WEBVIEW : JsExecutor {
    private var sensorManager: SensorManager? = null
    private var isFinished = false
    private var enabled2 = false
    private var disposable: Disposable? = null
    private val channelLazy: Lazy<*>
    private val dispatcherLazy: Lazy<*>
    private val sensorListenerLazy: Lazy<*>
    private var pendingParam: String? = null
    private var shareChannels: List<ShareChannelItem>? = null
@JavascriptInterface
fun QZDAPP_getLocalWebCookie(paramJson: String?) {
runOnContainer { replyWithToken(paramJson) }
}

@JavascriptInterface
fun QZDAPP_getUserInfo(paramJson: String?) {
val webView =
	webView ?: return
val callbackId =
	paramJson.getJsonString("callBackMethod") ?: return
val payload =
	JSONObject().apply {
put("token",permissionHelper.getToken())
put("paramSign",permissionHelper.getPhone())
put("deviceId",permissionHelper.getCompanyName())
put("sensorDeviceId",permissionHelper.getLanguage())
put("kZoneType",if (permissionHelper.getUserId() != null) 1 else 0)
put("sensorsDistinctId",permissionHelper.getRefreshToken2())}
execJs(webView,callbackId,payload.toString())
}

@JavascriptInterface
fun QZDAPP_goToNewView(url: String) {
runOnContainer { openRouterScheme(url) }
}

@JavascriptInterface
fun QZDAPP_hideKeyboard() {
runOnContainer { hideLoading() }
}

@JavascriptInterface
fun QZDAPP_horizontalScreenCommand(paramJson: String) {
runOnContainer { setHorizontalScreen(paramJson) }
}

@JavascriptInterface
fun QZDAPP_imageRecognition(paramJson: String?) {
runOnContainer { openPhotoSearch(paramJson) }
}

@JavascriptInterface
fun QZDAPP_initPullRefreshControl(paramJson: String?) {
runOnContainer { setTouchInterceptSwitch(paramJson) }
}

@JavascriptInterface
fun QZDAPP_interfaceConfig(paramJson: String?) {
runOnContainer { notifyCustomState(paramJson) }
}

@JavascriptInterface
fun QZDAPP_likeAction() {
runOnContainer { postClickLikeChange() }
}

@JavascriptInterface
fun QZDAPP_login(paramJson: String) {
runOnContainer { openRegisterPage(paramJson) }
}

@JavascriptInterface
fun QZDAPP_mapNavigationAction(paramJson: String?) {
runOnContainer { showLocationDialog(paramJson) }
}

@JavascriptInterface
fun QZDAPP_myFollowedCompanys(paramJson: String?) {
runOnContainer { handleNativeCode(paramJson) }
}

@JavascriptInterface
fun QZDAPP_nativeErrorLog(paramJson: String) {
LogUtils.error("BaseJS",paramJson)
runOnContainer { storeCallbackMethod(paramJson) }
}

@JavascriptInterface
fun QZDAPP_noticeActionResult(paramJson: String?) {
runOnContainer { postLiveEvent(paramJson) }
}

@JavascriptInterface
fun QZDAPP_openApplication(paramJson: String) {
runOnContainer { openExternalApp(paramJson) }
}

@JavascriptInterface
fun QZDAPP_openNewView(paramJson: String) {
runOnContainer { openWebPage(paramJson) }
}

@JavascriptInterface
@qp.e
fun QZDAPP_payAnnualFee(paramJson: String?) {
runOnContainer { openAnnualFeePayment(paramJson) }
}

@JavascriptInterface
open fun QZDAPP_picturesBrowse(paramJson: String?) {
runOnContainer { previewImages2(paramJson) }
}

@JavascriptInterface
fun QZDAPP_platformShareAction(json: String?) {
runOnContainer { shareToPlatform(json) }
}

@JavascriptInterface
open fun QZDAPP_previewFile(paramJson: String) {
runOnContainer { openFilePreview(paramJson) }
}

@JavascriptInterface
fun QZDAPP_previewPhotos(paramJson: String) {
runOnContainer { previewImages(paramJson) }
}

@JavascriptInterface
fun QZDAPP_previewVideo(paramJson: String) {
runOnContainer { runDeferred(paramJson) }
}

@JavascriptInterface
fun QZDAPP_saveData(paramJson: String) {
paramJson.parseJson()?.optString("key")?.takeIf { it.isNotEmpty() }?.let { typeId ->
GreenDaoHelper.getGlobalDaoSession().pondDataDao.queryBuilder()
.where(PondDataDao.Properties.TypeId.eq(typeId))
.buildDelete()
.executeDeleteWithoutDetachingEntities()
GreenDaoHelper.getGlobalDaoSession().pondDataDao.insertOrReplaceInTx(PondData(typeId,paramJson))}
}

@JavascriptInterface
fun QZDAPP_saveImageWithData(paramJson: String) {
runOnContainer { shareImage(paramJson) }
}

@JavascriptInterface
fun QZDAPP_searchBtnState(params: String?) {
runOnContainer { reportSensorEvent(params) }
}

@JavascriptInterface
fun QZDAPP_searchCompanyIPS(paramJson: String?) {
runOnContainer { openCompanySearch(paramJson) }
}

@JavascriptInterface
fun QZDAPP_searchData(paramJson: String?) {
runOnContainer { openBossSearch(paramJson) }
}

@JavascriptInterface
fun QZDAPP_searchResultCallBack(paramJson: String?) {
runOnContainer { registerSearchCallbacks(paramJson) }
}

@JavascriptInterface
fun QZDAPP_setBackIconVisibility(paramJson: String?) {
runOnContainer { handleNavVisibility(paramJson) }
}

@JavascriptInterface
fun QZDAPP_setBaseData(paramJson: String?) {
runOnContainer { setPageTitle(paramJson) }
}

@JavascriptInterface
fun QZDAPP_setPasteboard(paramJson: String?) {
runOnContainer { copyTextToClipboard(paramJson) }
}

@JavascriptInterface
fun QZDAPP_setTitle(paramJson: String) {
runOnContainer { updateTitle(paramJson) }
}

@JavascriptInterface
fun QZDAPP_shakeAction() {
val context =
	getActivity() ?: return
val vibrator =
	if (Build.VERSION.SDK_INT >= 31) {
(context.getSystemService("vibrator_manager") as VibratorManager).defaultVibrator
} else {
(context.getSystemService("vibrator") as Vibrator)}
if (Build.VERSION.SDK_INT > 26) {
vibrator.vibrate(VibrationEffect.createOneShot(20,75))
} else {
vibrator.vibrate(20)}
}

@JavascriptInterface
fun QZDAPP_shareBtnState(json: String?) {
runOnContainer { setPageState(json) }
}

@JavascriptInterface
fun QZDAPP_shareContent(json: String?) {
runOnContainer { shareCard(json) }
}

@JavascriptInterface
fun QZDAPP_shareWechatMiniProgram(json: String?) {
runOnContainer { shareMiniProgram(json) }
}

@JavascriptInterface
fun QZDAPP_showCompanySearchAction(paramJson: String?) {
LogUtils.debug("BaseJS==QZDAPP_showCompanySearchAction",paramJson)
runOnContainer { showCompanySearchDialog(paramJson) }
}

@JavascriptInterface
fun QZDAPP_showDetailWithUrlString(json: String?) {
runOnContainer { loadOriginalPage(json) }
}

@JavascriptInterface
fun QZDAPP_showRootLogo(paramJson: String?) {
runOnContainer { showAppBackIcon(paramJson) }
}

@JavascriptInterface
fun QZDAPP_showSystemNotiAlert(paramJson: String?) {
runOnContainer { showSystemNotificationAlert(paramJson) }
}

@JavascriptInterface
fun QZDAPP_signatureAuthAction(paramJson: String?) {
runOnContainer { authPersonSign(paramJson) }
}

@JavascriptInterface
fun QZDAPP_startRecord(paramJson: String?) {
runOnContainer { requestRecordAudio(paramJson) }
}

@JavascriptInterface
fun QZDAPP_startShakeMonitor(paramJson: String?) {
runOnContainer { notifyCallback(paramJson) }
}

@JavascriptInterface
fun QZDAPP_statuBarBGColor(paramJson: String?) {
runOnContainer { setStatusBarStyle(paramJson) }
}

@JavascriptInterface
fun QZDAPP_stopRecord(paramJson: String?) {
runOnContainer { stopRecordAndSave(paramJson) }
}

@JavascriptInterface
fun QZDAPP_submitSensorData(paramsJson: String) {
runOnContainer { reportSensorData(paramsJson) }
}

@JavascriptInterface
fun QZDAPP_systemNotificationAuth(paramJson: String?) {
runOnContainer { handleLoginState(paramJson) }
}

@JavascriptInterface
fun QZDAPP_tbsBrowse(paramJson: String?) {
runOnContainer { openTbsBrowser(paramJson) }
}

@JavascriptInterface
fun QZDAPP_titleSearchState(paramJson: String) {
runOnContainer { updateTitleSearch(paramJson) }
}

@JavascriptInterface
fun QZDAPP_updateNavItem(paramJson: String) {
runOnContainer { updateBottomItem(paramJson) }
}

@JavascriptInterface
fun QZDAPP_uploadFile(paramJson: String) {
runOnContainer { checkPermissionAndRun(paramJson) }
}

@JavascriptInterface
fun QZDAPP_uploadPhotos(paramJson: String) {
runOnContainer { pickPhotos(paramJson) }
}

@JavascriptInterface
fun QZDAPP_uploadVideos(paramJson: String) {
runOnContainer { openPhotoPicker(paramJson) }
}

@JavascriptInterface
fun QZDAPP_urlCollectAction(paramJson: String?) {
if (paramJson.isNullOrEmpty()) return
runOnContainer { toggleFavorite(paramJson) }
}

@JavascriptInterface
fun QZDAPP_urlShareAction(json: String?) {
runOnContainer { showShareDialog(json) }
}

@JavascriptInterface
fun QZDAPP_userBehaviorData(paramJson: String) {
runOnContainer { reportStatistics(paramJson) }
}

@JavascriptInterface
fun QZDAPP_userStatus(paramJson: String?) {
runOnContainer { callCompanyState(paramJson) }
}

// Returns null when the text is not valid JSON.
fun String?.parseJson(): JSONObject? =
    try {
JSONObject(this)
} catch (exception: Exception) {
exception.printStackTrace()
null
}

override fun onViewClick(view: View) {
val context =
	if (isFinished &&
permissionHelper.isVipUser()) {
getActivity() ?: return
} else {
performShare()
return}
putLoginHandler(object : JsHandler {
override fun handle(context: Context, any: Any?) {
performShare() }
})
context.openLoginPage()
}

override fun onSearch(searchKey: String) {
val context =
	getActivity() ?: return
channelMap["WEB_SEARCH_CALLBACK"]?.handle(context,searchKey)
}

override fun onBottomItemSelected(buttomItem: ButtomItem) {
val webView =
	webView ?: return
val payload =
	"{\"tag\":\"${buttomItem.tag}\",\"status\":\"${buttomItem.status}\"}"
execJs(webView,buttomItem.onEventChangeCallback,payload)
}

override fun onReload() {
sensorManager?.registerListener(jsInterface,sensorManager?.getDefaultSensor(1),3)
}

override fun onBackIntercepted(context: Context): Boolean {
val hook = channelMap["BACK_HOOK"]
if (hook != null) {
hook.handle(context)
return true}
return false
}

override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
) {
data?.also {
onVideoPicked(requestCode,it)
onRegionPicked(requestCode,resultCode,it)
onLocationResult(requestCode,resultCode,it)}
}

override fun onPause() {
val context =
	getActivity() ?: return
channelMap["WEB_SEARCH_CLEAR_DATA_CALLBACK"]?.handle(context)
}

override fun onResume() {
AudioRecorder.release()
releaseShareListener()
disposables.clear()
}

override fun onDestroyView() {
sensorManager?.unregisterListener(jsInterface)
LogUtils.debug("BaseJS","onActivityPause:$enabled2")
if (enabled2) {
disposable?.dispose()
enabled2 = false
AudioRecorder.getInstance().stop()}
}

// Posts the block through the container host, if there still is one.
protected fun runOnContainer(block: () -> Unit) {
val host =
	container ?: return
host.runOrDefer { runWithHost(host,block) }
}

// Reports a missing callback name or web view instead of calling into the page.
protected fun callJsCallback(callback: String?, payload: String?) {
callback?.let { webView?.invokeJs(it,payload) } ?: sendToJs("callBackMethod == null")
}

protected fun String?.getJsonString(key: String): String? =
    parseJson()?.optString(key,null)

fun getActivity(): FragmentActivity? =
	container?.getActivity()

fun getWebContainer(): CONTAINER? =
	container?.getContainer()

companion object
}
