/*
 * Renders a result-count title row with an optional list/detail toggle, a right tip area and a
 * reset button, all driven by a CountTitleData implementation. update takes the count text from
 * the data's bindCountText, or else builds a default string with the count highlighted. Each
 * optional part's visibility is derived from nullable fields. Clicks go to a CountTitleListener
 * passed to setListener, and do nothing while none is set.
 */
package com.rallato.clientapp.rallato.common.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util4.TextHelper.Companion.colorKeyword
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class CountTitleViewHolder(parent: ViewGroup)
    : BaseViewHolder<CountTitleViewHolder.CountTitleData>(parent, R.layout.holder_count_title_layout) {

    /**
     * The view fields declared below stay null until this runs.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        rootViewLayout = rootView.findViewById(R.id.root_view_layout)
        countText = rootView.findViewById(R.id.search_count_tv)
        switchListButton = rootView.findViewById(R.id.switch_list_btn)
        rightLayout = rootView.findViewById(R.id.right_layout)
        rightTipText = rootView.findViewById(R.id.right_tip)
        resetButton = rootView.findViewById(R.id.reset_btn)
    }

    private var countText: TextView? = null

    private var switchListButton: ImageView? = null

    private var rightLayout: View? = null
    private var rightTipText: TextView? = null
    private var rootViewLayout: View? = null

    private var resetButton: TextView? = null

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The listener is read at click time, so setListener may be called before or after
        // binding.
        switchListButton?.setOnClickListener { listener?.onSwitchList() }
        rightLayout?.setOnClickListener { listener?.onRightLayout() }
        resetButton?.setOnClickListener { listener?.onReset() }
    }


    override fun update(data: CountTitleData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Zero skips the call and keeps the row's current background.
        if (data.bgColor != 0) {
            rootViewLayout?.setBackgroundColor(data.bgColor)
        }
        countText?.apply {
            // A false return means the data did not set the text. The default resource is then
            // formatted with the count and that count substring is colored: count 12 inserts "12"
            // and highlights it.
            if (!data.bindCountText(this, data.count.toString())) {
                this.text = colorKeyword(
                    mContext,
                    mContext.resources.getString(R.string.qzd_search_counts_str, data.count.toString()),
                    data.count.toString(),
                    R.color.color_427AFF
                )
            }
        }
        // A null showResetBtn hides the button, the same as false.
        resetButton?.setVisible(data.showResetBtn == true)
        // Outcomes: null text reaches the hide below, empty text hides the right layout, "0" shows
        // the layout with the tip hidden, and any other text shows both with that text.
        if (data.rightTipText?.let {
                if (TextUtils.isEmpty(it)) {
                    // 为空时，隐藏右侧布局
                    rightLayout?.setVisible(false) != null
                } else {
                    rightLayout?.setVisible(true)
                    if (it != "0") {
                        rightTipText?.setVisible(true)
                        // 如果不是0，显示提示文字
                        rightTipText?.text = it
                        rightTipText != null
                    } else {
                        // 是0，隐藏提示文字
                        rightTipText?.setVisible(false) != null
                    }
                }
            } != true) {
            rightLayout?.setVisible(false)
        }
        // Null hides the toggle; true shows common_list_image_text, false shows common_list_text.
        data.listOrDetailMode?.let {
            switchListButton?.setVisible(true)
            switchListButton?.setImageResource(
                if (it) {
                    R.mipmap.common_list_image_text
                } else {
                    R.mipmap.common_list_text }
            )
        } ?: run {
            switchListButton?.setVisible(false)
        }
    }

    /**
     * update reads these values on every bind. bindCountText returning true means it has set the
     * text itself, so the default is skipped.
     */
    interface CountTitleData {

        var count: Int

        fun bindCountText(textView: TextView, countString: String): Boolean

        /**
         * 背景颜色，为 0 时不设置
         */
        val bgColor: Int
            get() = 0

        var listOrDetailMode: Boolean?

        val rightTipText:String?

        val showResetBtn: Boolean?
    }

    /**
     * This variant's bindCountText always returns false, so update builds the highlighted default
     * text. A null bgColor argument reads back as 0, so the background is not changed.
     */
    class ConfigurableCountTitleData(
        override var count: Int,
        override var listOrDetailMode: Boolean? = null,
        override val rightTipText: String? = null,
        bgColor: Int? = 0,
        override val showResetBtn: Boolean? = false
    ) : CountTitleData {
        private val bgColorValue: Int? = bgColor

        override val bgColor: Int get() = bgColorValue ?: 0

        override fun bindCountText(textView: TextView, countString: String): Boolean {
            return false
        }
    }

    /**
     * Formats titleResId with the count string, so count 5 passes "5" as its format argument. It
     * returns true so the default text is skipped, and bgColor keeps the interface default of 0.
     */
    class ResourceCountTitleData(
        override var count: Int,
        override var listOrDetailMode: Boolean?,
        override val rightTipText: String?,
        private val titleResId: Int,
        override val showResetBtn: Boolean?
    ) : CountTitleData {

        override fun bindCountText(textView: TextView, countString: String): Boolean {
            textView.text = textView.resources.getString(titleResId, countString)
            return true
        }

    }

    /**
     * Holds one listener; setting null turns all three clicks into no-ops.
     */
    private var listener: CountTitleListener? = null


    fun setListener(listener: CountTitleListener?) {
        this.listener = listener
    }

    interface CountTitleListener {

        fun onSwitchList()

        fun onRightLayout()

        fun onReset()

    }

}
