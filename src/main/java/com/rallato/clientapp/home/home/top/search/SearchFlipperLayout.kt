/*
 * A home-page search box built in code: a white rounded frame holding a search icon at the start,
 * a voice icon at the end and a TextSwitcher between them that scrolls hint strings upward.
 * setHints fills the hint list, falling back to one default string. startFlipping and stopFlipping
 * toggle a running flag, and a main-looper Handler posts message 0, which advances pageIndex,
 * shows the next hint and queues the next message three seconds later. Tapping a hint passes its
 * text to call with isVoice false. Tapping the voice icon asks for RECORD_AUDIO and, on grant,
 * passes currentHint with isVoice true.
 */
package com.rallato.clientapp.home.home.top.search

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.util.requestPermission
import app.util4.ClickGuard
import app.util4.ToastUtils
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle as bindLifecycle

class SearchFlipperLayout(context: Context) : FrameLayout(context){

    /**
     * 回调
     */
    var call:((query:String,isVoice:Boolean)->Unit)?=null

    /**
     * 搜索图标
     */
    private val searchIcon: AppCompatImageView

    /**
     * 语音按钮的icon
     */
    private val voiceIcon: AppCompatImageView

    /**
     * 提示的switcher
     */
    private val switcher: TextSwitcher

    /**
     * 提示的数据
     */
    private val hints = ArrayList<String>()

    /**
     * 当前提示内容
     */
    private var currentHint = ""

    /**
     * 当前提示的索引
     */
    private var pageIndex = 0

    /**
     * 是否正在翻动
     */
    private var running = false

    /**
     * 使用Handler控制翻动
     */
    private val flipHandler: Handler = HintFlipHandler()

    /**
     * 是否展开
     */
    private var expanded: Boolean = false

    /**
     * 提示文字点击
     */
    private fun onHintClick(text: AppCompatTextView, it: View) {
        // Reads the text of the tapped child itself, so the query is whatever that one of the
        // switcher's two hint views is showing.
        val query = text.text.toString()
        reportSearchBoxClick()
        // call is nullable, so with no callback set the click is only reported.
        call?.invoke(query, false)
    }

    private fun reportSearchBoxClick() {
        SensorsTracker.report(SC_EVENT_00079().apply {
            moduleName = "搜索框"
            buttonName = "搜索框"
            pageTitle = "APP首页"
            requirement_id = "257"
            track_sign = "ageneral.b1701.c1768.click.SC_EVENT_00079"
        })
    }

    /**
     * 创建一个搜索提示的view
     */
    private fun createHintView(context: Context, it: SearchFlipperLayout): View {

        // Called through the switcher's factory, which TextSwitcher uses to build its child views,
        // so every child gets the same style and the same click handling.
        val text = AppCompatTextView(context)

        text.run {
            // One line with END ellipsizing keeps a long hint truncated to the box width instead
            // of wrapping.
            maxLines = 1
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.common_28))
            setTextColor(Color.parseColor("#9DABC0"))
            ellipsize = TextUtils.TruncateAt.END

            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

            gravity = Gravity.CENTER_VERTICAL

            setOnClickListener {
                onHintClick(text, it)
            }
        }

        return text

    }

    //设置搜索搭配词
    fun setHints(items: List<String>?) {
        // Null or empty input becomes a one-element list holding the default string, so hints
        // always has at least one entry after this call.
        val list = if (items.isNullOrEmpty()) {
            listOf(resources.getString(R.string.hint_search_all))
        } else {
            items
        }
        // Drops any pending flip before the list is replaced, so a queued message is not handled
        // against the old list.
        flipHandler.removeCallbacksAndMessages(null)
        hints.clear()
        hints.addAll(list)
        if (hints.isNotEmpty()) {
            currentHint = hints[0]
            // Shows the first entry at once rather than waiting for the next timer tick.
            switcher.setText(currentHint)
        }
        // Re-arms the 3000 ms timer only while startFlipping is in effect; with a single hint
        // scheduleNextHint queues nothing, so the default hint never flips.
        if (running) {
            scheduleNextHint(3000)
        }
    }

    //展开搜索框
    fun expand() {
        // init ends with expanded true, so expand does nothing until collapse has run, and
        // repeated calls are no-ops.
        if (expanded) return
        expanded = true
        // Clearing pending flips means the restart below waits a full 3000 ms after the layout
        // change.
        flipHandler.removeCallbacksAndMessages(null)
        val searchParams = (searchIcon.layoutParams as LayoutParams).apply {
            setMargins(context.resources.getDimensionPixelOffset(R.dimen.common_18), 0, 0, 0)
        }
        searchIcon.layoutParams = searchParams
        val voiceParams = (voiceIcon.layoutParams as LayoutParams).apply {
            // The only margin that differs between the two states is the voice icon's end margin:
            // common_28 here, common_18 in collapse.
            setMargins(
                0, 0, resources.getDimenPixelOffset(R.dimen.common_28), 0
            )
        }
        voiceIcon.layoutParams = voiceParams
        (switcher.layoutParams as LayoutParams).apply {
            // The voice params were assigned just above, so the new right margin is read here. The
            // end margin is the icon's measured width plus that margin; for example, a 48 px icon
            // with a 28 px margin gives 76 px. Before the first measure pass measuredWidth is 0,
            // so only the margin counts.
            setMargins(
                context.resources.getDimensionPixelOffset(R.dimen.common_65), 0,
                voiceIcon.measuredWidth + ((voiceIcon.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0),
                0
            )
        }.also {
            switcher.layoutParams = it
        }
        // Flipping is scheduled here only while startFlipping is in effect.
        if (running) {
            scheduleNextHint(3000)
        }
    }

    //折叠搜索框
    fun collapse() {
        // Mirrors expand; returns early when already collapsed.
        if (!expanded) return
        flipHandler.removeCallbacksAndMessages(null)
        expanded = false
        val searchParams = (searchIcon.layoutParams as LayoutParams).apply {
            setMargins(
                context.resources.getDimensionPixelOffset(R.dimen.common_18),
                0,
                0,
                0
            )
        }
        searchIcon.layoutParams = searchParams
        val voiceParams = (voiceIcon.layoutParams as LayoutParams).apply {
            setMargins(
                0, 0, resources.getDimenPixelOffset(R.dimen.common_18), 0
            )
        }
        voiceIcon.layoutParams = voiceParams
        (switcher.layoutParams as LayoutParams).apply {
            // Same end-margin rule as expand, now using the smaller common_18 margin just assigned
            // to the voice icon.
            setMargins(
                context.resources.getDimensionPixelOffset(R.dimen.common_65), 0,
                voiceIcon.measuredWidth + ((voiceIcon.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0),
                0
            )
        }.also {
            switcher.layoutParams = it
        }
        if (running) {
            scheduleNextHint(3000)
        }
    }

    fun startFlipping() {
        running = true
        // The first flip comes 3000 ms after this call. Calling it again only restarts that wait,
        // because scheduleNextHint removes any queued message 0 first.
        scheduleNextHint(3000)
    }

    fun stopFlipping() {
        running = false
        // Clearing the running flag also stops setHints, expand and collapse from re-arming the
        // timer.
        flipHandler.removeCallbacksAndMessages(null)
    }

    private fun scheduleNextHint(interval: Long) {
        // With zero or one hint there is nothing to rotate, so no message is queued.
        if (hints.size <= 1) {
            return
        }
        // Removing first keeps at most one message 0 pending, so repeated scheduling never makes
        // hints rotate faster.
        flipHandler.removeMessages(0)
        flipHandler.sendEmptyMessageDelayed(0, interval)
    }

    /**
     * Bound to the main looper, so setText always runs on the UI thread. As an inner class it
     * reads the layout's hints and switcher directly.
     */
    private inner class HintFlipHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (hints.isNotEmpty()) {
                // Wraps around the list: with 3 hints and pageIndex 2, the increment gives 3 and 3
                // % 3 gives 0, the first hint.
                pageIndex++
                pageIndex %= hints.size

                currentHint = hints[pageIndex]
                switcher.setText(currentHint)
                // Each flip queues the next one, so flipping runs until stopFlipping clears the
                // queue or until fewer than two hints remain.
                scheduleNextHint(3000)
            }
        }
    }

    init {
        voiceIcon = AppCompatImageView(context)
        //搜索放大镜
        searchIcon = AppCompatImageView(context).apply {
            //图片大小
            val imageSize = resources.getDimensionPixelSize(R.dimen.common_40)
            val layoutParams = LayoutParams(imageSize, imageSize).apply {
                setMargins(resources.getDimensionPixelOffset(R.dimen.common_18), 0, 0, 0)
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
            }
            setLayoutParams(layoutParams)
            // Tinted with the same gray as the hint text. It is set as a background, so it is
            // stretched to the icon's size.
            val drawable = ContextCompat.getDrawable(context, R.mipmap.common_search_gray)?.apply {
                setTint(Color.parseColor("#9DABC0"))
            }
            setBackgroundDrawable(drawable)
        }

        //语音图标
        voiceIcon.apply {
            val iconSize = resources.getDimenPixelOffset(R.dimen.common_48)
            val params = LayoutParams(iconSize, iconSize).apply {
                setMargins(0, 0, resources.getDimenPixelOffset(R.dimen.common_28), 0)
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
            }
            layoutParams = params

            val drawable = ContextCompat.getDrawable(context, com.rallato.clientapp.home.R.drawable.ic_voice_search)?.apply {
                setBounds(0, 0, resources.getDimenPixelOffset(R.dimen.common_48), resources.getDimenPixelOffset(R.dimen.common_48))
                setTint(Color.parseColor("#9DABC0"))
            }
            setImageDrawable(drawable)
            //设置点击回调，过快的点击被忽略
            setOnClickListener {
                if (!ClickGuard.isThrottled()) {
                    startVoiceInput()
                }
            }
        }

        //搜索搭配词
        switcher = TextSwitcher(context).apply {
            // The initial end margin reserves room for the voice icon before any measure pass.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                setMargins(
                    resources.getDimensionPixelOffset(R.dimen.common_65), 0,
                    resources.getDimenPixelOffset(R.dimen.common_76), 0
                )
            }

            // Together with outAnimation, the new hint rises from one parent height below while
            // the old one leaves one parent height upward. Each 1000 ms slide fits inside the 3000
            // ms flip interval.
            inAnimation = TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f
            ).apply {
                duration = 1000
            }

            outAnimation = TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f
            ).apply {
                duration = 1000
            }
            setFactory {
                createHintView(context, this@SearchFlipperLayout)
            }
        }

        //设置layout位置属性
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //背景
        background = solidRoundRect(Color.WHITE, resources.getDimension(R.dimen.common_16))

        // Children are drawn in add order, so the voice icon is drawn above the switcher wherever
        // the two overlap.
        addView(searchIcon)
        addView(switcher)
        addView(voiceIcon)
        // Installs the default hint. running is still false here, so nothing flips until
        // startFlipping.
        setHints(null)
        reportVoiceShow()
        // Set last, so the layout built above counts as the expanded state; its common_28 voice
        // margin matches expand.
        expanded = true
    }

    /**
     * 上报语音搜索曝光
     */
    private fun reportVoiceShow() {
        SensorsTracker.report(SC_EVENT_00078().apply {
            pageName = SearchFlipperLayout::class.java.name
            moduleName = "语音搜索"
            buttonName = "语音搜索"
            pageTitle = "APP首页"
            requirement_id = "498"
            track_sign = "aqzdsearch.b4225.show.SC_EVENT_00078"
        })
    }

    /**
     * 上报语音搜索点击
     */
    private fun reportVoiceClick() {
        SensorsTracker.report(SC_EVENT_00079().apply {
            pageName = SearchFlipperLayout::class.java.name
            moduleName = "语音搜索"
            buttonName = "语音搜索"
            pageTitle = "APP首页"
            requirement_id = "498"
            track_sign = "aqzdsearch.b4225.click.SC_EVENT_00079"
        })
    }

    private fun startVoiceInput() {
        reportVoiceClick()
        requestRecordAudio()
    }

    /**
     * The request runs only when context is a FragmentActivity; otherwise a voice tap is only
     * reported. bindLifecycle ties the subscription to the activity's lifecycle.
     */
    private fun requestRecordAudio() {
        (context as? FragmentActivity)?.let { activity ->
            activity.requestPermission(
                Manifest.permission.RECORD_AUDIO,
                reject = { onRecordPermissionDenied() }
            ).subscribe({
                // currentHint is the hint on screen when the permission result arrives, which may
                // have flipped since the tap.
                onPermissionGranted(it)
            }, {
                onPermissionError(it)
            }).bindLifecycle(activity.lifecycle)
        }
    }

    private fun onPermissionGranted(it: Boolean) {
        call?.invoke(currentHint, true)
    }

    private fun onPermissionError(it: Throwable?) {
    }

    private fun onRecordPermissionDenied() {
        // Shown when the reject callback runs, that is, when the user denies the recording
        // permission.
        ToastUtils.showShortToastIfNotEmpty(context, "录音权限被拒绝")
    }
}
