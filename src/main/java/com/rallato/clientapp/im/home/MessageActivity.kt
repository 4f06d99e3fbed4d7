package com.rallato.clientapp.im.home

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import com.rallato.clientapp.base.BaseRudenessActivity
import com.rallato.clientapp.common.R
import unnamed.Router

/**
 * im 消息页壳 Activity，承载 [MessageFragment]。
 */
class MessageActivity : BaseRudenessActivity() {

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When this page is the task root, going back would leave the app, so the home page is
            // opened first.
            if (isTaskRoot()) {
                /* 当前为任务栈根页面时，返回时打开首页 */
                Router.open(Uri.parse("qzd://app/openHome"), this@MessageActivity)
                finish()
            } else {
                // Disabling this callback before re-dispatching lets the system's default back
                // handling run instead of calling back here again.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /* 承载 Fragment 的容器布局 */
    private val contentLayout by lazy { createContentLayout(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayout)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // The fragment is added into the container by id after setContentView, only on first
        // creation; on recreation the restored fragment finds its container by the same fixed id.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(contentLayout.id, MessageFragment())
                .commitAllowingStateLoss()
        }
    }

    private companion object {
        fun createContentLayout(activity: MessageActivity): FrameLayout {
            return FrameLayout(activity).apply {
                // A fixed id lets the FragmentManager find the container, also after a
                // recreation. A FrameLayout with no id cannot host a fragment transaction.
                id = R.id.fragment_rudeness_content
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }
}
