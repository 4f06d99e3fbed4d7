/*
 * Binds one followed-patent item to a card row: initView finds the child views, initListener wires
 * the row and cancel-button taps, and update fills the views from a PatentFollow on every bind. A
 * row tap reports a click and routes to the patent's link. The cancel button posts an unfollow
 * request, with the adapter position, on the event bus. The views are lateinit, so initView must
 * run before initListener or update touches them.
 */
package com.rallato.clientapp.me.content.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.util4.ImageLoader

import org.json.JSONArray
import org.json.JSONObject

class PatentFollowViewHolder(parent: ViewGroup) :
    BaseViewHolder<PatentFollow>(parent, R.layout.item_fllow_patent) {
    private lateinit var logoIv: ImageView
    private lateinit var tvType: TextView
    private lateinit var tvName: TextView
    private lateinit var tvNum: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvPerson: TextView
    private lateinit var tvState: TextView
    private lateinit var btnCancel: TextView

    /**
     * Builds "title + value" with only the title in a fixed gray. For the title "状态：" (3 chars),
     * the span covers indexes 0 to 3 and the value keeps the TextView's own color.
     * EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncolored.
     */
    private fun buildLabelSpan(title: String, value: String): Spannable =
        SpannableStringBuilder(title).also {
            it.append(value)
            it.setSpan(
                ForegroundColorSpan(Color.parseColor("#7D7D7D")),
                0,
                title.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // mData is read at tap time, so a tap before any bind does nothing. A null
        // appPatentInfoUrl is passed as an empty string.
        rootView.setOnClickListener {
            mData?.run {
                targetSensorClickReport(null)
                QZDRouterSchemeParser.SchemeParserHelper.match2(
                    rootView.context,
                    appPatentInfoUrl ?: "",
                    null
                )
            }
        }
        btnCancel.setOnClickListener {
            mData?.run {
                // The inner run returns the last put's result, which is the same JSONObject. The
                // outer run then posts its text, {"collectFlag":0,"collectIds":[collectId]},
                // paired with the adapter position; that position is RecyclerView.NO_POSITION (-1)
                // when the holder is not bound.
                JSONObject().run {
                    put("collectFlag", 0)
                    put("collectIds", JSONArray().apply { put(collectId) })
                }.run {
                    LiveEventBus.get<Any>("me_event_cancel_me")
                        .post(
                            recyclerViewHolder.absoluteAdapterPosition to toString()
                        )
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        logoIv = rootView.findViewById(R.id.logo_iv)
        tvType = rootView.findViewById(R.id.tv_type)
        tvName = rootView.findViewById(R.id.tv_name)
        tvNum = rootView.findViewById(R.id.tv_num)
        tvTime = rootView.findViewById(R.id.tv_time)
        tvPerson = rootView.findViewById(R.id.tv_person)
        tvState = rootView.findViewById(R.id.tv_state)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
    }

    override fun update(data: PatentFollow, payloads: MutableList<Any>) {
        super.update(data, payloads)
        data.run {
            // A null or empty image URL falls back to the bundled default logo. Both paths round
            // the corners by the common_12 dimension.
            if (patent_img.isNullOrEmpty()) {
                ImageLoader.loadResourceWithDimenCorner(
                    mContext,
                    R.drawable.icon_patent_default_logo,
                    logoIv,
                    R.dimen.common_12
                )
            } else {
                ImageLoader.loadImageWithDimenCorner(
                    mContext,
                    patent_img,
                    logoIv,
                    R.dimen.common_12
                )
            }
            // Visibility is set in both branches because a recycled view may still carry GONE from
            // a previous item.
            if (out_type.isNullOrEmpty().not()) {
                tvType.run {
                    tvType.text = out_type
                    visibility = View.VISIBLE
                }
            } else {
                tvType.visibility = View.GONE
            }

            // Each field shows "--" when it is missing, treating null and empty alike.
            tvName.text = patent_name.orEmpty().ifEmpty { "--" }
            tvNum.text = buildLabelSpan(
                "公开(公告号)：",
                out_num.orEmpty().let { if (it.isEmpty()) "--" else it })

            tvTime.text = buildLabelSpan("申请日：", getDataDes())

            // A null or empty patent_person list shows "--". Otherwise the names are joined with
            // semicolons, so ["A", "B"] becomes "A;B".
            tvPerson.text = buildLabelSpan(
                "当前权利人：",
                patent_person?.takeIf { it.isNotEmpty() }?.joinToString(";") ?: "--"
            )

            tvState.text = buildLabelSpan(
                "状态：",
                valid_status.orEmpty().let { if (it.isEmpty()) "--" else it }
            )
        }
    }

}
