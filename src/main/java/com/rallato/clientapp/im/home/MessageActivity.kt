package com.rallato.clientapp.im.home

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import com.rallato.clientapp.base.BaseRudenessActivity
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
        savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)
            ?.takeIf { it != View.NO_ID }
            ?.let { contentLayout.id = it }
        setContentView(contentLayout)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // The container id is generated at runtime, so the fragment is added into it by id after
        // setContentView. It is added only on first creation; on recreation the restored fragment
        // reuses the saved container id.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(contentLayout.id, MessageFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, contentLayout.id)
    }

    private companion object {
        const val KEY_CONTAINER_ID = "message_content_container_id"

        fun createContentLayout(activity: MessageActivity): FrameLayout {
            return FrameLayout(activity).apply {
                // A generated id lets the FragmentManager find the container. A FrameLayout with
                // no id cannot host a fragment transaction.
                id = View.generateViewId()
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }
}
