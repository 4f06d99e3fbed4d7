/*
 * Binds a favorited paper entry: its title, a category tag, journal name, publication year and
 * citation count. The last three are each shown as a label followed by a value in a fixed color.
 * Views are looked up once in initView, listeners are attached in initListener, and update refills
 * the text on each bind. Tapping the card opens the item's linkUrl through the router. The cancel
 * button, as in CollectReportItemHolder, posts the adapter position and a JSON uncollect request
 * on the "me_event_cancel_me" bus instead of changing the list itself.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.channel.bean.CollectTreatisBean
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import org.json.JSONArray
import org.json.JSONObject
import app.search.channel.TreatisHolders.mapTreatisCategory

@StabilityInferred(parameters = 0)
internal class CollectTreatisViewHolder(parent: ViewGroup) :
    BaseViewHolder<CollectTreatisBean>(parent, R.layout.holder_global_search_treatis_collect) {

    /**
     * These fields are filled in initView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvTitle: TextView // 标题
    private lateinit var tvKeyword: TextView // 标签
    private lateinit var tvJournalsName: TextView // 期刊名称
    private lateinit var tvYear: TextView // 出版年
    private lateinit var tvCount: TextView // 被引用次数
    private lateinit var btnCancle: TextView // 取消收藏

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)
        tvKeyword = rootView.findViewById(R.id.tv_kewords)
        tvJournalsName = rootView.findViewById(R.id.tv_journals_name)
        tvYear = rootView.findViewById(R.id.tv_year)
        tvCount = rootView.findViewById(R.id.tv_count)
        btnCancle = rootView.findViewById(R.id.btn_cancel)
        // Set once here because this background does not depend on the bound item.
        tvKeyword.background =
            solidRoundRect(
                Color.parseColor("#269FACC3"),
                rootView.resources.getDimension(R.dimen.common_8)
            )
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // With no bound item or a null linkUrl, the tap does nothing; unlike the report
            // holder, there is no login gate or fast-click check.
            val item = mData ?: return@setOnClickListener
            val url = item.linkUrl ?: return@setOnClickListener
            QZDRouterSchemeParser.match2(
                rootView.context, url, null
            )
        }
        btnCancle.setOnClickListener {
            // collectId is read from mData at click time and sent as a one-element collectIds
            // array with collectFlag 0.
            val jsonObject = JSONObject().apply {
                put("collectFlag", 0)
                val jsonArray = JSONArray()
                jsonArray.put(mData?.collectId)
                put("collectIds", jsonArray)
            }
            LiveEventBus.get<Pair<Int, String>>("me_event_cancel_me").post(
                recyclerViewHolder.absoluteAdapterPosition to jsonObject.toString()
            )
        }
    }

    override fun update(data: CollectTreatisBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvTitle.text = data.doc_title
        // If doc_type is null or empty, the first publicationVO.level entry is used, or null if
        // there is none. Otherwise doc_type is mapped through mapTreatisCategory. For example, an
        // empty doc_type with level ["A","B"] gives "A". The tag is hidden when the result is null
        // or empty.
        var category: CharSequence? = null
        if (data.doc_type.isNullOrEmpty()) {
            category = data.publicationVO?.level?.firstOrNull()
        } else {
            category = (mapTreatisCategory(data.doc_type ?: ""))
        }
        tvKeyword.text = category
        tvKeyword.isVisible = !category.isNullOrEmpty()

        tvYear.text = data.publicationVO?.publication_year

        tvJournalsName.text = SpannedString(
            SpannableStringBuilder().apply {
                append("发表期刊名：")
                // start marks the end of the label, so the color covers only the value. "发表期刊名："
                // is 6 characters, so the span starts at 6. A missing or blank name shows "--".
                val start = this.length
                val journalName = data.publicationVO?.publication_name_ori?.takeIf { it.isNotBlank() } ?: "--"
                append(journalName)
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#292A2D")),
                    start,
                    this.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )

        // "出版年：" is 4 characters, so the colored value starts at index 4. A missing or blank year
        // shows "--".
        tvYear.text = SpannedString(
            SpannableStringBuilder().apply {
                append("出版年：")
                val start = this.length
                val year = data.publicationVO?.publication_year?.takeIf { it.isNotBlank() } ?: "--"
                append(year)
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#292A2D")),
                    start,
                    this.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )

        // The count is appended with toString and has no "--" fallback. "被引用次数：" is 6 characters,
        // so the colored span starts at 6.
        tvCount.text = SpannedString(
            SpannableStringBuilder().apply {
                append("被引用次数：")
                val start = this.length
                val count = data.cite_num_related
                append(count.toString())
                // INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the color,
                // while text inserted at its end does not. SpannedString then freezes an immutable
                // copy of the builder.
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#292A2D")),
                    start,
                    this.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
    }
}
