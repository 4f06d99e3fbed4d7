/*
 * Binds a TrademarkCollect to one row of the collected-trademark list. initView stores the child
 * views in lateinit fields. initListener makes a row click open the record's app detail link, and
 * makes the cancel button post an uncollect payload on the event bus. update fills the views for
 * each bound item, taking badge colors from two lookups over shared style pairs. It also
 * re-anchors ConstraintLayout views depending on which optional views are shown.
 */
package com.rallato.clientapp.me.content.bean

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util4.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.me.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * 收藏- 商标
 */
class TrademarkCollectViewHolder(parent: ViewGroup
) : BaseViewHolder<TrademarkCollect>(parent, R.layout.item_collect_trademark){
    /**
     * These corner radii are read once from dimension resources. The large and medium radii shape
     * the state badge, and the small radius rounds the label chip.
     */
    private val largeRadius = parent.resources.getDimension(R.dimen.common_20)
    private val mediumRadius = parent.resources.getDimension(R.dimen.common_12)
    private val smallRadius = parent.resources.getDimension(R.dimen.common_6)


    /**
     * Each style pairs a translucent background (alpha 26 of 255) with an opaque text color.
     * update uses first for the background and second for the text.
     */
    private val validStyle = Color.argb(26, 73, 179, 113) to Color.parseColor("#24a454")
    private val pendingStyle = Color.argb(26, 255, 164, 8) to Color.parseColor("#f77e02")
    private val invalidStyle = Color.argb(26, 255, 70, 70) to Color.parseColor("#ff4646")
    private val expiredStyle = Color.argb(26, 138, 153, 176) to Color.parseColor("#7185a5")
    private val otherStyle = Color.argb(26, 57, 129, 244) to Color.parseColor("#3981f4")

    /**
     * Maps statusflag 1 to 4 to a badge text plus a style pair. Any other value yields null, and
     * update then hides the badge; for example, statusflag 3 gives the third text with
     * pendingStyle.
     */
    private fun resolveStateStyle(trademarkCollect: TrademarkCollect): Pair<String, Pair<Int, Int>>? {
        return when(trademarkCollect.statusflag) {
            1 -> "有权" to validStyle
            2 -> "无权" to expiredStyle
            3 -> "审中" to pendingStyle
            4 -> "其它" to otherStyle
            else -> null
        }

    }

    private fun resolveLabelStyle(trademarkCollect: TrademarkCollect): Pair<Int, Int>?{
        // Only the chip colors are chosen here; update takes the text from global_statusflag_name.
        // RE is handled before the when, which has no RE branch. For RE, the one matching name
        // gets pendingStyle, and any other name, including null, gets invalidStyle.
        if (trademarkCollect.global_statusflag_code == "RE"){
            if (trademarkCollect.global_statusflag_name == "已注册"){
                // 待定
                return pendingStyle
            } else {
                // 无效
                return invalidStyle
            }
        }

        return when( trademarkCollect.global_statusflag_code ) {
            "AN","AS","MA","RG","RN","OTS"-> otherStyle
            "AP","PL","RV" -> pendingStyle
            "EN","IV","IVA" -> expiredStyle
            "FI","LC" -> validStyle
            "AL","CA","EX","OJ","RJ" -> invalidStyle
            else -> null
        }
    }

    private lateinit var logoIv: ImageView
    private lateinit var tvState : TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvLabel: TextView
    private lateinit var tvOrgName: TextView
    private lateinit var tvType: TextView
    private lateinit var tvData: TextView
    private lateinit var tvName: TextView
    private lateinit var btnCancel: TextView

    @SensorsDataInstrumented
    private fun openDetail(holder: TrademarkCollectViewHolder, view: View, it: View) {
        // Navigation happens only when holder.mData is non-null, and a null appDetailUrl is passed
        // as an empty string. The click is tracked either way.
        holder.mData?.let {
            QZDRouterSchemeParser.match2(view.context, it.appDetailUrl ?: "", null)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    override fun initListener(view: View) {
        super.initListener(view)
        // Both listeners read mData when they are clicked, not when they are wired, so they act on
        // whichever item is bound at that moment.
        view.setOnClickListener {
            openDetail(this, view, it)
        }
        // btnCancel is lateinit, so initView must run before this method or this line throws.
        btnCancel.setOnClickListener {
            cancelCollect(this, it)
        }
    }

    @SensorsDataInstrumented
    private fun cancelCollect(holder: TrademarkCollectViewHolder, it: View) {
        holder.mData?.let {
           // Builds a payload shaped like {"collectFlag":0,"collectIds":[collectId]}, with one id
           // per click.
           JSONObject().let {
               it.put("collectFlag", 0)
               it.put("collectIds", JSONArray().apply {
                   put(holder.mData?.collectId)
               })
               // The row's absoluteAdapterPosition is paired with the JSON string, so receivers of
               // the me_event_cancel_me key get both. No request is sent from here.
               LiveEventBus.get<Any>("me_event_cancel_me").post(holder.recyclerViewHolder.absoluteAdapterPosition to it.toString())
           }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    override fun initView(view: View) {
        super.initView(view)
        logoIv = view.findViewById(R.id.logo_iv)
        tvState = view.findViewById(R.id.tv_state)
        tvTitle = view.findViewById(R.id.tv_name)
        tvLabel = view.findViewById(R.id.tv_label)
        tvOrgName = view.findViewById(R.id.tv_org_num)
        tvType = view.findViewById(R.id.tv_type)
        tvData = view.findViewById(R.id.tv_data)
        tvName = view.findViewById(R.id.tv_apply_name)
        btnCancel = view.findViewById(R.id.btn_cancel)
    }

    @SuppressLint("SetTextI18n")
    override fun update(data: TrademarkCollect, payloads: MutableList<Any>) {
        super.update(data, payloads)

        if (data.image_url.isNullOrEmpty()) {
            ImageLoader.loadResourceWithDimenCorner(mContext, R.drawable.tradmark_no_pic, logoIv, R.dimen.common_12)
        } else {
            ImageLoader.loadImageWithDimenCorner(mContext, data.image_url, logoIv, R.dimen.common_12)
        }
        // The else branch runs only when resolveStateStyle returns null. The let block ends in an
        // assignment, so it yields Unit and is never null.
        resolveStateStyle(data)?.let { pair ->
            tvState.visibility = View.VISIBLE
            tvState.setTextColor(pair.second.second)
            tvState.text = pair.first
            tvState.background = solidCornersRect(pair.second.first, 0f, largeRadius, mediumRadius, 0f)
        } ?: kotlin.run {
            tvState.visibility = View.GONE
        }

        tvTitle.text = data.name
        // A null or empty name hides the title. The label and tvOrgName anchors below check this
        // visibility, so it must be set first.
        tvTitle.visibility = data.name.isNullOrEmpty().let { isEmpty ->
            if(isEmpty) View.GONE
            else View.VISIBLE
        }
        tvTitle.paint.isFakeBoldText = true

        resolveLabelStyle(data)?.let { pair ->
            tvLabel.visibility = View.VISIBLE
            tvLabel.background = pair.first.solidRoundRect(smallRadius)
            tvLabel.setTextColor(pair.second)
            tvLabel.text = data.global_statusflag_name
            // Reassigning layoutParams applies the new anchors. With a visible title, the label's
            // top and bottom both attach to the title, which centers it on that line. With a
            // hidden title, its top attaches to the logo and its bottom anchor is cleared.
            tvLabel.layoutParams = (tvLabel.layoutParams as ConstraintLayout.LayoutParams).also {
                it.topToTop = tvTitle.takeIf { title -> title.visibility == View.VISIBLE }?.id ?: logoIv.id
                it.bottomToBottom = tvTitle.takeIf { title -> title.visibility == View.VISIBLE }?.id ?: ConstraintLayout.LayoutParams.UNSET
            }
        } ?: kotlin.run {
            tvLabel.visibility = View.GONE
        }

        tvOrgName.text = data.reg_num
        // tvOrgName sits below the title when the title is shown, and below the label otherwise.
        tvOrgName.layoutParams = (tvOrgName.layoutParams as ConstraintLayout.LayoutParams).also {
            it.topToBottom = tvTitle.takeIf { view -> view.visibility == View.VISIBLE }?.id ?: tvLabel.id
        }
        tvType.text = data.nice_type_num_name
        tvData.let { view ->
            val sb = SpannableStringBuilder()
            sb.append("申请日期：")
            val titleColor = ContextCompat.getColor(view.context, R.color.rallato_color_text_title)
            val titleSpan = ForegroundColorSpan(titleColor)
            // start is taken after the prefix, so the title color covers only the date or "--" and
            // the prefix keeps its default color.
            var start = sb.length
            sb.append(data.app_date.takeUnless { it.isNullOrEmpty() } ?: "--")
            sb.setSpan(titleSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = SpannedString(sb)
        }

        tvName.let { view ->
            val sb = SpannableStringBuilder()
            sb.append("申请人：")
            val titleColor = ContextCompat.getColor(tvData.context, R.color.rallato_color_text_title)
            val titleSpan = ForegroundColorSpan(titleColor)
            var start = sb.length
            // Joins app_person with ';' and then strips the trailing separator. ["A","B"] gives
            // "A;B". A null or empty list, or [""] (which leaves ";" and then ""), falls back to
            // "--".
            sb.append(StringBuilder().let {
                data.app_person.orEmpty().forEach { p ->
                    it.append(p)
                    it.append(";")
                }
                if(it.isNotEmpty()) it.deleteCharAt(it.length-1)
                it
            }.toString().takeUnless { it.isEmpty() } ?: "--")

            sb.setSpan(titleSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = SpannedString(sb)
        }
    }
}
