/*
 * Hosts one search fragment, chosen by the "containerPath" extra, in fl_container, and closes when
 * a local "finish" broadcast arrives. initView builds the fragment, passes it the context's extras
 * as arguments, then registers the receiver, which onDestroy unregisters. finish is overridden, so
 * closing by broadcast also plays the exit animation.
 */
package com.rallato.clientapp.container.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rallato.clientapp.search.R
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import statusbar.StatusBarUtils
import app.fragment.replaceActivityFragment

/**
 * 搜索容器Activity: 处理不同业务场景的搜索
 */
class OldCommonSearchActivity : BaseActivity() {

    //广播接收器 用于关闭搜索Activity
    private var finishReceiver: BroadcastReceiver? = null

    override fun createViewByLayoutId() = R.layout.activity_common_search

    override fun setStatusBarColor() {
        StatusBarUtils.applyStyle(this)
        StatusBarUtils.setDarkText(this, true)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // With no extra, or an empty one, the plain common search screen is used.
        val containerPath = mQZDContext.getExtra("containerPath") as String? ?: "/search/CommonSearch"
        replaceActivityFragment({ createSearchFragment(containerPath) }, "CommonSearch", R.id.fl_container)
        registerFinishReceiver()
    }

    //region 自定义私有方法

    /**
     * 创建搜索Fragment
     */
    private fun createSearchFragment(containerPath: String): Fragment {
        val fragment = when (containerPath) {
            "/search/CommonSearch" -> {
                CommonSearchFragment()
            }
            "/search/CommonSearchWithLoadMoreFragment" -> {
                CommonSearchWithLoadMoreFragment()
            }

            "/search/CommonSearchWithServiceFragment" -> {
                CommonSearchWithServiceFragment()
            }
            else -> {
                // Any other path gets an empty Fragment, so the container shows nothing.
                Fragment()
            }
        }
        // Each fragment gets the whole context as its arguments, or none if toBundle returns null.
        fragment.arguments = mQZDContext.toBundle() as Bundle?
        return fragment
    }

    /**
     * 注册finishBroadcast广播
     */
    private fun registerFinishReceiver() {
        val localIntentFilter = IntentFilter().apply {
            addAction("finish")
        }
        finishReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                val action = intent.action
                // Comparing from the literal gives false for a null action instead of throwing.
                if ("finish".equals(action)) {
                    finish()
                }
            }
        }
        // finishReceiver was assigned just above, so the non-null assertion holds here.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver!!, localIntentFilter)
    }

    override fun finish() {
        super.finish()
        // Zero gives the incoming screen no enter animation; only this activity animates out.
        overridePendingTransition(0, R.anim.entry_search_out)
    }

    override fun fitsSystemDefaultView() {
        //不需要配置单独布局
    }

    override fun onDestroy() {
        // The receiver is null if initView never ran, and then nothing is unregistered.
        finishReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        super.onDestroy()
    }
    //endregion

    companion object
}
