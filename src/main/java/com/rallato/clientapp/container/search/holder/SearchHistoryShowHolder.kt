/*
 * Shows a list of strings as tappable labels with a clear button, or, when nobody is logged in, a
 * prompt whose first words ask for login. Login state is read in initView and again on every
 * update, so a rebind switches the row between prompt, history and hidden. Taps go to callbacks
 * set through setClearAction and setItemAction; while these are null, taps do nothing.
 */
package com.rallato.clientapp.container.search.holder

import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.config.LoginProvider
import app.util4.ClickGuard
import com.rallato.clientapp.container.search.view.HistoryLayoutTextLabelLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class SearchHistoryShowHolder(parent: ViewGroup, @LayoutRes res: Int = R.layout.holder_search_suggest_histroy) :
    BaseViewHolder<List<String>>(parent, res) {


    private lateinit var ivClear: ImageView
    private lateinit var flexContent: HistoryLayoutTextLabelLayout
    private lateinit var notLoginTv: TextView
    private lateinit var myRootView: View
    /**
     * Captured once at construction; every isLoggedIn check in this holder goes through it.
     */
    private val tracker = LoginProvider.providerHelper.provider

    private var clearAction: (() -> Unit)? = null
    private var itemAction: ((text: String) -> Unit)? = null


    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.findViewById<TextView>(R.id.tv_tip)?.paint?.let {
            it.isFakeBoldText = true
        }
        myRootView = rootView


        ivClear = rootView.findViewById(R.id.iv_clear)
        flexContent = rootView.findViewById(R.id.flex_content)
        notLoginTv = rootView.findViewById(R.id.tv_not_login)

        //默认隐藏
        setVisibleOrGone(ivClear, false)
        setVisibleOrGone(flexContent, false)
        // Logged-out rows show the prompt at once; logged-in rows stay hidden until update brings
        // a non-empty list.
        if (tracker.isLoggedIn().not()) {
            showNotLoginTip(rootView)
        } else {
            rootView.visibility = View.GONE
        }
        /*
         将ivClear的点击区域向四周各扩大common_15
         这里需要对ivClear的父view设置TouchDelegate，而不是对ivClear本身
         */
        ivClear.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Runs on the first layout only, so the enlarged area comes from ivClear's first
                // bounds and is not recomputed if it moves later.
                v?.removeOnLayoutChangeListener(this)
                val touchBounds = Rect()
                ivClear.getHitRect(touchBounds)
                val padding = mContext.resources.getDimensionPixelOffset(R.dimen.common_15)
                // Each side grows by common_15, so a hit rect of (100, 20, 140, 60) with a 15 px
                // offset becomes (85, 5, 155, 75). Setting it on the parent replaces any delegate
                // the parent already had.
                touchBounds.right += padding
                touchBounds.top -= padding
                touchBounds.bottom += padding
                touchBounds.left -= padding

                //创建TouchDelegate对象，将扩展后的区域设置为ivClear的点击区域
                val touchDelegate = TouchDelegate(touchBounds, ivClear)

                (ivClear.parent as View).setTouchDelegate(touchDelegate)
            }
        })


    }

    /**
     * Nested rather than inner, so it holds no holder reference and takes its context from the
     * tapped widget.
     */
    class LoginUnlockSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Returns without asking for login whenever ClickGuard.isWithinInterval(800) reports
            // true.
            if (ClickGuard.isWithinInterval(800)) return

            val arr = ArrayMap<String, String>().apply {
                put("businessSource", "APP综合搜索-联想框模块-登录解锁历史搜索")
            }
            LoginProvider.providerHelper.requireLogin(widget.context, arr)


        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#3981F4")
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    private fun showNotLoginTip(rootView: View) {

        setVisibleOrGone(rootView, true)
        setVisibleOrGone(ivClear, false)
        setVisibleOrGone(flexContent, false)
        setVisibleOrGone(notLoginTv, true)
        // Both spans cover indices 0 to 4, exactly the four leading characters.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from spreading over the appended text.
        val builder = SpannableStringBuilder("登录解锁")
        builder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    rootView.context, R.color.rallato_color_text_primary
                )
            ), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append("搜索历史和关键词推荐")
        builder.setSpan(LoginUnlockSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        notLoginTv.text = builder
        // LinkMovementMethod delivers taps to the ClickableSpan; without it, the prompt would not
        // react.
        notLoginTv.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setClearAction(action: (() -> Unit)?) {
        clearAction = action
    }

    fun setItemAction(action: ((text: String) -> Unit)?) {
        itemAction = action
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Relies on initView having set ivClear first.
        ivClear.setOnClickListener {
            clearAction?.invoke()
        }
    }

    override fun update(data: List<String>, payloads: MutableList<Any>) {
        super.update(data, payloads)
        setVisibleOrGone(ivClear, data.isEmpty())

        // Clears the old labels before any early return, so a logged-out or empty state never
        // keeps a previous list.
        flexContent.setData(emptyList())
        if (tracker.isLoggedIn().not()) {
            showNotLoginTip(myRootView)
            return
        } else {
            notLoginTv.visibility = View.GONE
        }
        // A logged-in user with an empty list hides the whole row.
        if (data.isEmpty()) {
            setVisibleOrGone(myRootView, false)
            return
        }
        setVisibleOrGone(myRootView, true)
        setVisibleOrGone(flexContent, true)
        setVisibleOrGone(ivClear, true)

        flexContent.setData(data)
        // The action is replaced on each bind and forwards each tapped label's text to itemAction.
        flexContent.action = {
            itemAction?.invoke(it)
        }
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
    }
}
