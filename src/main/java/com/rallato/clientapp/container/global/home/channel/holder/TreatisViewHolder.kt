/*
 * Binds one literature search result to a list row showing its title, authors, summary, source
 * line with pill tags, citation count, keyword tags and a DOI button. initView looks up the views
 * once and sizes the DOI icon. initListener attaches click handlers that read the currently bound
 * mData when clicked, so they follow each rebind. update fills every view from the new item.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ImageSpan
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.LoginProvider
import app.search.channel.TreatisHolders
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.MoreTagsView
import com.rallato.clientapp.container.global.home.channel.bean.TreatisBean
import com.rallato.clientapp.container.global.home.view.SpacerDrawable
import com.rallato.clientapp.container.global.home.view.TextPillDrawable
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.TreatisBridge
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import unnamed.Router

open class TreatisViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<TreatisBean>(parent, layoutId) {

    private lateinit var tvTitle: TextView
    private lateinit var tagsView: MoreTagsView
    private lateinit var tvAuthors: TextView
    private lateinit var tvSummary: TextView
    private lateinit var tvKeywords: TextView
    private lateinit var tvCount: TextView
    private lateinit var tvDoi: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)
        tagsView = rootView.findViewById(R.id.moreTags)
        tvAuthors = rootView.findViewById(R.id.tv_authors)
        tvSummary = rootView.findViewById(R.id.tv_summary)
        tvKeywords = rootView.findViewById(R.id.tv_kewords)
        tvCount = rootView.findViewById(R.id.tv_count)
        tvDoi = rootView.findViewById(R.id.tv_doi)

        // setCompoundDrawables draws with the bounds already set, so the icon is given square
        // common_24 bounds here; if the drawable is null, no icon is shown.
        val drawable = ContextCompat.getDrawable(rootView.context, R.drawable.search_brinono_doi)
        if (drawable != null) {
            val size = rootView.resources.getDimensionPixelSize(R.dimen.common_24)
            drawable.setBounds(0, 0, size, size)
        }
        tvDoi.setCompoundDrawables(drawable, null, null, null)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // appLink wins whenever it is non-null, even if empty, and linkUrl is used only as the
            // fallback. If both are null there is no navigation, but the click is still reported
            // below.
            val link = mData?.appLink ?: mData?.linkUrl
            if (link != null) {
                val arrayMap = ArrayMap<String, String>()
                // A null or empty businessSource is replaced by a fixed label, so the login
                // request always carries a value.
                arrayMap["businessSource"] = if (mData?.businessSource.isNullOrEmpty()) {
                    "综合搜索-文献页签列表-登录解锁"
                } else {
                    mData?.businessSource ?: ""
                }
                // Routing happens inside the requireLogin callback, so the link opens only once
                // the login requirement is met.
                LoginProvider.requireLogin(rootView.context, arrayMap) {
                    QZDRouterSchemeParser.match2(rootView.context, link, null)
                }
            }
            mData?.exertReportSearchResultClickMsg(mContext.javaClass.name)
        }
        tvDoi.setOnClickListener {
            // When doi_link is null, nothing runs, including the click report. An empty string
            // still routes.
            mData?.doi_link?.also { doiLink ->
                Router.route(
                    Uri.parse("qzd://app/bs/open"),
                    rootView.context,
                    "url" to doiLink,
                    "linkType" to "1"
                )
                mData?.exertReportSearchResultClickMsg(mContext.javaClass.name)
            }
        }
    }

    override fun update(data: TreatisBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The title is bolded only for items whose holderMetaData equals TreatisBridge.metaData.
        val hl = data.holderMetaData == TreatisBridge.metaData
        if (hl) {
            tvTitle.setBoldText()
        }
        tvTitle.text = data.titleDes
        // Each name is followed by "、", and the last separator is cut off afterwards, so names A
        // and B give "A、B". A null name still adds a separator, so any non-empty list shows the
        // row.
        val authors = StringBuilder()
        data.authorList?.forEach {
            authors.append(it.author.orEmpty())
            authors.append("、")
        }
        if (authors.isNotEmpty()) {
            authors.replace(authors.length - 1, authors.length, "")
            tvAuthors.visibility = View.VISIBLE
        } else {
            tvAuthors.visibility = View.GONE
        }
        tvAuthors.text = authors

        tvSummary.text = data.docDes
        // Visibility follows doc_abstract, while the displayed text is docDes.
        tvSummary.visibility = if (data.doc_abstract.isNullOrEmpty()) View.GONE
        else View.VISIBLE

        // For example, a name "J" with year 2020 gives "J 2020". If both are missing, the source
        // is a single space.
        val source =
            (data.publicationVO?.publication_name_ori ?: "") + " " + (data.publicationVO?.publication_year
                ?: "")
        // The mapped doc_type label comes first, then the publication levels, in list order.
        val keywords = ArrayList<String>().apply {
            if (data.doc_type.isNullOrEmpty() == false) {
                add(TreatisHolders.mapTreatisCategory(data.doc_type ?: ""))
            }
        }
        keywords.addAll(data.publicationVO?.level ?: emptyList())
        // Each keyword appends two placeholder characters, and length-1..length targets the one
        // just added. The first gets a spacer image for the gap and the second a pill drawing the
        // keyword. The result is copied into an immutable SpannedString.
        tvKeywords.text = SpannableStringBuilder().apply {
            append(source)
            keywords.forEach {
                append("*")
                setSpan(
                    ImageSpan(SpacerDrawable(tvKeywords)),
                    length - 1, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("*")
                setSpan(
                    ImageSpan(TextPillDrawable(tvKeywords, it)),
                    length - 1, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }.let { SpannedString(it) }

        tvCount.text = "被引用：${data.cite_num_related}次"

        tagsView.visibility = if (data.doc_keywords.isNullOrEmpty() == false) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tagsView.setTags(
            if (data.holderMetaData == TreatisBridge.metaData) {
                // Two literal values are filtered out only for the TreatisBridge variant. A null
                // doc_keywords list becomes an empty tag list.
                data.doc_keywords?.filterNot { it == "其它" || it == "其他" }
            } else {
                data.doc_keywords
            } ?: emptyList()
        )

        tvDoi.visibility = if (data.doi_link.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
