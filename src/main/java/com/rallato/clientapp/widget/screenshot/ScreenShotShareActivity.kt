/*
 * Shows a screenshot combined with a drawable by ScreenshotMerger, with rounded corners, above a
 * horizontal row of share targets, and handles taps on those targets. The image URI or file path
 * from the intent is decoded, merged and rounded on an IO thread; the result is shown on the main
 * thread, and only then is the target list filled. The merged bitmap, without the rounded corners,
 * is kept in the bitmap field and is what every target saves or sends. The feedback and "其他"
 * targets share one cached file. Each tap, or the cancel button, is posted back over LiveEventBus
 * under the caller's eventName, and share outcomes go to a sensors event that exists only after
 * the list is set up.
 */
package com.rallato.clientapp.widget.screenshot

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.saveBitmapToRandomFile
import com.rallato.clientapp.common.saveBitmapWithName
import com.rallato.clientapp.common.saveBitmapToCache
import com.rallato.clientapp.sensors.SC_EVENT_00047
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider as HolderData
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import app.route.RouteBuilder
import app.share2.DingdingShare
import app.share2.QqShare
import app.share2.ShareBase
import app.share2.WechatMomentsShare
import app.share2.WechatShare
import app.share3.ShareParams
import app.screenshot.ScreenShotIgnored
import app.screenshot.ShareItem as ScreenshotItem
import unnamed.Router
import app.util4.ToastUtils
import app.util4.shareImage
import app.listitem2.ActionItem
import app.listitem2.activityViewModel

class ScreenShotShareActivity : BaseActivity(), ScreenShotIgnored {

    // 分享通道
    private val qqChannel by lazy { createQqChannel(this@ScreenShotShareActivity) }
    /**
     * Each channel, like the QQ one above, is built on first use, so only the targets the user
     * actually taps are constructed.
     */
    private val dingDingChannel by lazy { createDingDingChannel(this@ScreenShotShareActivity) }
    private val wechatMomentsChannel by lazy { createWeChatMomentsChannel(this@ScreenShotShareActivity) }
    private val wechatChannel by lazy { createWeChatChannel(this@ScreenShotShareActivity) }

    /**
     * The getter is renamed on the JVM because its default name would clash with the private
     * getShareItems() method below, which has the same signature.
     */
    @get:JvmName("shareItemsValue")
    private val shareItems by lazy { createShareItems() }
    private val adapter by lazy { createAdapter(this@ScreenShotShareActivity) }
    private lateinit var image_iv: ImageView                    // 截图
    private lateinit var recycler_view: RecyclerView             // 底栏列表
    private lateinit var cancel_btn: TextView

    /**
     * Holds the merged image, not the rounded display copy. It is null until a load succeeds, and
     * all share actions read it.
     */
    private var bitmap: Bitmap? = null
    /**
     * Written at most once per image, by feedback or "其他", and then reused. It is deleted when a
     * new image loads and in onDestroy.
     */
    private var cachedImageFile: File? = null

    private var eventName: String? = null                       // 回传页面的EventName
    private var callbackId: String? = null                      // 回传页面的callbackId
    private var filename: String? = null                        // 回传的文件名称
    /**
     * Stays null until setupRecyclerView runs; until then reportShareResult skips the report.
     */
    private var sensorsEvent: SC_EVENT_00047? = null
    override fun createViewByLayoutId(): Int {
        return R.layout.activity_screen_shot_share_layout
    }

    override fun initData() {
        super.initData()
        val intent = intent
        // The decode only starts here and delivers its result later on the main thread, so the
        // extras read below are set before the list can be tapped.
        loadImageFromIntent(intent)
        eventName = intent.getStringExtra("eventName")
        callbackId = intent.getStringExtra("callbackId")
        filename = intent.getStringExtra("filename")
    }

    override fun initListener() {
        super.initListener()
        // Taps from the list holders arrive as ActionItems through the activity-scoped
        // SimpleViewModel, and observing with this activity ties delivery to its lifecycle.
        activityViewModel(SimpleViewModel::class.java).actionLiveData.observe(
            this
        ) { event: ActionItem<*>? ->
            handleViewEvent(event)
        }
        cancel_btn.setOnClickListener {
            // A null item name tells the caller that the sheet was dismissed without a choice.
            postShareEvent(null)
            finish()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window.setLayout(-1, -1)
        // The lateinit views are assigned here; using image_iv, recycler_view or cancel_btn before
        // this point throws.
        image_iv = findViewById<ImageView>(R.id.image_iv)
        recycler_view = findViewById<RecyclerView>(R.id.recycler_view)
        cancel_btn = findViewById<TextView>(R.id.cancel_btn)
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is dropped without recycling, and a failed delete of the cached file is
        // ignored.
        bitmap = null
        try {
            cachedImageFile?.delete()
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the image is reloaded; eventName, callbackId and filename keep the values read from
        // the first intent.
        loadImageFromIntent(intent)
    }
    private fun loadImageFromIntent(intent: Intent) {
        // From Android 13 the typed getParcelableExtra overload is used; the older untyped one
        // applies below that level.
        val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 适配Android 13
            intent.getParcelableExtra("uri", Uri::class.java)
        } else {
            intent.getParcelableExtra<Uri>("uri")
        }
        val imageFilePath = intent.getStringExtra("imageFilePath")
        // With neither source present there is nothing to show, so the activity closes at once.
        if (fileUri == null && imageFilePath == null) {
            finish()
            return
        }
        // When both extras are set, the URI wins and the file path is ignored.
        var observable = if (fileUri != null)
            Observable.just(fileUri)
                .map { decodeUriBitmap(it) }
        else
            Observable.just(imageFilePath)
                .map { FileInputStream(File(it)).use { stream -> BitmapFactory.decodeStream(stream) } }

        // The previous image is recycled before a new one is decoded, so an image sent through
        // onNewIntent replaces the old one; the cached file from the old image is cleared here
        // so feedback and "其他" write a fresh one.
        if (bitmap != null) {
            bitmap?.recycle()
            bitmap = null
        }
        cachedImageFile?.delete()
        cachedImageFile = null
        observable = observable.map {
            // 合成二维码
            val avatar = ContextCompat.getDrawable(this, R.drawable.icon_screen_shor_share_qrcode)?.toBitmap()
            // A null merge result throws, which routes to the error callback (toast and finish).
            bitmap = ScreenshotMerger.mergeBitmaps(this, it, avatar) ?: throw NullPointerException("图片读取失败")
            // A merge result that is already recycled is rejected the same way, with the field
            // cleared first.
            if (bitmap!!.isRecycled) {
                bitmap = null
                throw NullPointerException("图片读取失败")
            }
            bitmap!!
        }
        // A recycled bitmap is dropped without an error, in which case neither the image nor the
        // list gets set up.
        observable
            .filter { !it.isRecycled }
            .map { roundCorners(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                image_iv.setImageBitmap(it)
                // Filling the list only after the image is ready means no target can be tapped
                // while bitmap is still null.
                setupRecyclerView()
            }, {
                // Any failure along the chain, such as a missing stream, an undecodable image or a
                // failed merge, ends here.
                ToastUtils.showShortToast(this@ScreenShotShareActivity, "图片读取失败")
                finish()
            }
            )
            .addTo(compositeDisposable)
    }

    /**
     * 处理视图事件（是否有选中项）
     */
    private fun handleViewEvent(event: ActionItem<*>?) {
        // Only holder clicks carrying a ScreenshotItem are acted on; all other actions are
        // ignored.
        if (event == null) return
        when (event.action) {
            "SimpleImageAndTextHolder_click" -> {
                // 选中项
                val item = event.data
                if (item is ScreenshotItem) {
                    // The caller is told which item was chosen before the action runs, so it hears
                    // of the choice even if the action then fails.
                    postShareEvent(item.getTitleStr())
                    handleShareItem(item)
                }
            }
        }
    }

    /**
     * 处理SharedItem
     */
    private fun handleShareItem(data: ScreenshotItem) {
        // Dispatch uses the titles from createShareItems, so a title changed there must also
        // change here; an unmatched title does nothing.
        when (data.getTitleStr()) {
            "保存至相册" -> {
                // The activity closes only when saving returns a non-null result; with no bitmap,
                // nothing happens.
                if (bitmap?.saveBitmapWithName(this, filename) != null) {
                    finish()
                }
            }
            "意见反馈" -> {
                if (bitmap == null) return
                // Both feedback and "其他" reuse the file written by whichever of them runs first
                // for the current image.
                if (cachedImageFile == null) {
                    cachedImageFile = bitmap!!.saveBitmapToRandomFile(this)
                }
                if (cachedImageFile != null) {
                    // The feedback screen receives the cached file's absolute path under the
                    // "path" extra.
                    Router.navigate(
                        Uri.parse("qzd://app/me/toFeedBack"),
                        this, "path" to cachedImageFile?.absolutePath
                    )
                }
            }
            "微信" -> shareToWeChat(data.getTitleStr())
            "朋友圈" -> shareToWeChatMoments(data.getTitleStr())
            "钉钉" -> shareToDingDing(data.getTitleStr())
            "QQ" -> shareToQq(data.getTitleStr())
            "企知道" -> shareToIm(data.getTitleStr())
            "其他" -> {
                if (bitmap == null) return
                if (cachedImageFile == null) {
                    cachedImageFile = bitmap!!.saveBitmapToRandomFile(this)
                }
                if (cachedImageFile != null) {
                    shareImage(
                        cachedImageFile?.absolutePath!!,
                        null
                    )
                }
            }
        }
    }

    /**
     * 发布点击结果
     */
    private fun postShareEvent(shareItemName: String?) {
        // Nothing is posted when no eventName was passed in. The payload is the pair (callbackId,
        // name), and either part may be null.
        eventName?.let { eventNameNotNull ->
            LiveEventBus.get<Any>(eventNameNotNull).post(callbackId to shareItemName)
        }
    }

    /**
     * 上报分享结果
     */
    private fun reportShareResult(shareTitle: String, succeedRouse: Boolean) {
        // 上报神策数据
        sensorsEvent?.shareChannel = shareTitle
        // Success is recorded as "是" and failure as "否".
        sensorsEvent?.isSucceedRouse = if (succeedRouse) "是" else "否"
        sensorsEvent?.let { SensorsTracker.report(it) }
        // Only a successful share closes the sheet; after a failure the user can pick another
        // target.
        if (succeedRouse) {
            // 当分享成功时完成任务
            finish()
        }
    }

    /**
     * 分享钉钉
     */
    private fun shareToDingDing(title: String?) {
        // DingDing gets the bitmap in memory with an empty title; with no bitmap, the share is
        // still started without image data.
        val shareParams = ShareParams.Builder(2).apply {
            setTitle("")
            bitmap?.let { setImageData(it) }
        }.build()
        dingDingChannel.share(shareParams, object : ShareBase.ShareCallBack {
            override fun onFailure(code: Int, msg: String?) {
                reportShareResult(title ?: "", false)
            }

            override fun onFinish() {
                reportShareResult(title ?: "", true)
            }

        })
    }

    /**
     * 分享QQ
     */
    private fun shareToQq(title: String?) {
        val shareParams = ShareParams.Builder(2).apply {
            // QQ gets a file path instead, written anew to the cache on every tap; if writing
            // fails, no path is set.
            bitmap?.saveBitmapToCache(this@ScreenShotShareActivity)?.absolutePath?.let { setImagePath(it) }
        }.build()
        qqChannel.share(shareParams, object : ShareBase.ShareCallBack {
            override fun onFailure(code: Int, msg: String?) {
                reportShareResult(title ?: "", false)
            }

            override fun onFinish() {
                reportShareResult(title ?: "", true)
            }

        })
    }

    /**
     * 分享微信
     */
    private fun shareToWeChat(title: String?) {
        // WeChat uses the ShareSDK Platform.ShareParams with the bitmap in memory and goes through
        // shareWithImage rather than share.
        val shareParams = Platform.ShareParams().apply {
            setShareType(2)
            bitmap?.let { setImageData(it) }
        }
        wechatChannel.shareWithImage(shareParams, object : ShareBase.ShareCallBack {
            override fun onFailure(code: Int, msg: String?) {
                reportShareResult(title ?: "", false)
            }
            override fun onFinish() {
                reportShareResult(title ?: "", true)
            }

        })
    }

    /**
     * 分享微信朋友圈
     */
    private fun shareToWeChatMoments(title: String?) {
        // Built the same way as the WeChat share, but sent through the Moments channel.
        val shareParams = Platform.ShareParams().apply {
            setShareType(2)
            bitmap?.let { setImageData(it) }
        }
        wechatMomentsChannel.shareWithImage(shareParams, object : ShareBase.ShareCallBack {
            override fun onFailure(code: Int, msg: String?) {
                reportShareResult(title ?: "", false)
            }
            override fun onFinish() {
                reportShareResult(title ?: "", true)
            }

        })
    }

    /**
     * 转发到IM好友或群聊
     */
    private fun shareToIm(reportTitle: String?) {
        // 缓存分享的图片
        val bitmap = bitmap ?: return
        // With no bitmap, or if the cache write fails, the method returns without reporting any
        // result.
        val imageFile = bitmap.saveBitmapToCache(this) ?: return
        // The image is first saved through the IM route; forwarding starts only once the returned
        // Observable emits the saved message's id, and any error counts as a failed share.
        val bundle = RouteBuilder("qzd://app/im/saveImage")    // 需要先保存一份图片
                .putExtra("filePath", imageFile.absolutePath)
                .putExtra("fileSize", imageFile.length())
                .putExtra("isOrigin", true)
                .putExtra("imgWidth", 650)
                .putExtra("imgHeight", 880)
                .putExtra("isGif", false)
                .execute()
                .result
        // If the route result is not an Observable, nothing is subscribed and no share result is
        // reported.
        @Suppress("UNCHECKED_CAST")
        (bundle as? Observable<String>)
                ?.subscribe({ messageId ->
                    forwardImage(messageId, reportTitle)
                }, { onForwardError(reportTitle) })
                ?.addTo(compositeDisposable)
    }

    private fun forwardImage(messageId: String, reportTitle: String?) {
        // isTemp is sent as true together with the saved message's id.
        RouteBuilder("qzd://app/im/skipToForward")
                .setContext(this)
                .putExtra("messageId", messageId)
                .putExtra("isTemp", true)
                .navigate()
        // Success is reported, and the activity finishes, as soon as the forward screen is opened,
        // not when the forward completes.
        reportShareResult(reportTitle ?: "", true)
    }

    private fun onForwardError(reportTitle: String?) {
        // Called for any error from the save step; it reports a failure and leaves the sheet open.
        reportShareResult(reportTitle ?: "", false)
    }

    /**
     * The list order is the display order in the row, and each title also serves as the dispatch
     * key in handleShareItem.
     */
    private fun createShareItems(): List<ScreenshotItem> {
        return listOf(
            ScreenshotItem(
                "保存至相册",
                R.mipmap.common_icon_share_download
            ),
            ScreenshotItem("意见反馈", R.mipmap.common_icon_share_feedback),
            ScreenshotItem("微信", R.mipmap.common_icon_share_wechat),
            ScreenshotItem(
                "朋友圈",
                R.mipmap.common_icon_share_wechat_moments_colors
            ),
            ScreenshotItem("钉钉", R.mipmap.common_icon_share_dingding),
            ScreenshotItem("QQ", R.mipmap.common_icon_share_qq),
            ScreenshotItem(
                "企知道",
                R.mipmap.common_icon_share_rallato
            ),
            ScreenshotItem("其他", R.mipmap.common_icon_share_others)
        )
    }

    private fun createDingDingChannel(activity: ScreenShotShareActivity): DingdingShare {
        return DingdingShare(
            activity,
            R.mipmap.common_icon_share_dingding,
                R.string.share_dingding
        )
    }

    private fun createQqChannel(activity: ScreenShotShareActivity): QqShare {
        return QqShare(
            activity,
            R.mipmap.common_icon_share_qq,
                R.string.share_qq
        )
    }

    private fun createWeChatChannel(activity: ScreenShotShareActivity): WechatShare {
        return WechatShare(
            activity,
                R.mipmap.common_company_default_logo,
                R.string.share_wechat
        )
    }

    private fun createWeChatMomentsChannel(activity: ScreenShotShareActivity): WechatMomentsShare {
        // Moments reuses the WeChat logo and R.string.share_wechat label.
        return WechatMomentsShare(
                activity,
                R.mipmap.common_company_default_logo,
                R.string.share_wechat
        )
    }

    private fun createAdapter(activity: ScreenShotShareActivity): BaseAdapter<HolderData> {
        // Holders are built from the base activity's mQZDContext.
        return BaseAdapter(mViewHolderHelper = ViewHolderHelper(activity.mQZDContext))
    }


    private fun decodeUriBitmap(uri: Uri): Bitmap {
        // The elvis operator covers both a null stream and a null decode, so either case throws
        // NullPointerException.
        return contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it)
        } ?: throw NullPointerException("图片读取失败")
    }

    /**
     * 圆角化Bitmap
     */
    private fun roundCorners(bitmap: Bitmap): Bitmap {
        val paint = Paint().apply {
            isAntiAlias = true // 抗锯齿
            isDither = true    // 防抖
            // CLAMP repeats the edge pixels, but the shader fully covers the rectangle below
            // because both have the bitmap's size.
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) // 画刷为位图
        }

        val width = bitmap.width
        val height = bitmap.height
        // The output has the same size as the input and an alpha channel, so the cut corners stay
        // transparent; for example, a 1080×1920 input gives a 1080×1920 output.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // getDimension returns the dimension in pixels for the current screen density.
        val radius = resources.getDimension(R.dimen.common_16)
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())

        canvas.drawRoundRect(rectF, radius, radius, paint)
        return output
    }

    /**
     * 获取shareItems
     */
    private fun getShareItems(): List<ScreenshotItem> {
        return shareItems
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        recycler_view.let {v->
            v.adapter = adapter
            v.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // Clearing before adding keeps the list from doubling when a new image arrives through
            // onNewIntent.
            adapter.datas.run {
                clear()
                addAll(getShareItems())
            }
            adapter.notifyDataSetChanged()
            // A fresh sensors event is made for each loaded image, with its link URL, page title
            // and source left empty.
            sensorsEvent = SC_EVENT_00047().apply {
                shareLinkUrl = ""
                pageTitle = ""
                businessSource = ""
            }
        }
    }

}
