/*
 * A reusable title bar inflates a fixed layout into itself and exposes its back control, centre,
 * sub, bottom and right titles, a tip dot and two optional icons. The constructor inflates first
 * and then binds every lateinit view in initViews, so the setters work only after construction
 * finishes. Setters mostly tie visibility to content: a null or empty string, or a zero resource
 * id, hides the view, while the title, bottom and right setters always show theirs. A back press
 * hides the keyboard and finishes the hosting Activity.
 */
package com.rallato.clientapp.im.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rallato.clientapp.im.R
import app.util.view.ViewUtils.hideKeyboard

/**
 * The AttributeSet parameter is non-null, so the view is meant to be inflated from XML; its
 * context must be an Activity, or the back click's cast throws a ClassCastException.
 */
class ImTitleLayout(mContext: Context, attrs: AttributeSet) : RelativeLayout(mContext, attrs) {
    lateinit var tvTitle: TextView//中间标题
    lateinit var bottom_title: TextView//底部标题
    lateinit var right_title: TextView//右边标题
    lateinit var titleTip: TextView//标题的小圆点
    lateinit var subTitle: TextView//详细标题
    lateinit var im_more2: ImageView//更多图标2
    lateinit var im_more: ImageView //更多图标
    lateinit var tvBack: TextView//返回文字
    lateinit var mImgBack: ImageView//返回图标
    private val context: Context

    init {
        this.context = mContext
        // Inflation must come before initViews, because every lookup there searches the children
        // added here.
        LayoutInflater.from(mContext).inflate(R.layout.im_chat_title_layout, this)
        initViews()
    }

    @SuppressLint("NewApi")
    private fun initViews() {
        val backLayout = findViewById<ViewGroup>(R.id.back_layout)
        mImgBack = findViewById(R.id.img_back)
        tvBack = findViewById(R.id.txt_back)

        // The keyboard is hidden before finish, while the Activity is still active.
        backLayout.setOnClickListener {
            (getContext() as Activity).hideKeyboard()
            (getContext() as Activity).finish()
        }

        im_more = findViewById<View>(R.id.im_more) as ImageView
        im_more2 = findViewById<View>(R.id.im_more2) as ImageView
        tvTitle = findViewById<View>(R.id.title) as TextView
        bottom_title = findViewById<View>(R.id.bottom_title) as TextView
        right_title = findViewById<View>(R.id.right_title) as TextView
        titleTip = findViewById<View>(R.id.title_tip) as TextView
        subTitle = findViewById<View>(R.id.sub_title) as TextView

        // Default state: both icons hidden with no drawable, the standard black back arrow, and
        // the title visible but empty.
        setMoreImage(0)
        setMoreImage2(0)
        setBackArrowIcon()
        setTitleText(null)
    }

    /**
     * 设置返回图标
     */
    fun setBackArrowIcon() {
        mImgBack.setImageDrawable(getContext().resources.getDrawable(R.mipmap.common_back_arrow_black))
    }

    fun getBottomTitleText(): TextView {
        return bottom_title
    }

    fun getSubTitleName(): TextView {
        return subTitle
    }

    fun getTitleText(): String {
        return tvTitle.text.toString()
    }

    /**
     * 设置取消文本
     */
    fun setBackText(text: String?) {
        // Both null and "" hide the back text, so a call with an empty string clears the back
        // label entirely.
        tvBack.visibility = if (text != null && text.isNotEmpty()) View.VISIBLE else View.GONE
        tvBack.text = text
    }

    /**
     * 设置取消颜色
     */
    fun setBackTextColor(color: Int) {
        tvBack.setTextColor(color)
    }

    fun setBottomTitleText(bottomTitleText: String?) {
        // This is shown even for null or empty text; unlike the subtitle, nothing here hides it
        // again.
        bottom_title.visibility = View.VISIBLE
        bottom_title.text = bottomTitleText
    }

    @SuppressLint("NewApi")
    fun setMoreImage(img: Int) {
        // A resource id of 0 hides the icon and clears its drawable; any other id shows the icon
        // and loads that drawable.
        im_more.visibility = if (img == 0x00) View.GONE else View.VISIBLE
        im_more.setImageDrawable(if (img == 0) null else getContext().resources.getDrawable(img))
    }

    @SuppressLint("NewApi")
    fun setMoreImage2(img: Int) {
        im_more2.visibility = if (img == 0x00) View.GONE else View.VISIBLE
        im_more2.setImageDrawable(if (img == 0) null else getContext().resources.getDrawable(img))
    }

    /**
     * The view is looked up again, but it is the same view already held in im_more2.
     */
    fun setMoreImage2Action(listener: OnClickListener) {
        (findViewById<View>(R.id.im_more2) as ImageView).setOnClickListener(listener)
    }

    fun setMoreImage2Visibility(visibility: Int) {
        // This takes View.VISIBLE, View.INVISIBLE or View.GONE; a later setMoreImage2(0) still
        // forces GONE.
        im_more2.visibility = visibility
    }

    fun setMoreImageAction(listener: OnClickListener) {
        (findViewById<View>(R.id.im_more) as ImageView).setOnClickListener(listener)
    }

    fun setMoreImageVisibility(visibility: Int) {
        im_more.visibility = visibility
    }

    fun setRightTitleText(titleText: String?) {
        right_title.visibility = View.VISIBLE
        right_title.text = titleText
    }

    fun setSubTitleName(text: String?) {
        subTitle.visibility = if (text != null && text.isNotEmpty()) View.VISIBLE else View.GONE
        // For null the text becomes "", so the hidden subtitle keeps no stale text.
        subTitle.text = text ?: ""
    }

    fun setTitleAlpha(alpha: Float) {
        tvTitle.alpha = alpha
    }

    /**
     * 设置标题文字
     */
    fun setTitleText(titleText: String?) {
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = titleText
    }

    fun setTitleTip(type: String?) {
        // Only visibility changes here; the value of type is never shown, only whether it is
        // present.
        titleTip.visibility = if (type != null && type.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
