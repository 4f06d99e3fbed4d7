/*
 * Hosts the compose search screen. It shares itself and a callback holder through composition
 * locals, builds a routing holder from the launch extras, and hands that holder to callFunction.
 * When the screen closes by back or by finish, any IntArray the screen stored under "position" is
 * returned to the caller with result code 10001.
 */
package com.rallato.clientapp.container.search

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import com.melrinex.lib.view.AppComposeActivity
import composeui.ApiException
import composeui.LocalHostActivity
import composeui.LocalSearchActions
import app.net2.callFunction
import app.url2.UrlHolder

/**
 * 通用搜索页面
 */
class CommonSearchActivity : AppComposeActivity() {
    /**
     * The back and close callbacks reach composables through LocalSearchActions. Back records the
     * result before dispatching the press, while close just finishes.
     */
    private val actions = ApiException().apply {
        onBack { goBack() }
        onClose {
            closeActivity()
        }
    }

    private fun goBack() {
        setResultPosition()
        onBackPressedDispatcher.onBackPressed()
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Set once a position result has been attached; finish reads it to choose the fade transition.
     */
    private var hasResult = false
    private fun setResultPosition() {
        // A missing value, or one of another type, leaves the result unset. goBack and finish may
        // both call this, which only sets the same extra again.
        val positions = actions.getResult("position") as? IntArray
        if (positions != null) {
            Intent().let {
                hasResult = true
                it.putExtra("position", positions)
                setResult(10001, it)
            }
        }
    }

    @Composable
    override fun renderContent() {
        //自定义一个作用域，将共享的属性存放到里面，子组件通过代理对象去取这里的值，那么当所有组件通过这个代理对象取值时，就感觉是在多个子组件直接直接传递数据一样
        CompositionLocalProvider(
            LocalHostActivity provides this,
            LocalSearchActions provides actions
        ) {
            // remember keeps one holder for the composition, so recompositions do not rebuild it.
            // A missing hintText falls back to the default text, a missing position is null, and
            // the voice dialog defaults to off.
            val jumpHolder = remember {
                val cxt = this
                UrlHolder("qzd://view/feature/search/screen").apply {
                    setPayload(
                        mapOf(
                            "hintText" to (cxt.intent.extras?.getString("hintText")
                                ?: "查企业\u00a0政策\u00a0专利\u00a0专家\u00a0商标\u00a0版权\u00a0资讯"),
                            "position" to cxt.intent.getIntArrayExtra("position"),
                            "isShowVoiceDialog" to cxt.intent.getBooleanExtra(
                                "isShowVoiceDialog",
                                false
                            )
                        )
                    )
                }
            }
            callFunction(jumpHolder)

        }
    }

    override fun finish() {
        setResultPosition()
        super.finish()
        // The fade is applied only when a position result was returned.
        if (hasResult) {
            overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out
            )
        }
    }
}
