/*
 * A home-page pull-to-refresh header that also drives a "second floor" panel. It shows prompt
 * texts, vibrates when the pull reaches the release point, and reports state and drag progress
 * through three optional callbacks. onStateChanged maps refresh states to texts and callbacks, and
 * onMoving runs on every drag step to fade the scrim background and report progress. When the
 * second floor finishes, the texts reset and a HomeTwoLevelContainerLayout parent is told to
 * finish and close.
 */
package com.rallato.clientapp.home.home.view

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.rallato.clientapp.home.R
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import app.config.LoginProvider as AppSessionHolder
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * 主页刷新
 */
class HomeClassicsHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    SimpleComponent(context, attrs, 0),
    RefreshHeader {

    private var state: RefreshState? = null

    /**
     * 二楼即将开启的状态的回调接口。 true: 进入二楼， false: 关闭二楼
     */
    var twoLevelCallBack: ((Boolean) -> Unit)? = null

    /**
     * 二楼拖动进度回调
     */
    var twoLevelDragProgressCall: ((Float) -> Unit)? = null

    /**
     * 进入二楼or关闭
     */
    var openTwoLevelCall: ((Boolean) -> Unit)? = null



    /**
     * The background, whose alpha follows the pull percent in onMoving.
     */
    private val scrimDrawable = ScrimDrawable()

    private val titleView: TextView
    private val subtitleView: TextView

    init {
        // attachToRoot is true, so the layout's views become children and findViewById can find
        // them. The !! throws if title or tv_subtitle is missing.
        LayoutInflater.from(context).inflate(R.layout.refresh_head_homepage, this, true)
        titleView = findViewById<TextView>(R.id.title)!!.apply {
            this.paint.isFakeBoldText = true
        }
        subtitleView = findViewById<TextView>(R.id.tv_subtitle)!!.apply {
            // Puts the icon, a common_32 square, to the right of the subtitle with common_12
            // padding.
            ContextCompat.getDrawable(context, R.drawable.icon_home_two_level)?.run {
                val wh = resources.getDimensionPixelSize(R.dimen.common_32)
                this.setBounds(0, 0, wh, wh)
                compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.common_12)
                setCompoundDrawables(null, null, this, null)
            }
        }
        background = scrimDrawable
    }


    private fun vibrate() {
        // From API 31 the vibrator comes from VibratorManager, and below that from
        // VIBRATOR_SERVICE.
        val sysService: Vibrator = if (Build.VERSION.SDK_INT >= 31) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        val version = Build.VERSION.SDK_INT
        /*构建震动效果*/
        if (version > 26) {
            // A 20 ms one-shot at amplitude 255, the maximum. API 26 itself and lower use the
            // duration-only call.
            sysService.vibrate(VibrationEffect.createOneShot(20, 255))
        } else {
            sysService.vibrate(20)
        }
    }

    fun setTopPadding(layout: RefreshLayout, topPadding: Int) {
        // Shifts the header's start by topPadding pixels inside the given layout.
        layout.setHeaderInsetStartPx(topPadding)
    }


    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        super.onStateChanged(refreshLayout, oldState, newState)
        state = newState
        when (newState) {
            RefreshState.TwoLevel -> {
                // Entering the TwoLevel state reports true to openTwoLevelCall.
                openTwoLevelCall?.invoke(true)
            }
            RefreshState.TwoLevelFinish -> {
                twoLevelCallBack?.invoke(false)
                titleView.text="快捷应用在星桥二楼"
                subtitleView.text="请下拉访问"
                (refreshLayout as? HomeTwoLevelContainerLayout)?.finishTwoLevel()
                (refreshLayout as? HomeTwoLevelContainerLayout)?.closeTwoLevel()
            }
            RefreshState.TwoLevelReleased -> {
                // Opening is reported to twoLevelCallBack only while a user is logged in;
                // otherwise nothing is reported.
                if (AppSessionHolder.isLoggedIn) {
                    twoLevelCallBack?.invoke(true)
                }
            }
            RefreshState.ReleaseToTwoLevel -> {
                titleView.text="释放进入二楼快捷应用"
                subtitleView.text = ""
                // Vibrates on each transition into ReleaseToTwoLevel.
                vibrate()
            }
            else -> {
                // Every other state restores the default prompts.
                titleView.text="快捷应用在星桥二楼"
                subtitleView.text="请下拉访问"
            }
        }

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        // The same percent drives the scrim alpha and the progress callback.
        scrimDrawable.updateAlpha(percent)
        twoLevelDragProgressCall?.invoke(percent)
        // Runs on every move, so listeners get true repeatedly while the header is pulled out at
        // all and false once the offset is back to 0.
        openTwoLevelCall?.invoke(offset > 0)
    }
}
