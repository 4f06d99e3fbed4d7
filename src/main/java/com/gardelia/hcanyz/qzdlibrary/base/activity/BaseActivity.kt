/*
 * Sets up every activity in a fixed order: it builds a QzdContext, applies the status bar, runs
 * the onBeforeCreate hook, then calls the framework onCreate. Next it inflates the content from a
 * layout id or from createView, and calls initView, initData and initListener in that order. A
 * single CommonFunView serves each instance in three ways. It receives the ToastView calls through
 * Kotlin delegation, gets the create and destroy lifecycle calls, and handles isViewAlive and the
 * progress dialog calls, so all of these share one state.
 */
package com.gardelia.hcanyz.qzdlibrary.base.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rallato.clientapp.base.BaseRudenessActivity
import app.ui4.QzdContext
import statusbar.StatusBarUtils
import op.CommonFunView
import op.ToastView

/**
 *  类描述： 所有Activity的基类
 */
abstract class BaseActivity private constructor(protected val mCommonFunView: CommonFunView) :
    BaseRudenessActivity(), ToastView by mCommonFunView {

    protected lateinit var mQZDContext: QzdContext

    constructor() : this(CommonFunView())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The context is built first, so it is already set when setStatusBarColor and
        // onBeforeCreate overrides run.
        mQZDContext = QzdContext.createBuilder().setTarget(this).build()
        setStatusBarColor()
        // Runs before super.onCreate, so subclass code here executes before the framework's own
        // onCreate work.
        onBeforeCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        mCommonFunView.onCreate()
        mCommonFunView.setQZDContext(mQZDContext)
        //设置布局
        val view = createViewByLayoutId().let {
            // A non-zero layout id wins. Only when it is 0 is createView asked, and the elvis
            // operator applies only to that branch, so a null from createView throws. Inflating
            // with a null root ignores the layout's root layout params.
            if (it != 0) {
                layoutInflater.inflate(it, null, false)
            } else createView(layoutInflater, null)
                ?: throw IllegalAccessError("createView | createViewByLayoutId 至少使用一个")
        }
        // The system-window fitting runs after setContentView because it acts on the content that
        // was just set.
        setContentView(view)
        fitsSystemDefaultView()
        //创建View
        initView(view)
        //初始化数据
        initData()
        //初始化监听
        initListener()
    }

    open fun onBeforeCreate(savedInstanceState: Bundle?) {

    }

    /**
     * Repeats only the CommonFunView create call, without the view building done in onCreate.
     */
    open fun onCreateX() {
        mCommonFunView.onCreate()
    }


    @LayoutRes
    open fun createViewByLayoutId(): Int {
        return 0
    }

    open fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    open fun initView(rootView: View) {

    }

    /**
     * 设置状态栏颜色
     */
    open fun setStatusBarColor() {
        StatusBarUtils.setDefaultStatusBar(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCommonFunView.onDestroy()
        // dispose, unlike clear, also disposes anything added to this container afterwards.
        compositeDisposable.dispose()
    }

    /**
     * Repeats only the CommonFunView destroy call.
     */
    open fun onDestroyX() {
        mCommonFunView.onDestroy()
    }

    open fun initData() {

    }

    open fun initListener() {

    }

    override fun isViewAlive(): Boolean {
        return mCommonFunView.isViewAlive()
    }

    open fun showProgressDialog() {
        mCommonFunView.showProgressDialog()
    }

    open fun closeProgressDialog() {
        mCommonFunView.closeProgressDialog()
    }

    /**
     * activity使用是否适应系统状态栏
     */
    open fun fitsSystemDefaultView() {
        StatusBarUtils.fitsSystemWindows(this)
    }

    /**
     * The intent carries only the action, with no extras, and goes only to receivers registered
     * with LocalBroadcastManager in this process.
     */
    fun sendBroadCast(action: String) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.sendBroadcast(Intent(action))
    }

}
