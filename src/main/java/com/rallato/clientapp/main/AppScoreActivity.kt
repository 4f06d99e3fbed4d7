/*
 * Shows a small screen that asks the user either to rate the app or to turn on push notifications,
 * chosen by the "type" extra. Launcher.start passes the type and source extras. onBeforeCreate
 * reads them before createViewByLayoutId picks the layout, so this order must hold. initView binds
 * the buttons found in the inflated layout and reports a show event. Each button click opens a
 * target, posts a click code to the server and reports a tracking event, and the screen finishes
 * when that request returns.
 */
package com.rallato.clientapp.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.container.R
import com.rallato.clientapp.sensors.ScEvent00033
import com.rallato.clientapp.sensors.ScEvent00034
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.util.AppMarketHelper
import app.util4.orDefault
import network2.HttpClient
import unnamed.Router

/**
 * 应用评分
 */
class AppScoreActivity : BaseActivity() {

    /** 评分按钮 */
    private var scoreBtn: View? = null
    /** 帮助反馈按钮 */
    private var feedbackBtn: View? = null
    /** 忽略按钮 */
    private var skipBtn: View? = null
    /** 关闭按钮 */
    private var closeBtn: View? = null
    /** 去开启通知 */
    private var openBtn: View? = null
    /** 开启类型 1应用评分 2开启通知 */
    private var type = "1"
    /** 来源 */
    private var source = ""

    /**
     * type has already been filled from the intent by onBeforeCreate; any value other than "1"
     * selects the notification layout.
     */
    override fun createViewByLayoutId(): Int =
        if (type == "1") R.layout.activity_app_score else R.layout.activity_app_notice_permission

    override fun initListener() {
        super.initListener()
        // A button missing from the inflated layout leaves its field null, so the safe calls
        // attach no listener to it.
        scoreBtn?.setOnClickListener {
            AppMarketHelper.openMarketDetail(this)
            // The screen is closed from submitClick's callbacks, so it stays open until the
            // request returns.
            submitClick("1", "0")
            trackClick("喜欢!给个好评")
        }
        feedbackBtn?.setOnClickListener {
            Router.open(Uri.parse("qzd://app/me/toFeedBack"), this)
            submitClick("1", "1")
            trackClick("反馈问题")
        }
        skipBtn?.setOnClickListener {
            submitClick("1", "2")
            trackClick("以后再说")
        }
        // Close finishes at once and sends no click request, unlike the other buttons.
        closeBtn?.setOnClickListener {
            finish()
            trackClick("关闭")
        }
        openBtn?.setOnClickListener {
            AppMarketHelper.openNotificationSettings(this)
            // Sends code "2", which matches the notification type, with click type "3".
            submitClick("2", "3")
            trackClick("现在开启推送通知")
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        scoreBtn = findViewById(R.id.score_btn)
        feedbackBtn = findViewById(R.id.feedback_btn)
        skipBtn = findViewById(R.id.skip_btn)
        closeBtn = findViewById(R.id.close_btn)
        openBtn = findViewById(R.id.open_btn)
        trackShow()
        window?.run {
            val param = attributes
            param.width = resources.getDimenPixelOffset(R.dimen.common_540)
            attributes = param
        }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // 禁止切换横竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // 获取类型
        type = intent?.getStringExtra("type").orDefault("1")
        source = intent?.getStringExtra("source").orDefault("0")
    }

    /**
     * 上报
     */
    private fun trackShow() {
        SensorsTracker.report(ScEvent00033().apply {
            regPopName = getRegPopName()
        })
    }

    /**
     * 提交点击
     */
    private fun submitClick(code: String, type: String) {
        // Inside this method the parameter named type shadows the field, which is why source is
        // read through this@AppScoreActivity. Both success and failure call finish. The
        // subscription joins compositeDisposable.
        HttpClient.parseResponse(
            HttpClient.api().postJson(
                "qzd-bff-app/qzd/mms/gadget/click",
                hashMapOf<String, String>().apply {
                    this["code"] = code
                    this["type"] = type
                    this["source"] = this@AppScoreActivity.source
                }
            ), StringBean::class.java
        ).subscribe({ // 成功
            finish()
        }, { // 失败
            finish()
            it.printStackTrace()
        }).addTo(compositeDisposable)
    }

    /**
     * 上报点击行为
     */
    private fun trackClick(buttonName: String) {
        SensorsTracker.report(ScEvent00034().apply {
            regPopName = getRegPopName()
            this.buttonName = buttonName
        })
    }

    /**
     * @return 弹窗名称
     */
    private fun getRegPopName() = if (type == "1") "应用评分弹窗" else "开启通知弹窗"

    companion object Launcher {
        /** 跳转评分界面 type 开启类型 source 来源*/
        fun start(context: Context, type: String, source: String) {
            context.startActivity(Intent(context, AppScoreActivity::class.java).apply {
                putExtra("type", type)
                putExtra("source", source)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so the flag is set only in that case.
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            })
        }
    }
}
